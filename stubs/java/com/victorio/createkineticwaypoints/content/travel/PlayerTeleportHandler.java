// Stand-in for Create Kinetic Waypoints' PlayerTeleportHandler: moves a player to a level and position, facing and moving as given.
package com.victorio.createkineticwaypoints.content.travel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class PlayerTeleportHandler {
    public static void teleport(ServerPlayer player, ServerLevel level, Vec3 position, float yaw, Vec3 velocity) {
        if (player.m_9236_() != level) { player.m_9236_().removeEntity(player); level.addFreshEntity(player); }
        player.f_8906_.m_9774_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, player.m_146909_());
        player.m_20256_(velocity);
    }
}
