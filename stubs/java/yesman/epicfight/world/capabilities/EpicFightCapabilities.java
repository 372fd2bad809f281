// Stand-in for Epic Fight's EpicFightCapabilities: looks up the patch attached to an entity.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class EpicFightCapabilities {
    private static final Map<Entity, LivingEntityPatch> PATCHES = new WeakHashMap<>();

    private EpicFightCapabilities() {}

    /** The entity's patch if it is a T, else null. */
    public static <T extends LivingEntityPatch> T getEntityPatch(Entity entity, Class<T> type) {
        LivingEntityPatch patch;
        synchronized (PATCHES) { patch = PATCHES.get(entity); }
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    // host-only: attach a patch to an entity (null detaches)
    public static void attach(Entity entity, LivingEntityPatch patch) {
        synchronized (PATCHES) { if (patch == null) PATCHES.remove(entity); else PATCHES.put(entity, patch); }
    }
}
