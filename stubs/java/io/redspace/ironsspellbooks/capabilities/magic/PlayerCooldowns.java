// Stand-in for Iron's Spellbooks' PlayerCooldowns: ticks left per spell id, counted down each server tick.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

public class PlayerCooldowns {
    private final Map<String, Integer> cooldowns = new HashMap<>();

    public void addCooldown(AbstractSpell spell, int ticks) { cooldowns.put(spell.getSpellId(), ticks); }
    public boolean removeCooldown(String spellId) { return cooldowns.remove(spellId) != null; }
    public void clearCooldowns() { cooldowns.clear(); }
    public boolean isOnCooldown(AbstractSpell spell) { return cooldowns.getOrDefault(spell.getSpellId(), 0) > 0; }
    public int getCooldownRemaining(String spellId) { return cooldowns.getOrDefault(spellId, 0); }
    /** The client reads the same cooldowns in this host, so there is nothing to send. */
    public void syncToPlayer(ServerPlayer player) {}
    public void tick() { cooldowns.replaceAll((id, ticks) -> ticks - 1); cooldowns.values().removeIf(ticks -> ticks <= 0); }
}
