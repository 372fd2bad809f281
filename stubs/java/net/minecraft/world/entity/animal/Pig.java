// Stand-in for Minecraft's net.minecraft.world.entity.animal.Pig (1.20.1): a plain, living, not undead mob.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level); }
}
