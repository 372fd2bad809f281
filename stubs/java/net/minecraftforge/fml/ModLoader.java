// Stand-in for Forge's mod loading (FML): loads Iron's Spellbooks, then every mod described by a META-INF/mods.toml on the class
// path: constructs its @Mod class with its own event bus, registers its @Mod.EventBusSubscriber classes on the game bus for this
// side, fires the registry events, EntityAttributeModificationEvent and RegisterGuiOverlaysEvent on the mod buses, then the client
// setup of the optional mods that were started.
package net.minecraftforge.fml;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;", SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static ModLoader instance;
    private final List<IEventBus> buses = new ArrayList<>();
    private final List<Object> mods = new ArrayList<>();
    private final List<ResourceLocation> damageTypes = new ArrayList<>(List.of(new ResourceLocation("generic")));

    public static ModLoader get() { return instance; }
    public void postEvent(Event event) { for (IEventBus bus : buses) bus.post(event); }
    public List<Object> mods() { return mods; }
    /** The damage types the loaded mods' data packs define. */
    public List<ResourceLocation> damageTypes() { return damageTypes; }

    /** Loads the mods as a client, with the given optional mods (photon, epicfight, particlerain) reported as loaded. */
    public static ModLoader load(Set<String> optional) {
        Set<String> ids = new HashSet<>(optional);
        ids.addAll(List.of("minecraft", "forge", IronsSpellbooks.MODID));
        instance = new ModLoader();
        // Forge takes the side from how the game was launched; this stub always sets CLIENT, so
        // subscribers limited to DEDICATED_SERVER are skipped.
        FMLEnvironment.dist = Dist.CLIENT;
        // vanilla content registers first, as the game's bootstrap does
        List.of(MobEffects.f_19619_, Attributes.f_22276_, EntityType.f_20532_);
        try {
            Map<String, Path> found = new java.util.LinkedHashMap<>();
            for (URL url : java.util.Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                // the mods the file describes come before its [[dependencies]] tables
                String toml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[dependencies", 2)[0];
                // A regular expression stands in for Forge's TOML parser here: every modId = "..."
                // string before the split point counts as a mod.
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                Path root = root(url);
                while (m.find()) found.put(m.group(1), root);
            }
            ids.addAll(found.keySet());
            ModList.set(ids);
            instance.construct(IronsSpellbooks.class);
            for (Map.Entry<String, Path> mod : found.entrySet()) instance.loadMod(mod.getKey(), mod.getValue());
        } catch (IOException | ReflectiveOperationException e) { throw new IllegalStateException("Mod loading failed", e); }
        for (ForgeRegistry<?> registry : List.copyOf(ForgeRegistry.all())) instance.postEvent(new RegisterEvent(registry));
        List<EntityType<? extends LivingEntity>> living = new ArrayList<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) if (type.isLiving()) living.add(cast(type));
        instance.postEvent(new EntityAttributeModificationEvent(living));
        instance.postEvent(new RegisterGuiOverlaysEvent(ForgeGui.OVERLAYS));
        // Forge runs client setup by posting FMLClientSetupEvent on every mod bus; this stub
        // instead calls these two mods' entry points directly.
        if (ModList.get().isLoaded("photon")) com.lowdragmc.photon.Photon.init();
        if (ModList.get().isLoaded("epicfight")) yesman.epicfight.main.EpicFightMod.clientSetup();
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static EntityType<? extends LivingEntity> cast(EntityType<?> type) { return (EntityType<? extends LivingEntity>) type; }

    private static Path root(URL url) throws IOException {
        URI uri = URI.create(url.toString().replace("META-INF/mods.toml", ""));
        if (uri.getScheme().equals("jar")) {
            try { return FileSystems.newFileSystem(uri, Map.of()).getPath("/"); } catch (java.nio.file.FileSystemAlreadyExistsException e) { return FileSystems.getFileSystem(uri).getPath("/"); }
        }
        return Path.of(uri);
    }

    private void construct(Class<?> mod) throws ReflectiveOperationException {
        IEventBus bus = new EventBus();
        buses.add(bus);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
        mods.add(mod.getConstructor().newInstance());
        FMLJavaModLoadingContext.set(null);
    }

    /** Finds the mod's annotated classes by reading class files, as Forge's scanner does, so no other class is loaded early. */
    private void loadMod(String modId, Path root) throws IOException, ReflectiveOperationException {
        List<String> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        String name;
                        @Override public void visit(int v, int a, String name, String s, String sup, String[] i) { this.name = name.replace('/', '.'); }
                        @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            if (!desc.equals(MOD) && !desc.equals(SUBSCRIBER)) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override public void visit(String key, Object value) {
                                    if (desc.equals(MOD) && key.equals("value") && modId.equals(value)) modClasses.add(name);
                                    if (desc.equals(SUBSCRIBER) && key.equals("modid") && modId.equals(value)) subscribers.add(name);
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE);
                }
            }
        }
        Path data = root.resolve("data");
        if (Files.isDirectory(data)) try (Stream<Path> files = Files.walk(data)) {
            // The game also reads damage types from subfolders of damage_type, naming them by
            // their relative path; this walk takes a file only when its direct parent folder is
            // damage_type.
            for (Path f : files.filter(f -> f.getParent().getFileName().toString().equals("damage_type") && f.toString().endsWith(".json")).toList())
                damageTypes.add(new ResourceLocation(f.getParent().getParent().getFileName().toString(), f.getFileName().toString().replace(".json", "")));
        }
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (String name : modClasses) construct(Class.forName(name, true, loader));
        for (String name : subscribers) {
            Class<?> subscriber = Class.forName(name, true, loader);
            // Forge's EventBusSubscriber also has a bus attribute that can send a class to its
            // mod's own bus; this stub lacks it and always registers on the game bus.
            if (List.of(subscriber.getAnnotation(Mod.EventBusSubscriber.class).value()).contains(FMLEnvironment.dist)) MinecraftForge.EVENT_BUS.register(subscriber);
        }
    }
}
