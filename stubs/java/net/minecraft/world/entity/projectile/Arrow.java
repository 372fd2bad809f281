// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow (1.20.1): an arrow flying by its velocity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }
}
