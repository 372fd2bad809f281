// Stand-in for Iron's Spellbooks' CastType: instant casts resolve at once, continuous ones are channelled.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType { NONE, INSTANT, LONG, CONTINUOUS }
