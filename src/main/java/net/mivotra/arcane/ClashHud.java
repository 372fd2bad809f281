package net.mivotra.arcane;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Client overlay that draws the clash HUD the server last sent: the phase with its countdown, then
 * one row per caster or boss with its name, a bar in its colour, its detail and its status.
 */
public final class ClashHud {
    static void register(IEventBus bus) { bus.addListener(ClashHud::overlays); }

    private static void overlays(RegisterGuiOverlaysEvent event) { event.registerAboveAll("clash_hud", ClashHud::render); }

    static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        Network.Hud hud = ClientState.hud;
        // A HUD older than 2000 ms is stale, like the views, and an empty one means no clash nearby.
        if (hud.rows().isEmpty() || System.currentTimeMillis() - ClientState.hudReceived > 2000) return;
        Font font = Minecraft.m_91087_().f_91062_;
        // Bars are 182 wide and centred, like the boss bar.
        int x = width / 2 - 91, y = 12;
        g.m_280056_(font, hud.seconds() > 0 ? hud.phase() + " " + String.format(Locale.ROOT, "%.0fs", hud.seconds()) : hud.phase(), x, y, 0xFFFFFFFF, true);
        for (Network.HudRow row : hud.rows()) {
            // A defeated row is drawn at a quarter of the opacity.
            int alpha = row.defeated() ? 0x40000000 : 0xFF000000;
            g.m_280056_(font, row.name(), x, y += 12, alpha | 0xFFFFFF, true);
            g.m_280509_(x, y += 10, x + 182, y + 5, alpha | 0x202020);
            g.m_280509_(x, y, x + (int) Math.round(182 * Rules.barFraction(row.current(), row.maximum())), y + 5, alpha | row.color() & 0xFFFFFF);
            g.m_280056_(font, row.status().isEmpty() ? row.detail() : row.detail() + "  " + row.status(), x, y += 7, alpha | 0xAAAAAA, true);
        }
    }
}
