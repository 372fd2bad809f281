// Stand-in for Mojang's VertexFormat: names a vertex layout; Mode is how the vertices are assembled into primitives.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }

    public enum Mode { LINES, TRIANGLES, QUADS }
}
