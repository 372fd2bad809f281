/*
 * Applies hidden-particle mob effects for domains while keeping any effect the entity already had.
 * apply records, for each entity and effect, a copy of the instance that existed before, the
 * instance it added, and the tick it last refreshed the entry. sweep(tick) undoes every entry not
 * refreshed at that tick. Undoing strips the effect only if it is still the exact instance that
 * was applied, then re-adds whatever time the saved original has left. clear undoes all entries at
 * once.
 */
package net.mivotra.arcane;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class DomainEffects {
    /**
     * The key pairs the entity UUID with the effect, so one entity can hold several tracked
     * effects.
     */
    private record Key(UUID entity, MobEffect effect) {}

    private static final class Entry {
        LivingEntity entity;
        /**
         * baseline copies the effect present before the first apply. applied is the instance read
         * back from the entity, which later checks compare by identity to detect replacement.
         */
        MobEffectInstance baseline, applied;
        /**
         * created ages the baseline on removal; seen is the last tick apply touched this entry.
         */
        long created, seen;
        int amplifier, duration;
    }

    private static final Map<Key, Entry> entries = new HashMap<>();

    static void apply(LivingEntity entity, MobEffect effect, int duration, int amplifier, long tick) {
        Key key = new Key(entity.m_20148_(), effect);
        Entry entry = entries.get(key);
        MobEffectInstance current = entity.m_21124_(effect);

        if (entry == null) {
            // A stronger or longer effect from elsewhere is left alone.
            if (current != null && (current.m_19564_() > amplifier || current.m_19564_() == amplifier && current.m_19557_() > duration)) return;
            entry = new Entry();
            entry.entity = entity;
            entry.baseline = current == null ? null : new MobEffectInstance(current);
            entry.created = tick;
            entries.put(key, entry);
        }

        // Within one tick the highest requested amplifier wins, so a weaker call later in the same
        // tick does nothing.
        if (entry.seen == tick && entry.applied != null && entry.amplifier > amplifier) return;
        // On the first call of a new tick, our own instance is dropped if it sits above the
        // now-requested amplifier, so the lower level can replace it. A duration within two ticks
        // of what was applied still counts as ours.
        if (entry.seen != tick && current == entry.applied && current != null && current.m_19564_() > amplifier && current.m_19557_() <= entry.duration + 2) {
            entity.m_21195_(effect);
            current = null;
        }
        entry.seen = tick;
        // After the first application, an effect with a higher amplifier, or at least our
        // amplifier with more than two ticks beyond our duration, is left in place.
        if (current != null && (current.m_19564_() > amplifier || current.m_19557_() > entry.duration + 2 && current.m_19564_() >= amplifier) && entry.applied != null) return;
        entity.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, false, true));
        // Read back from the entity so later identity checks compare against the instance it
        // actually holds.
        entry.applied = entity.m_21124_(effect);
        entry.amplifier = amplifier;
        entry.duration = duration;
    }

    // Removes the effect only if it is still ours, then restores what remains of the original one.
    private static void remove(Key key, Entry entry, long tick) {
        MobEffectInstance current = entry.entity.m_21124_(key.effect);
        // An effect that is a different object, absent, at another amplifier, or longer than ours
        // plus two ticks is left untouched.
        if (current != entry.applied || current == null || current.m_19564_() != entry.amplifier || current.m_19557_() > entry.duration + 2) return;
        entry.entity.m_21195_(key.effect);
        if (entry.baseline == null) return;
        // The baseline is aged by the ticks since the entry was created. For example, 200 ticks
        // created at tick 1000 and removed at 1150 restores 50 ticks with the original flags; at
        // tick 1200 or later nothing is restored.
        int remaining = entry.baseline.m_19557_() - (int) Math.max(0, tick - entry.created);
        if (remaining > 0) entry.entity.m_7292_(new MobEffectInstance(key.effect, remaining, entry.baseline.m_19564_(), entry.baseline.m_19571_(), entry.baseline.m_19572_(), entry.baseline.m_19575_()));
    }

    static void sweep(long tick) {
        entries.entrySet().removeIf(item -> {
            if (item.getValue().seen == tick) return false;
            remove(item.getKey(), item.getValue(), tick);
            return true;
        });
    }

    static void clear() {
        // Each entry is aged using Engine.now for its own entity as the current tick.
        for (var item : entries.entrySet()) remove(item.getKey(), item.getValue(), Engine.now(item.getValue().entity));
        entries.clear();
    }
}
