// Stand-in for Epic Fight's AbstractClientPlayerPatch: a player's patch on the client; overrideRender says whether Epic Fight draws the player.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AbstractClientPlayerPatch extends LivingEntityPatch {
    private boolean overrideRender;

    public AbstractClientPlayerPatch(Player player, Armature armature) { super(player, armature); }

    public boolean overrideRender() { return overrideRender; }

    // host-only
    public void setOverrideRender(boolean overrideRender) { this.overrideRender = overrideRender; }
}
