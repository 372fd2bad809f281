/*
 * Tests the arcane_manifestation admin commands end to end through the server's command
 * dispatcher. reset_cooldown clears the Arcane Manifestation cooldown and the "arcane_until"
 * persistent tag for the sender or a named player. reset_cooldowns with a selector clears every
 * spell cooldown for each matched player. Each command returns, and reports, the number of players
 * it reset. The refusal test covers a guest, a console with no target, and an unknown name, and
 * the helpers create real cooldowns by casting and then recasting.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class AdminCommandsTest {
    /**
     * execute returns the command's integer result, which the tests compare with the number of
     * players reset.
     */
    static CommandDispatcher<CommandSourceStack> commands() { return Host.server().getCommands().getDispatcher(); }
    static PlayerCooldowns cooldowns(ServerPlayer player) { return MagicData.getPlayerMagicData(player).getPlayerCooldowns(); }

    /** The player casts, keeps its domain a while and recasts: the cancellation puts the spell on cooldown. */
    static void onCooldown(ServerPlayer player) {
        assertTrue(Host.cast(player));
        assertTrue(Host.tickUntil(100, () -> Engine.domains.stream().anyMatch(d -> d.owner == player)));
        Host.tick(120);
        // The second cast ends the live domain, which is what puts Arcane Manifestation on
        // cooldown and writes "arcane_until".
        assertTrue(Host.cast(player));
        // A 600-tick Shadow Invade cooldown is added directly so the tests can tell a one-spell
        // reset from a reset of all spells.
        cooldowns(player).addCooldown(ArcaneMod.SHADOW_INVADE.get(), 600);
    }

    @Test
    void anOpResetsItsOwnThenEveryonesCooldowns() throws CommandSyntaxException {
        ServerPlayer op = Host.freshWorld(), other = Host.join("Other", 100, 64, 0, 1000);
        onCooldown(op);
        onCooldown(other);
        // After the recast the cooldown is also recorded as an "arcane_until" key in persistent
        // data, which each reset has to remove.
        assertTrue(op.getPersistentData().contains("arcane_until"));

        // With no target, reset_cooldown acts only on the sender: the count is 1, Shadow Invade
        // stays on cooldown, and the other player is untouched.
        assertEquals(1, commands().execute("arcane_manifestation reset_cooldown", op.m_20203_()));
        assertFalse(cooldowns(op).isOnCooldown(ArcaneMod.SPELL.get()));
        assertFalse(op.getPersistentData().contains("arcane_until"));
        assertTrue(cooldowns(op).isOnCooldown(ArcaneMod.SHADOW_INVADE.get()));
        assertTrue(cooldowns(other).isOnCooldown(ArcaneMod.SPELL.get()));
        assertEquals("Reset Arcane Manifestation cooldowns for 1 player(s).", op.systemMessages().get(op.systemMessages().size() - 1).getString());

        // @a matches both players, so the count is 2 and every listed cooldown and tag is cleared
        // for each of them.
        assertEquals(2, commands().execute("arcane_manifestation reset_cooldowns @a", op.m_20203_()));
        for (ServerPlayer p : new ServerPlayer[] {op, other}) {
            assertFalse(cooldowns(p).isOnCooldown(ArcaneMod.SPELL.get()));
            assertFalse(cooldowns(p).isOnCooldown(ArcaneMod.SHADOW_INVADE.get()));
            assertFalse(p.getPersistentData().contains("arcane_until"));
        }
        assertEquals("Reset all spell cooldowns for 2 player(s).", op.systemMessages().get(op.systemMessages().size() - 1).getString());
        // The other player can cast again right away, so the reset also lifts the cast refusal.
        assertTrue(Host.cast(other));
    }

    @Test
    void refusedWithoutPermissionAPlayerOrAKnownName() throws CommandSyntaxException {
        ServerPlayer op = Host.freshWorld(), guest = Host.join("Guest", 100, 64, 0, 1000);
        onCooldown(guest);
        // Both forms run from the guest's own source throw, so nothing is reset by a player the
        // commands refuse.
        for (String line : new String[] {"arcane_manifestation reset_cooldown", "arcane_manifestation reset_cooldowns Guest"})
            assertThrows(CommandSyntaxException.class, () -> commands().execute(line, guest.m_20203_()));
        CommandSourceStack console = Host.server().createCommandSourceStack();
        // The console has no player entity, so the targetless form fails with this message, and a
        // name that matches no online player also throws.
        assertEquals("A player is required to run this command here",
                assertThrows(CommandSyntaxException.class, () -> commands().execute("arcane_manifestation reset_cooldown", console)).getRawMessage().getString());
        assertThrows(CommandSyntaxException.class, () -> commands().execute("arcane_manifestation reset_cooldown Nobody", console));
        assertTrue(cooldowns(guest).isOnCooldown(ArcaneMod.SPELL.get()));

        // Naming the player lets the console run the command, and the report goes to the console
        // log instead of to a player's messages.
        assertEquals(1, commands().execute("arcane_manifestation reset_cooldown Guest", console));
        assertFalse(cooldowns(guest).isOnCooldown(ArcaneMod.SPELL.get()));
        assertEquals("Reset Arcane Manifestation cooldowns for 1 player(s).", Host.server().consoleLog().get(0).getString());
    }
}
