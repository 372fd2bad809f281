// Stand-in for Minecraft's net.minecraft.client.gui.Font (1.20.1): the text renderer; every character is 6 pixels wide here.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
    public int width(String text) { return text.length() * 6; }
}
