// Stand-in for Mojang's DefaultVertexFormat: the built-in vertex layouts the mod draws with.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");

    private DefaultVertexFormat() {}
}
