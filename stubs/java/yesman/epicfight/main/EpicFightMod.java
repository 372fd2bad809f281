// Stand-in for Epic Fight's mod entry: on client setup it builds the patched renderers and posts PatchedRenderersEvent.Modify on the mod bus.
package yesman.epicfight.main;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;

public final class EpicFightMod {
    private static final Map<EntityType<?>, Object> RENDERERS = new HashMap<>();

    private EpicFightMod() {}

    /** Called by the host loader when the mod "epicfight" is loaded. */
    public static void clientSetup() {
        RENDERERS.clear();
        RENDERERS.put(EntityType.f_20532_, new PatchedLivingEntityRenderer(new SkinnedMesh()));
        ModLoader.get().postEvent(new PatchedRenderersEvent.Modify(RENDERERS));
    }

    // host-only: the patched renderer for a type, or null
    public static Object renderer(EntityType<?> type) { return RENDERERS.get(type); }
}
