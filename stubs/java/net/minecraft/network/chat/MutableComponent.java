// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (1.20.1, SRG names): literal text with a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private Style style;
    MutableComponent(String text, Style style) { this.text = text; this.style = style; }

    public MutableComponent m_130938_(UnaryOperator<Style> change) { style = change.apply(style); return this; }
    @Override public MutableComponent m_6881_() { return new MutableComponent(text, style); }
    @Override public Style getStyle() { return style; }
    /**
     * Unlike vanilla, where getString also appends the text of appended siblings, this stub holds
     * no siblings and returns only its literal text.
     */
    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
