// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie (1.20.1): an undead mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
}
