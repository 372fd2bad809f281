// Stand-in for Epic Fight's PatchedRenderersEvent: Modify is posted on the mod bus with the patched renderers by entity type.
package yesman.epicfight.api.client.forgeevent;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class PatchedRenderersEvent extends Event {
    public static class Modify extends PatchedRenderersEvent {
        private final Map<EntityType<?>, Object> renderers;

        public Modify(Map<EntityType<?>, Object> renderers) { this.renderers = renderers; }

        /** The patched renderer for the type, or null. */
        public Object get(EntityType<?> type) { return renderers.get(type); }
    }
}
