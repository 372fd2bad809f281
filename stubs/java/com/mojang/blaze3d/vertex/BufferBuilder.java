// Stand-in for Mojang's BufferBuilder: records the vertices (position and colour) of one batch between begin and end.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(double x, double y, double z, int r, int g, int b, int a) {}

    /** A finished batch: how its vertices are assembled, their layout, and the vertices. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}

    private List<Vertex> vertices = new ArrayList<>();
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private double x, y, z;
    private int r = 255, g = 255, b = 255, a = 255;

    public BufferBuilder() {}

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices = new ArrayList<>();
    }

    /** end: hands over the batch and stops building. */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        RenderedBuffer batch = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices = new ArrayList<>();
        return batch;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        this.r = r; this.g = g; this.b = b; this.a = a;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, r, g, b, a));
    }

    public boolean isBuilding() { return building; }

    /** The vertices recorded since begin (or since construction, when used as a plain consumer). */
    public List<Vertex> getVertices() { return List.copyOf(vertices); }
}
