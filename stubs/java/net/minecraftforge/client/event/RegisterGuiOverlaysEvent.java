// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: a mod-bus event where mods add HUD overlays.
package net.minecraftforge.client.event;

import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays;
    public RegisterGuiOverlaysEvent(Map<String, IGuiOverlay> overlays) { this.overlays = overlays; }
    /** Adds an overlay drawn after all the others. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Duplicate overlay " + id);
    }
}
