// Stand-in for Minecraft's MultiBufferSource: hands out the vertex buffer for a render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** host-only: one recording BufferBuilder per render type, in the order they were first asked for. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override public VertexConsumer m_6299_(RenderType type) { return builders.computeIfAbsent(type, t -> new BufferBuilder()); }

        public List<RenderType> requested() { return new ArrayList<>(builders.keySet()); }
        public BufferBuilder builder(RenderType type) { return builders.get(type); }
    }
}
