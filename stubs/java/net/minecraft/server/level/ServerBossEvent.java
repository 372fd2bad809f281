// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent (1.20.1): a boss's health bar.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public class ServerBossEvent {
    private final Component name;
    private float progress = 1;
    /**
     * Name only; Minecraft's also takes colour and overlay.
     */
    public ServerBossEvent(Component name) { this.name = name; }
    public Component getName() { return name; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
}
