/*
 * Starts a fresh world and checks what loading the mod registers: both spells by id, the mod's
 * attributes in a fixed order, every attribute present on players and zombies, a default fire
 * affinity of 100, and the two message types on the domains channel. It then casts and waits for a
 * sphere view to reach the client, checking that the client listeners have marked render areas and
 * spawned particles.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loadingRegistersSpellsAttributesChannelAndClientListeners() {
        ServerPlayer player = Host.freshWorld();
        assertInstanceOf(ManifestationSpell.class, SpellRegistry.getSpell(new ResourceLocation("arcane_manifestation:arcane_manifestation")));
        assertInstanceOf(ShadowInvadeSpell.class, SpellRegistry.getSpell(new ResourceLocation("arcane_manifestation:shadow_invade")));

        List<String> expected = new ArrayList<>(List.of("domain_immunity", "domain_resistance", "player_domain_resistance"));
        // Three fixed attributes come first, then one per configured school in the settings'
        // order; evocation registers under the short key evo, and every other school uses its own
        // key plus _domain.
        for (Settings.School s : Settings.INSTANCE.schools) expected.add((s.key.equals("evocation") ? "evo" : s.key) + "_domain");
        List<String> registered = ForgeRegistries.ATTRIBUTES.getValues().stream().map(ForgeRegistries.ATTRIBUTES::getKey)
                .filter(id -> id.getNamespace().equals("arcane_manifestation")).map(ResourceLocation::getPath).toList();
        // Comparing lists checks order as well as contents, so a reordered registration fails
        // here.
        assertEquals(expected, registered);
        Zombie zombie = Host.spawn(EntityType.ZOMBIE, 40, 64, 0);
        for (String path : expected) {
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("arcane_manifestation", path));
            assertNotNull(player.m_21051_(attribute), path);
            assertNotNull(zombie.m_21051_(attribute), path);
        }
        assertEquals(100, player.m_21133_(ArcaneMod.AFFINITIES.get("fire").get()));

        // Snapshot must be message 0 and Hud message 1, and no other messages may be registered.
        assertEquals(Map.of(0, Network.Snapshot.class, 1, Network.Hud.class),
                NetworkRegistry.channel(new ResourceLocation("arcane_manifestation", "domains")).messages());

        // The client listeners ClientBootstrap registered act on a domain: lighting re-meshes it, ambient particles fill it.
        assertTrue(Host.cast(player));
        // Waits up to 120 ticks for the cast to show up client-side as a sphere view, then runs
        // ten more ticks before the checks.
        assertTrue(Host.tickUntil(120, () -> ClientState.views.stream().anyMatch(Network.View::sphere)));
        Host.tick(10);
        assertFalse(Host.mc.f_91060_.dirty().isEmpty());
        assertFalse(Host.mc.f_91061_.particles().isEmpty());
    }
}
