// Stand-in for Mojang's Tesselator: the one shared BufferBuilder that immediate-mode drawing fills.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    private Tesselator() {}

    /** getInstance */
    public static Tesselator m_85913_() { return INSTANCE; }

    /** getBuilder */
    public BufferBuilder m_85915_() { return builder; }
}
