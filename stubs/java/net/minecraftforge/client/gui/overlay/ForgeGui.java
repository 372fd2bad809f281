// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: the in-game HUD, which draws the registered overlays in order.
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui {
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public void render(GuiGraphics graphics, float partialTick, int width, int height) {
        for (IGuiOverlay overlay : OVERLAYS.values()) overlay.render(this, graphics, partialTick, width, height);
    }
}
