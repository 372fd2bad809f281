// Stand-in for Epic Fight's LivingEntityPatch: the Epic Fight state attached to a living entity, here its armature.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.model.Armature;

public class LivingEntityPatch {
    private final LivingEntity entity;
    private final Armature armature;

    public LivingEntityPatch(LivingEntity entity, Armature armature) { this.entity = entity; this.armature = armature; }

    public Armature getArmature() { return armature; }

    // host-only
    public LivingEntity getOriginal() { return entity; }
}
