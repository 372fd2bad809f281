// Stand-in for Iron's Spellbooks' CastSource: where a cast comes from; spellbooks and swords pay mana, scrolls do not.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK, SCROLL, SWORD, MOB, COMMAND;
    public boolean consumesMana() { return this == SPELLBOOK || this == SWORD; }
}
