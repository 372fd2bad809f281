package net.mivotra.arcane;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Shared by the tests: starts the stand-in client with its integrated server once per test class (each class runs in a JVM of
 * its own), as the README's start does, and gives each test a fresh world.
 */
final class Host {
    static Minecraft mc;
    static Path gameDir;

    static Minecraft start(String... optionalMods) {
        if (mc != null) return mc;
        try { gameDir = Files.createTempDirectory("arcane-host"); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        FMLPaths.loadAbsolutePaths(gameDir);
        return mc = Minecraft.start(optionalMods);
    }

    /** A new world: the old server stops, a new one starts, the local player joins at the origin, the client forgets old views. */
    static ServerPlayer freshWorld() {
        if (mc == null) start();
        if (mc.getSingleplayerServer() != null) mc.stopServer();
        mc.startServer();
        ClientState.resetVisuals();
        ServerPlayer local = mc.joinWorld("Local", 0, 64, 0);
        mana(local, 1000);
        return local;
    }

    static MinecraftServer server() { return mc.getSingleplayerServer(); }
    static ServerLevel overworld() { return server().m_129783_(); }

    /** Another player joins the overworld at the position, with this much mana (its max raised to match). */
    static ServerPlayer join(String name, double x, double y, double z, float mana) {
        ServerPlayer player = server().m_6846_().placeNewPlayer(name, overworld(), x, y, z);
        mana(player, mana);
        return player;
    }

    static void mana(ServerPlayer player, float mana) {
        player.m_21051_(AttributeRegistry.MAX_MANA.get()).m_22100_(Math.max(100, mana));
        MagicData.getPlayerMagicData(player).setMana(mana);
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(overworld());
        entity.moveTo(x, y, z);
        overworld().addFreshEntity(entity);
        return entity;
    }

    /** The player uses a spellbook holding Arcane Manifestation. */
    static boolean cast(ServerPlayer player) { return ArcaneMod.SPELL.get().attemptInitiateCast(player.m_9236_(), 1, player, CastSource.SPELLBOOK); }

    static void tick(int ticks) { for (int i = 0; i < ticks; i++) mc.tick(); }

    /** Ticks until the condition holds, at most the given number of ticks; returns whether it held. */
    static boolean tickUntil(int most, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < most && !condition.getAsBoolean(); i++) mc.tick();
        return condition.getAsBoolean();
    }
}
