// Stand-in for Iron's Spellbooks' PacketDistributor: sends one of its packets to a player's connection.
package io.redspace.ironsspellbooks.setup;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static <M> void sendToPlayer(ServerPlayer player, M message) { player.f_8906_.send(message); }
}
