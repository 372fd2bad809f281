// Stand-in for Iron's Spellbooks' SyncManaPacket: tells a player's client its mana.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.api.magic.MagicData;

public record SyncManaPacket(float mana) {
    public SyncManaPacket(MagicData data) { this(data.getMana()); }
}
