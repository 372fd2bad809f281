/*
 * Adds admin commands under the mod id that clear spell cooldowns, limited to sources passing a
 * permission level 2 check. reset_cooldown clears only this mod's spell, and reset_cooldowns
 * clears every spell cooldown. Each acts on the given targets or, when none are given, on the
 * command's own player. Both also remove the mod's cooldown entry from persistent data and send
 * the cleared cooldowns to the client.
 */
package net.mivotra.arcane;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ArcaneMod.ID)
public final class AdminCommands {

@SubscribeEvent
public static void register(RegisterCommandsEvent event) {
LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_(ArcaneMod.ID)
.requires(s -> s.m_6761_(2));
// One loop builds both subcommands, and each lambda captures its own all flag: false for the
// single spell, true for every spell.
for (boolean all : new boolean[] {false, true}) {
root.then(Commands.m_82127_(all ? "reset_cooldowns" : "reset_cooldown")
.executes(ctx -> reset(ctx.getSource(), List.of(ctx.getSource().m_81375_()), all))
.then(Commands.m_82129_("targets", EntityArgument.m_91470_())
.executes(ctx -> reset(ctx.getSource(), EntityArgument.m_91477_(ctx, "targets"), all))));
}
event.getDispatcher().register(root);
}

private static int reset(CommandSourceStack source, Collection<ServerPlayer> players, boolean all) {
for (ServerPlayer player : players) {
// The mod's own cooldown entry is removed in both modes.
player.getPersistentData().m_128473_(Engine.COOLDOWN);
PlayerCooldowns cooldowns = MagicData.getPlayerMagicData(player).getPlayerCooldowns();
if (all) cooldowns.clearCooldowns();
else cooldowns.removeCooldown(ArcaneMod.SPELL.get().getSpellId());
// Sends the changed cooldowns to the player so their client shows the reset.
cooldowns.syncToPlayer(player);
}
source.m_288197_(() -> Component.m_237113_("Reset " + (all ? "all spell" : "Arcane Manifestation")
+ " cooldowns for " + players.size() + " player(s)."), true);
// The command result is the number of players handled.
return players.size();
}
}
