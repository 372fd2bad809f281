// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (1.20.1, SRG names): the data-driven registries of a server.
// Damage types are read from the data packs on the class path (data/<namespace>/damage_type/<path>.json), as the game loads them.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** Loads the damage types the given data pack ids name, vanilla's generic one included. */
    public RegistryAccess(List<ResourceLocation> damageTypes) {
        Registry<DamageType> types = new Registry<>(Registries.f_268580_);
        for (ResourceLocation id : damageTypes) {
            String path = "data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json";
            try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) continue;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                types.register(ResourceKey.m_135785_(Registries.f_268580_, id), new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            } catch (Exception e) { throw new IllegalStateException("Bad damage type " + path, e); }
        }
        registries.put(Registries.f_268580_, types);
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> registry = (Registry<E>) registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return registry;
    }
}
