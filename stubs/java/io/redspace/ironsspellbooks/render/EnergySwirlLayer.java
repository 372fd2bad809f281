// Stand-in for Iron's Spellbooks' EnergySwirlLayer: whether an entity's energy swirl (charged, evasion) is drawn.
package io.redspace.ironsspellbooks.render;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;

public class EnergySwirlLayer {
    public static boolean shouldRender(LivingEntity entity, Predicate<LivingEntity> predicate) { return predicate.test(entity); }
}
