// Stand-in for Minecraft's net.minecraft.network.chat.Style (1.20.1, SRG names): text style, here just the colour.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final Integer color;
    private Style(Integer color) { this.color = color; }
    public Style m_178520_(int rgb) { return new Style(rgb); }
    public Integer getColor() { return color; }
}
