// The start: does the host's part of running the mod. It starts the stand-in client with its integrated server (which loads the
// mod as Forge would), puts a player with mana in the overworld, casts Arcane Manifestation from a spellbook through Iron's cast
// flow, ticks until the domain forms, and prints the chat lines and the views the client received.
package example;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.mivotra.arcane.ArcaneMod;
import net.mivotra.arcane.ClientState;

public final class FirstCast {
    public static void main(String[] args) {
        Minecraft mc = Minecraft.start();
        ServerPlayer player = mc.joinWorld("Steve", 0, 64, 0);
        player.m_21051_(AttributeRegistry.MAX_MANA.get()).m_22100_(1000);
        MagicData.getPlayerMagicData(player).setMana(1000);
        System.out.println("Steve casts Arcane Manifestation from a spellbook with 1000 mana.");
        if (!ArcaneMod.SPELL.get().attemptInitiateCast(player.m_9236_(), 1, player, CastSource.SPELLBOOK)) throw new IllegalStateException("the cast was refused");
        int ticks = 0;
        while (ClientState.views.stream().noneMatch(v -> v.sphere()) && ticks < 200) { mc.tick(); ticks++; }
        System.out.println("After " + ticks + " ticks Steve has " + MagicData.getPlayerMagicData(player).getMana() + " mana.");
        System.out.println("Chat:");
        for (Component line : player.chat()) System.out.println("  " + line.getString() + (line.getStyle().getColor() == null ? "" : String.format(" (colour #%06X)", line.getStyle().getColor())));
        System.out.println("Views the client received:");
        ClientState.views.forEach(v -> System.out.printf("  %s %s view of the %s school at %s, radius %.1f%n", v.sphere() ? "sphere" : "circle", v.phase(), v.school(), v.center(), v.radius()));
        mc.stopServer();
    }
}
