/*
 * Gives the combat code reflective access to optional outside code and to per-mod entity
 * conventions. It answers whether two living entities are on the same side, who owns an entity,
 * whether it counts as a boss, and which phase one particular boss is in. load() looks up the two
 * optional static methods once and caches them; a missing class leaves its method null, and the
 * checks that need it answer false. allies builds on owner, and boss builds on id plus the
 * Settings lists. Failed reflective lookups and calls give a neutral answer instead of an
 * exception.
 */
package net.mivotra.arcane;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

public final class Compat {
    /**
     * Each stays null when load() cannot resolve its target, and null means that integration is
     * absent.
     */
    private static Method party, ward;
    /**
     * Set before the lookups, so a lookup that failed is not retried on later calls.
     */
    private static boolean loaded;
    /**
     * Caches the result of the boss-bar field scan for each runtime class, so the declared fields
     * are walked once per class.
     */
    private static final Map<Class<?>, Boolean> bossClasses = new HashMap<>();

    // Optional integrations are resolved reflectively once, so missing mods are simply skipped.
    private static void load() {
        if (loaded) return;
        loaded = true;
        try { party = Class.forName("dev.betterparty.api.v1.server.BetterPartyServerApi").getMethod("arePartyMembers", MinecraftServer.class, UUID.class, UUID.class);
        } catch (ReflectiveOperationException ignored) {}
        try { ward = Class.forName("net.mivotra.usurper.DeadflowWardRuntime").getMethod("isProtectedUuid", UUID.class);
        } catch (ReflectiveOperationException ignored) {}
    }

    /**
     * Answers false when the optional runtime is absent or the call fails; otherwise returns
     * isProtectedUuid for the entity's UUID.
     */
    public static boolean ward(LivingEntity entity) {
        load();
        if (ward == null) return false;
        try { return (boolean) ward.invoke(null, entity.m_20148_());
        } catch (ReflectiveOperationException ignored) { return false; }
    }

    /**
     * Tries these in order: the OwnableEntity owner if it is non-null, a UUID from a public
     * getSummonerUUID or getOwnerUUID, the UUID of an entity returned by getSummoner or getOwner,
     * and finally the entity's own UUID. An unowned entity therefore counts as its own owner, and
     * a getter that returns null or the wrong type falls through to the next name.
     */
    public static UUID owner(Entity entity) {
        if (entity instanceof OwnableEntity ownable && ownable.m_21805_() != null) return ownable.m_21805_();
        for (String name : List.of("getSummonerUUID", "getOwnerUUID")) {
            try {
                Object value = entity.getClass().getMethod(name).invoke(entity);
                if (value instanceof UUID uuid) return uuid;
            } catch (ReflectiveOperationException ignored) {}
        }
        for (String name : List.of("getSummoner", "getOwner")) {
            try {
                Object value = entity.getClass().getMethod(name).invoke(entity);
                if (value instanceof Entity owner) return owner.m_20148_();
            } catch (ReflectiveOperationException ignored) {}
        }
        return entity.m_20148_();
    }

    public static boolean allies(LivingEntity a, LivingEntity b) {
        // The cheap checks run first: the same instance, the entity's own alliance test, or the
        // same non-null team object (compared by reference).
        if (a == b || a.m_7307_(b) || a.m_5647_() != null && a.m_5647_() == b.m_5647_()) return true;
        UUID ao = owner(a), bo = owner(b);
        // A summon and its owner match because the owner resolves to itself. For example, player P
        // and a wolf owned by P both resolve to P's UUID.
        if (ao.equals(bo)) return true;
        // On a server level the owners are looked up by UUID so their teams can be compared.
        // Elsewhere the entities themselves are used. The lookup can yield null, which the next
        // check tolerates.
        Entity ae = a.m_9236_() instanceof ServerLevel aLevel ? aLevel.m_8791_(ao) : a;
        Entity be = b.m_9236_() instanceof ServerLevel bLevel ? bLevel.m_8791_(bo) : b;
        if (ae != null && be != null && ae.m_5647_() != null && ae.m_5647_() == be.m_5647_()) return true;
        load();
        // The party check needs both the optional API and a server; without either, the pair is
        // not allied.
        if (party == null || a.m_20194_() == null) return false;
        try { return (boolean) party.invoke(null, a.m_20194_(), ao, bo);
        } catch (ReflectiveOperationException ignored) { return false; }
    }

    public static String id(Entity entity) {
        // An unregistered type gives an empty string instead of null, so the result can go
        // straight into the Settings set lookups.
        return Objects.toString(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()), "");
    }

    /**
     * Settings decide first: an exclusion beats everything, then configured casters and resistance
     * bosses count as bosses. Otherwise a public hasBossBar() is used when it returns a Boolean.
     */
    public static boolean boss(LivingEntity entity) {
        String id = id(entity);
        if (Settings.INSTANCE.excludedBosses.contains(id)) return false;
        if (Settings.INSTANCE.casters.containsKey(id) || Settings.INSTANCE.resistanceBosses.contains(id)) return true;
        try {
            Object result = entity.getClass().getMethod("hasBossBar").invoke(entity);
            if (result instanceof Boolean value) return value;
        } catch (ReflectiveOperationException ignored) {}

        // Fall back to looking for a boss bar field somewhere in the class hierarchy.
        return bossClasses.computeIfAbsent(entity.getClass(), cls -> {
            // The scan stops before Entity, so Entity's own fields and those above it are never
            // checked. Field type names are matched by case-insensitive substring.
            for (Class<?> c = cls; c != null && c != Entity.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String name = field.getType().getName().toLowerCase(Locale.ROOT);
                    if (name.contains("bossevent") || name.contains("bossinfoserver") || name.contains("travelopticsbossinfo")) return true;
                }
            }
            return false;
        });
    }

    public static Attribute attribute(String id) {
        // An id with characters that are invalid for a resource location makes the
        // ResourceLocation constructor throw.
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(id));
    }

    public static boolean deadKingFirstPhase(LivingEntity entity) {
        return deadKingPhase(entity, "FirstPhase");
    }

    public static boolean deadKingEnraged(LivingEntity entity) {
        return deadKingPhase(entity, "FinalPhase");
    }

    /**
     * Only the dead_king entity type qualifies. The phase constant is read by name from the nested
     * Phases enum and passed to the entity's public isPhase. A missing class, constant or method
     * yields false.
     */
    private static boolean deadKingPhase(LivingEntity entity, String phase) {
        if (!id(entity).equals("irons_spellbooks:dead_king")) return false;
        try {
            Class<?> phases = Class.forName("io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.DeadKingBoss$Phases");
            Object value = phases.getField(phase).get(null);
            return (boolean) entity.getClass().getMethod("isPhase", phases).invoke(entity, value);
        } catch (ReflectiveOperationException ignored) { return false; }
    }
}
