// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (1.20.1, SRG names): draws the HUD; here it records each text and
// filled rectangle in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    private final List<Object> drawn = new ArrayList<>();

    /** drawString with or without a shadow; returns where the text ends. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { drawn.add(new Text(text, x, y, color)); return x + font.width(text); }
    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { drawn.add(new Fill(x1, y1, x2, y2, color)); }

    public List<Object> drawn() { return drawn; }
    public List<Text> texts() { return drawn.stream().filter(Text.class::isInstance).map(Text.class::cast).toList(); }
    public List<Fill> fills() { return drawn.stream().filter(Fill.class::isInstance).map(Fill.class::cast).toList(); }
}
