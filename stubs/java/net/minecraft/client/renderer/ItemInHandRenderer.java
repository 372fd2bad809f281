// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer (1.20.1, SRG names): draws the first-person hands;
// here it records the packed light they were drawn with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.player.Player;

public class ItemInHandRenderer {
    private int lastPackedLight = -1;

    /** renderHandsWithItems */
    public void m_109314_(float partialTick, PoseStack pose, MultiBufferSource.BufferSource buffers, Player player, int packedLight) { lastPackedLight = packedLight; }
    public int lastPackedLight() { return lastPackedLight; }
}
