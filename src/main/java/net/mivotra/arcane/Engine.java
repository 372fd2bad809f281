/*
 * Runs the server-side life cycle of arcane domains: a cast waits while its circle grows, is
 * grouped with nearby ready casts into a clash or goes straight to formation, and then becomes a
 * sphere-shaped domain that buffs its owner and debuffs, damages and walls in everything else. All
 * state lives in static lists and maps that only the server tick handler advances, in a fixed
 * order: pending casts and overwrites, grouping into clashes, clash resolution, formations, then
 * live domains. Event handlers use the same state to block attacks, teleports and dimension travel
 * across a barrier and to scale healing. Server stop empties every collection.
 */
package net.mivotra.arcane;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = ArcaneMod.ID)
public final class Engine {
    /**
     * casts holds casts still waiting for their ready tick, including overwrite attempts.
     * formations holds casts that won a clash or went unopposed and become a Domain once their
     * ready tick passes.
     */
    static final List<Cast> casts = new ArrayList<>(), formations = new ArrayList<>();
    static final List<Clash> clashes = new ArrayList<>();
    static final List<Domain> domains = new ArrayList<>();
    /**
     * UUIDs pinned in place by freeze; skipTick moves each one back to its entry in
     * frozenPositions every tick until unfreeze removes both entries.
     */
    static final Set<UUID> frozen = new HashSet<>();
    static final Map<UUID, Vec3> frozenPositions = new HashMap<>();
    /**
     * Game tick until which the slowing effect is reapplied each tick; merge keeps the later
     * deadline, and tick drops entries once their deadline has passed.
     */
    static final Map<UUID, Long> slowUntil = new HashMap<>();
    /**
     * Records which attributes received one of the three domain modifiers, so clearBuff knows
     * which attribute instances to strip.
     */
    static final Map<UUID, Set<Attribute>> buffed = new HashMap<>();
    /**
     * Fixed modifier UUIDs let applyBuff skip adding a modifier twice and let clearBuff and score
     * find it again.
     */
    static final UUID REGEN_UUID = UUID.fromString("a60bff74-d831-4da7-9e51-214cfdf6cb70");
    static final UUID POWER_UUID = UUID.fromString("a60bff74-d831-4da7-9e51-214cfdf6cb71");
    static final UUID PHYSICAL_UUID = UUID.fromString("a60bff74-d831-4da7-9e51-214cfdf6cb72");
    static final ResourceKey<DamageType> DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(ArcaneMod.ID, "domain"));
    /**
     * Persistent-data keys: COOLDOWN holds the game tick at which casting is allowed again, while
     * USED and ENRAGED mark boss triggers that may fire only once.
     */
    static final String COOLDOWN = "arcane_until", USED = "arcane_phase_used", ENRAGED = "arcane_enraged_used";

    static long now(Entity e) { return e.m_9236_().m_46467_(); }
    static Settings config() { return Settings.INSTANCE; }
    public static boolean immune(LivingEntity e) { return e.m_21133_(ArcaneMod.IMMUNITY.get()) >= 1; }
    /**
     * Ready once the current game tick reaches the stored end tick; tick removes the key as soon
     * as the spell cooldown shown to the player has run out.
     */
    public static boolean cooldownReady(LivingEntity e) { return now(e) >= e.getPersistentData().m_128454_(COOLDOWN); }
    /**
     * Matches the owner by identity and ignores broken domains, returning the first match or null.
     */
    static Domain owned(LivingEntity entity) { return domains.stream().filter(d -> d.owner == entity && !d.broken).findFirst().orElse(null); }

    public static boolean ownsDomain(LivingEntity entity) {
        // Clients only know about domains from recently synced views
        if (entity.m_9236_().f_46443_)
            return System.currentTimeMillis() - ClientState.received <= 2000
                    && ClientState.views.stream().anyMatch(v -> v.sphere() && v.owner().equals(entity.m_20148_()));
        return owned(entity) != null;
    }

    /**
     * Returns true so cast treats a recast by an owner as a cancel. The cooldown comes from
     * Rules.cancellationCooldownTicks, given the remaining and total duration in ticks, instead of
     * the fixed endDomain cooldown. The domain is removed here directly.
     */
    public static boolean cancelDomain(LivingEntity entity) {
        Domain d = owned(entity);
        if (d == null) return false;
        clearBuff(d.owner);
        cooldownTicks(d.owner, Rules.cancellationCooldownTicks(d.wonClash ? config().winnerCooldownSeconds : config().cooldownSeconds,
                d.end - now(entity), d.end - d.started));
        domains.remove(d);
        return true;
    }

    /**
     * Only clears the buff and starts the cooldown; removing the domain from domains is left to
     * the caller.
     */
    static void endDomain(Domain d, boolean cancelled) {
        clearBuff(d.owner);
        cooldownSeconds(d.owner, Rules.endCooldown(d.wonClash, cancelled, config().cooldownSeconds, config().winnerCooldownSeconds));
    }
    /**
     * True while the entity is queued as a cast, waiting in formation or taking part in any clash.
     */
    public static boolean pending(LivingEntity e) {
        return casts.stream().anyMatch(c -> c.entity == e) || formations.stream().anyMatch(c -> c.entity == e)
                || clashes.stream().anyMatch(c -> c.casters.stream().anyMatch(x -> x.entity == e));
    }

    /**
     * Falls back when the attribute is unknown or the entity has no instance of it, so callers get
     * a usable number for entities that lack an attribute.
     */
    static double val(LivingEntity e, Attribute a, double fallback) {
        return a == null || e.m_21051_(a) == null ? fallback : e.m_21133_(a);
    }

    static double base(LivingEntity e, Attribute a) {
        AttributeInstance i = e.m_21051_(a);
        return i == null ? 0 : i.m_22115_();
    }

    /**
     * Non-players have no mana store and always read as 0.
     */
    static float mana(LivingEntity e) { return e instanceof ServerPlayer ? MagicData.getPlayerMagicData(e).getMana() : 0; }
    static double maxMana(LivingEntity e) { return val(e, AttributeRegistry.MAX_MANA.get(), 0); }

    /**
     * Clamps to the range 0 to maxMana and then syncs the result to the client; with maxMana 100,
     * a value of 130 is stored as 100 and a value of -5 as 0. Non-players are ignored.
     */
    static void mana(LivingEntity e, float n) {
        if (!(e instanceof ServerPlayer p)) return;
        MagicData data = MagicData.getPlayerMagicData(e);
        data.setMana((float) Math.max(0, Math.min(maxMana(e), n)));
        PacketDistributor.sendToPlayer(p, new SyncManaPacket(data));
    }

    static void cooldown(LivingEntity e, boolean won) {
        cooldownSeconds(e, won ? config().winnerCooldownSeconds : config().cooldownSeconds);
    }

    /**
     * Converts at 20 ticks per second, so the 1800 seconds used by failOverwrite become 36000
     * ticks.
     */
    static void cooldownSeconds(LivingEntity e, int seconds) { cooldownTicks(e, seconds * 20); }

    /**
     * Writes the end tick to persistent data for every entity, but for players also replaces the
     * spell's own cooldown. Any old cooldown is removed first, and a new one is added only for a
     * positive count, so 0 clears it.
     */
    static void cooldownTicks(LivingEntity e, int ticks) {
        e.getPersistentData().m_128356_(COOLDOWN, now(e) + ticks);
        if (!(e instanceof ServerPlayer p)) return;
        PlayerCooldowns cd = MagicData.getPlayerMagicData(e).getPlayerCooldowns();
        cd.removeCooldown(ArcaneMod.SPELL.get().getSpellId());
        if (ticks > 0) cd.addCooldown(ArcaneMod.SPELL.get(), ticks);
        cd.syncToPlayer(p);
    }

    static Settings.School school(String key) {
        return config().schools.stream().filter(s -> s.key.equals(key)).findFirst().orElse(null);
    }

    /**
     * Picks the highest-scoring school among those whose schoolId is registered. The comparison is
     * strict, so ties keep the earlier school. Because scores are never below 0, the first
     * registered school wins even with no affinity. Returns null only when no configured school is
     * registered.
     */
    public static Settings.School selected(LivingEntity e) {
        Settings.School best = null;
        double highest = -1;
        for (Settings.School s : config().schools) {
            if (SchoolRegistry.REGISTRY.get().getValue(new ResourceLocation(s.schoolId)) == null) continue;
            double score = score(e, s);
            if (score > highest) { highest = score; best = s; }
        }
        return best;
    }

    /**
     * A configured boss colour takes precedence over the school colour.
     */
    static int color(Cast c) {
        Settings.Boss b = c.boss ? config().casters.get(Compat.id(c.entity)) : null;
        return b != null && b.color != null ? b.color : c.school.color;
    }

    /**
     * Score is affinity plus 100 points per unit of power above 1, floored at 0; for example
     * affinity 20 and power 1.3 give 50. The power modifier added by applyBuff is divided back
     * out, so an owner inside their own domain is scored on their normal power.
     */
    static double score(LivingEntity e, Settings.School s) {
        double affinity = e.m_21133_(ArcaneMod.AFFINITIES.get(s.key).get());
        Attribute attr = Compat.attribute(s.powerAttribute);
        double power = val(e, attr, 1);
        // Ignore the bonus granted by our own domain buff
        if (attr != null && e.m_21051_(attr) != null) {
            AttributeModifier m = e.m_21051_(attr).m_22111_(POWER_UUID);
            if (m != null) power /= 1 + m.m_22218_();
        }
        return Math.max(0, affinity + (power - 1) * 100);
    }

    static void announce(LivingEntity entity, String message) { announce(entity, message, null); }

    /**
     * Broadcasts the text as a chat message bound to the entity through the server's player list,
     * optionally tinted with an RGB colour.
     */
    static void announce(LivingEntity entity, String message, Integer color) {
        Component content = Component.m_237113_(message);
        if (color != null) content = content.m_6881_().m_130938_(style -> style.m_178520_(color));
        ChatType.Bound bound = ChatType.m_240980_(ChatType.f_130598_, entity);
        PlayerChatMessage chat = PlayerChatMessage.m_247306_(message).m_241956_(content);
        entity.m_20194_().m_6846_().m_243063_(chat, entity.m_20203_(), bound);
    }

    /**
     * For a non-boss, casting again while owning a domain cancels that domain instead. Bosses take
     * their points from config, or a default Boss entry, rather than from score. A cast started
     * inside an existing domain becomes an overwrite attempt, decided 100 ticks later; any other
     * cast waits out circle growth plus the convergence window.
     */
    public static void cast(LivingEntity e, String forced, boolean boss) {
        if (!boss && cancelDomain(e)) return;
        Settings.School s = forced == null ? selected(e) : school(forced);
        if (s == null) return;
        announce(e, "Arcane Manifestation");
        double raw = boss ? config().casters.getOrDefault(Compat.id(e),
                new Settings.Boss(s.key)).points : score(e, s);
        Domain existing = domains.stream().filter(d -> d.level == e.m_9236_() && d.contains(e.m_20182_())).findFirst().orElse(null);
        if (existing != null) {
            Cast c = new Cast(e, s, raw, boss);
            c.overwrite = existing;
            c.ready = now(e) + 100;
            casts.add(c);
            return;
        }
        casts.add(new Cast(e, s, raw, boss));
    }

    /**
     * A failed overwrite costs 1800 seconds of cooldown plus two 60-tick effects.
     */
    static void failOverwrite(LivingEntity entity) {
        cooldownSeconds(entity, 1800);
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0, false, true, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true, true));
    }

    /**
     * A cast in progress. ready is the tick at which it moves to the next stage, resistance
     * records per boss UUID whether this cast beat that boss, and takeover holds the rival circles
     * that the winner absorbs.
     */
    static final class Cast {
        final LivingEntity entity; final ServerLevel level; final Settings.School school; final double raw; final boolean boss; final Vec3 center; final boolean water; final long started; long ready; Domain overwrite; long takeoverStarted; List<Network.Pressure> takeover = List.of(); final Map<UUID, Boolean> resistance = new HashMap<>(); boolean lostBoss; boolean wonClash;
        /**
         * Centre, level and start tick are captured at cast time, so moving afterwards does not
         * move the circle.
         */
        Cast(LivingEntity e, Settings.School s, double raw, boolean boss) { entity = e; level = (ServerLevel) e.m_9236_(); school = s; this.raw = raw; this.boss = boss; center = e.m_20182_(); water = e.m_20069_(); started = now(e); ready = started + config().circleGrowthTicks + config().convergenceWindowTicks; }
    }
    /**
     * A live domain. Its geometry, scaling and end tick are fixed at creation, while the
     * owner-related fields are mutable so that take can hand the sphere to an overwriting caster.
     */
    static final class Domain {
        final UUID id = UUID.randomUUID(); final ServerLevel level; final Vec3 center; final double radius, scaling; final long started, end; String name; int color; LivingEntity owner; Settings.School school; double rawPoints; Map<UUID, Boolean> resistance; final Map<UUID, Vec3> previous = new HashMap<>(); boolean broken, wonClash, bossDomain; long nextDamage; final List<Hole> holes = new ArrayList<>();
        /**
         * Radius, duration and scaling all derive from the creating cast's raw points, except that
         * bosses use the fixed bossRadius. nextDamage is still 0 during take, so it is set here to
         * one interval after creation.
         */
        Domain(Cast c, long t) { level = c.level; center = c.center; radius = c.boss ? config().bossRadius : Rules.radius(c.raw); started = t; end = t + Rules.durationTicks(c.raw); scaling = Rules.points(c.raw); take(c); nextDamage = t + interval(this); }
        /**
         * On an overwrite, nextDamage is pulled earlier if the new owner's interval would fire
         * sooner, but it is never pushed later.
         */
        void take(Cast c) { bossDomain = c.boss; wonClash = c.wonClash; owner = c.entity; school = c.school; rawPoints = c.raw; resistance = new HashMap<>(c.resistance); Settings.Boss b = c.boss ? config().casters.get(Compat.id(c.entity)) : null; name = b == null || b.name == null || b.name.isEmpty() ? school.name : b.name; color = b != null && b.color != null ? b.color : school.color; if (nextDamage > 0) nextDamage = Math.min(nextDamage, now(owner) + interval(this)); }
        /**
         * Compares squared distances, so points exactly on the surface count as inside.
         */
        boolean contains(Vec3 p) { return p.m_82557_(center) <= radius * radius; }
    }
    /**
     * A temporary opening in the barrier, live from started until end; the five-argument form
     * creates a non-shadow hole.
     */
    record Hole(Vec3 center, double radius, long started, long end, Vec3 direction, boolean shadow) {
        Hole(Vec3 center, double radius, long started, long end, Vec3 direction) { this(center, radius, started, end, direction, false); }
    }
    static final class Clash {
        final List<Cast> casters; final List<LivingEntity> bosses = new ArrayList<>(); final Set<UUID> eliminated = new HashSet<>(); final Map<UUID, Double> bossResistance = new HashMap<>(); final long started; int stage; boolean bossProcessed, mobProcessed;
        /**
         * Collects every boss within 15 blocks (225 is 15 squared) of any cast centre, skipping
         * bosses that are themselves configured casters. Each boss's resistance is the Rules base
         * value plus any modifier bonus. A cast beats a boss only when its raw points are strictly
         * higher, and losing to any boss sets lostBoss. Non-player casters and all bosses are
         * frozen until unfreeze.
         */
        Clash(List<Cast> list, long t) { casters = list; started = t; Cast first = list.get(0); for (Entity e : Rules.snapshotNonNull(first.level.m_8583_())) if (e instanceof LivingEntity l && Compat.boss(l) && (!config().casters.containsKey(Compat.id(l))) && list.stream().anyMatch(c -> c.center.m_82557_(l.m_20182_()) <= 225)) { bosses.add(l); bossResistance.put(l.m_20148_(), Rules.bossResistance(l.m_21223_(), base(l, Attributes.f_22284_), base(l, Attributes.f_22281_)) + modifierBonus(l, ArcaneMod.BOSS_RESISTANCE.get())); for (Cast c : list) { double resistance = bossResistance.get(l.m_20148_()); boolean win = c.raw > resistance; c.resistance.put(l.m_20148_(), win); if (!win) c.lostBoss = true; } } for (Cast c : list) if (!(c.entity instanceof Player)) freeze(c.entity); for (LivingEntity b : bosses) freeze(b); }
    }

    /**
     * Contribution of all modifiers on top of the base value; a base of 10 with a final value of
     * 14 gives 4.
     */
    static double modifierBonus(LivingEntity e, Attribute a) {
        AttributeInstance i = e.m_21051_(a);
        return i == null ? 0 : i.m_22135_() - i.m_22115_();
    }

    /**
     * Stores the current position for skipTick, zeroes velocity and, for mobs, stops their
     * navigation.
     */
    static void freeze(LivingEntity e) { frozen.add(e.m_20148_()); frozenPositions.put(e.m_20148_(), e.m_20182_()); e.m_20256_(Vec3.f_82478_); if (e instanceof Mob m) m.m_21573_().m_26573_(); }
    /**
     * Also true for an entity whose Compat.owner UUID is frozen.
     */
    public static boolean frozen(Entity e) { return frozen.contains(e.m_20148_()) || frozen.contains(Compat.owner(e)); }
    /**
     * Unfreezes only this clash's casters and bosses, leaving other clashes' frozen entities in
     * place.
     */
    static void unfreeze(Clash c) { for (Cast x : c.casters) { frozen.remove(x.entity.m_20148_()); frozenPositions.remove(x.entity.m_20148_()); } for (LivingEntity b : c.bosses) { frozen.remove(b.m_20148_()); frozenPositions.remove(b.m_20148_()); } }
    static void slow(LivingEntity e, long until) { if (!immune(e)) slowUntil.merge(e.m_20148_(), until, Math::max); }
    static void fail(Cast c, long until) { cooldown(c.entity, false); slow(c.entity, until); }

    /**
     * Every loser gets the normal cooldown and stays slowed until formationTicks plus
     * loserSlowSeconds have passed; for example 40 ticks and 5 seconds slow them until t + 140.
     * Without a living winner the clash simply ends. A winner loses its slow, and if reward is set
     * it is marked wonClash and refunded mana. The losers' circles become takeover pressures, and
     * the winner forms 12 ticks later.
     */
    static void finish(Clash clash, Cast winner, long t, boolean reward) {
        long until = t + config().formationTicks + config().loserSlowSeconds * 20L;
        for (Cast c : clash.casters) if (c != winner) fail(c, until);
        for (Cast c : clash.casters) c.entity.m_21195_(MobEffects.f_19619_);
        for (LivingEntity boss : clash.bosses) boss.m_21195_(MobEffects.f_19619_);
        unfreeze(clash);
        if (winner == null || !winner.entity.m_6084_()) return;
        slowUntil.remove(winner.entity.m_20148_()); winner.entity.m_21195_(MobEffects.f_19597_);
        if (reward) { winner.wonClash = true; mana(winner.entity, Rules.refund(mana(winner.entity), maxMana(winner.entity))); }
        winner.takeoverStarted = t; winner.takeover = clash.casters.stream().filter(c -> c != winner).map(c -> new Network.Pressure(c.center, c.boss ? config().bossRadius : Rules.radius(c.raw), color(c), Network.pressure(clash, c))).toList(); winner.ready = t + 12; winner.overwrite = null; formations.add(winner);
    }

    static double[] stats(LivingEntity e) { return new double[]{e.m_21223_(), e.m_21233_(), e.m_21230_()}; }
    /**
     * A mob wins only if it compares strictly greater than every other mob, so a tie at the top
     * yields null; a lone mob always wins.
     */
    static Cast mobWinner(List<Cast> mobs) {
        return mobs.stream().filter(a -> mobs.stream().allMatch(b -> a == b || Rules.mobCompare(stats(a.entity), stats(b.entity)) > 0)).findFirst().orElse(null);
    }

    /**
     * Returns true once the clash is resolved and removed. The order is: boss stage, mob stage,
     * then the player mana duel. The 8-tick effect is refreshed every 5 ticks so it never lapses
     * mid-clash.
     */
    static boolean tickClash(Clash c, long t) {
        if (t % 5 == 0) { for (Cast x : c.casters) if (x.entity.m_6084_() && !c.eliminated.contains(x.entity.m_20148_())) x.entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 8, 0, false, false, false)); for (LivingEntity boss : c.bosses) if (boss.m_6084_()) boss.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 8, 0, false, false, false)); }
        List<Cast> alive = c.casters.stream().filter(x -> x.entity.m_6084_()).toList();
        if (alive.isEmpty()) { finish(c, null, t, false); return true; }
        for (Cast x : alive) slow(x.entity, t + 4);
        if (!c.bosses.isEmpty() && !c.bossProcessed) {
            // Nothing further is decided until the boss stage has run for bossClashSeconds.
            if (t - c.started < config().bossClashSeconds * 20L) return false;
            c.bossProcessed = true;
            List<Cast> players = alive.stream().filter(x -> x.entity instanceof Player).toList();
            boolean any = players.stream().anyMatch(x -> !x.lostBoss);
            // Only when at least one player beat the bosses do the losing players pay 30% of their
            // mana, so 200 mana drops to 140.
            if (any) for (Cast x : players) if (x.lostBoss) mana(x.entity, mana(x.entity) * 0.7f);
        }
        List<Cast> mobs = alive.stream().filter(x -> !(x.entity instanceof Player)).toList();
        List<Cast> players = alive.stream().filter(x -> x.entity instanceof Player).toList();
        if (!mobs.isEmpty() && !c.mobProcessed) {
            if (t - c.started < config().bossClashSeconds * 20L) return false;
            c.mobProcessed = true;
            Cast mw = mobWinner(mobs);
            // If no player beats every mob, the best mob wins outright and is rewarded only when
            // one exists; otherwise each player who fails to beat some mob loses 30% of their
            // mana.
            boolean any = players.stream().anyMatch(p -> mobs.stream().allMatch(m -> Rules.mobCompare(stats(p.entity), stats(m.entity)) > 0));
            if (!any) { finish(c, mw, t, mw != null); return true; }
            for (Cast p : players) if (mobs.stream().anyMatch(m -> Rules.mobCompare(stats(p.entity), stats(m.entity)) <= 0)) mana(p.entity, mana(p.entity) * 0.7f);
        }
        // Only mobs remain alive, so the best mob takes the clash.
        if (players.isEmpty()) { finish(c, mobWinner(mobs), t, true); return true; }
        // A sole surviving player wins, and gets the reward only if it did not lose to a boss.
        if (players.size() == 1) { Cast winner = players.get(0); finish(c, winner, t, !winner.lostBoss); return true; }
        // Past maxPlayerClashSeconds the duel ends with no winner.
        if (t - c.started > config().maxPlayerClashSeconds * 20L) { finish(c, null, t, false); return true; }
        // Drains every 20 ticks counted from the clash start, once per second, and skips players
        // already eliminated.
        if ((t - c.started) % 20 == 0) {
            for (Cast x : players)
                if (!c.eliminated.contains(x.entity.m_20148_()))
                    mana(x.entity, mana(x.entity) - config().clashDrainPerSecond);
        }
        for (Cast x : players)
            if (mana(x.entity) <= 0)
                c.eliminated.add(x.entity.m_20148_());
        List<Cast> remaining = players.stream().filter(x -> !c.eliminated.contains(x.entity.m_20148_())).toList();
        // Eliminated players are kept slowed for the same span that finish gives losers.
        for (Cast x : players) if (c.eliminated.contains(x.entity.m_20148_())) slow(x.entity, t + config().formationTicks + config().loserSlowSeconds * 20L);
        // One survivor wins with a reward, and zero survivors end the clash without a winner.
        if (remaining.size() <= 1) { finish(c, remaining.isEmpty() ? null : remaining.get(0), t, !remaining.isEmpty()); return true; }
        return false;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, at the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer(); if (server == null) return;
        // A single game time is read once and used for every level, so all deadlines share one
        // clock.
        long t = server.m_129783_().m_46467_();
        for (ServerLevel level : server.m_129785_()) for (Entity e : Rules.snapshotNonNull(level.m_8583_())) if (e instanceof LivingEntity l) {
            if (Compat.boss(l) && !config().casters.containsKey(Compat.id(l))) {
                AttributeInstance a = l.m_21051_(ArcaneMod.BOSS_RESISTANCE.get());
                // Each tick the boss's resistance attribute base is reset from its current health,
                // armour and attack, so the value follows damage taken.
                if (a != null) a.m_22100_(Rules.bossResistance(l.m_21223_(), base(l, Attributes.f_22284_), base(l, Attributes.f_22281_)));
            }
            // Reapplies a short 6-tick effect every tick while the slow deadline is in the future,
            // so it ends within a few ticks of the deadline.
            if (slowUntil.getOrDefault(l.m_20148_(), 0L) > t && !immune(l)) l.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 6, config().slowAmplifier, false, false, true));
            // Drop the stored cooldown once the spell's own cooldown has run out
            if (l instanceof ServerPlayer player) {
                PlayerCooldowns cooldowns = MagicData.getPlayerMagicData(player).getPlayerCooldowns();
                // The stored end tick is dropped as soon as the spell cooldown shown to the player
                // has run out.
                if (!cooldowns.isOnCooldown(ArcaneMod.SPELL.get())) player.getPersistentData().m_128473_(COOLDOWN);
            }
            bossTrigger(l);
        }
        // Deadlines already passed are dropped after the entity loop has read them.
        slowUntil.entrySet().removeIf(x -> x.getValue() <= t);
        Iterator<Cast> iterator = casts.iterator();
        while (iterator.hasNext()) {
            Cast c = iterator.next();
            // A dead caster still gets the normal cooldown, and its cast is dropped.
            if (!c.entity.m_6084_()) { cooldown(c.entity, false); iterator.remove(); continue; }
            // An overwrite is decided at its ready tick. It succeeds only if the target domain is
            // still listed, unbroken, unexpired and owned by a living entity, the caster is still
            // inside it on the same level, and Rules.overwrite favours the new points. On success
            // the old owner's domain ends as cancelled and is handed over; otherwise the caster
            // takes failOverwrite. In both cases the cast is consumed.
            if (c.overwrite != null && t >= c.ready) {
                Domain d = c.overwrite;
                if (domains.contains(d) && !d.broken && t < d.end && d.owner.m_6084_() && d.contains(c.entity.m_20182_()) && c.entity.m_9236_() == d.level && Rules.overwrite(c.raw, d.rawPoints)) {
                    endDomain(d, true);
                    d.take(c);
                    announce(c.entity, d.name, d.color);
                }
                else failOverwrite(c.entity);
                iterator.remove();
            }
        }
        // Group ready casts that are close together and not allied into clashes
        for (Cast first; (first = casts.stream().filter(c -> c.overwrite == null && t >= c.ready).findFirst().orElse(null)) != null;) {
            List<Cast> group = new ArrayList<>(List.of(first));
            boolean changed;
            do { changed = false; for (Cast other : casts) if (other.overwrite == null && other.level == first.level && !group.contains(other) && group.stream().anyMatch(x -> x.center.m_82557_(other.center) <= 900) && group.stream().anyMatch(x -> !Compat.allies(x.entity, other.entity))) { group.add(other); changed = true; } } while (changed);
            casts.removeAll(group);
            Clash clash = new Clash(group, t);
            // A lone cast with no nearby boss skips the clash and is unfrozen; it forms after
            // formationTicks.
            if (group.size() == 1 && clash.bosses.isEmpty()) { unfreeze(clash); first.ready = t + config().formationTicks; formations.add(first); }
            else clashes.add(clash);
        }
        clashes.removeIf(c -> tickClash(c, t));
        // A dead forming caster gets the normal cooldown, while a ready formation becomes a domain
        // and is announced.
        formations.removeIf(c -> { if (!c.entity.m_6084_()) { cooldown(c.entity, false); return true; } if (t < c.ready) return false; Domain d = new Domain(c, t); domains.add(d); announce(c.entity, d.name, d.color); return true; });
        // The barrier runs first, and only for an active domain with its owner alive on its level.
        // A domain ends when broken, expired, or when its owner dies, changes level or leaves the
        // sphere. Every case except plain expiry counts as cancelled for the cooldown.
        domains.removeIf(d -> { if (!d.broken && t < d.end && d.owner.m_6084_() && d.owner.m_9236_() == d.level) barrier(d); if (d.broken || t >= d.end || !d.owner.m_6084_() || d.owner.m_9236_() != d.level || !d.contains(d.owner.m_20182_())) { endDomain(d, d.broken || !d.owner.m_6084_() || d.owner.m_9236_() != d.level || !d.contains(d.owner.m_20182_())); return true; } tickDomain(d, t); return false; });
        ShadowPassages.sweep();
        DomainEffects.sweep(t);
        // Client views are synced every other tick, which keeps them inside the 2000 ms freshness
        // window used by ownsDomain.
        if (t % 2 == 0) Network.sync(server);
    }

    static void bossTrigger(LivingEntity e) {
        Settings.Boss b = config().casters.get(Compat.id(e));
        // Bosses trigger only when configured, alive, not frozen and not already casting; mobs
        // also need a current target.
        if (b == null || !e.m_6084_() || frozen(e) || pending(e)) return;
        if (e instanceof Mob m && m.m_5448_() == null) return;
        // The Dead King casts once in its first phase, guarded by USED, and once more when
        // enraged, guarded by ENRAGED. Its current domain is dropped without a cooldown before it
        // casts the cursed school.
        if (Compat.id(e).equals("irons_spellbooks:dead_king")) {
            // Each phase trigger fires at most once, guarded by its persistent flag, and casts the
            // configured school.
            if (Rules.phaseTrigger(Compat.deadKingFirstPhase(e), Rules.deadKingPhaseFraction(e.m_21223_(), e.m_21233_(), false), 1, config().deadKingFirstHealth, e.getPersistentData().m_128471_(USED))) {
                e.getPersistentData().m_128379_(USED, true);
                cast(e, b.school, true);
            }
            if (Rules.phaseTrigger(Compat.deadKingEnraged(e), Rules.deadKingPhaseFraction(e.m_21223_(), e.m_21233_(), true), 1, config().deadKingSecondHealth, e.getPersistentData().m_128471_(ENRAGED))) {
                e.getPersistentData().m_128379_(ENRAGED, true);
                // Any domain still owned here is removed after only its buff is cleared; endDomain
                // is not called, so no cooldown is set before the cursed cast.
                domains.removeIf(d -> { if (d.owner != e) return false; clearBuff(e); return true; });
                cast(e, "cursed", true);
            }
            return;
        }
        // Other configured bosses cast once when health falls to trigger times max health; with
        // 200 max health and a trigger of 0.5, that happens at 100 or below.
        if (e.m_21223_() <= e.m_21233_() * b.trigger && !e.getPersistentData().m_128471_(USED)) { e.getPersistentData().m_128379_(USED, true); cast(e, b.school, true); }
    }

    static void applyBuff(Domain d) {
        // Called every tick while the owner is inside the sphere, so each modifier is checked by
        // UUID and added only once. The flat attack bonus comes from physicalBonus of the scaling.
        LivingEntity e = d.owner; int tier = Rules.tier(d.scaling); AttributeInstance attack = e.m_21051_(Attributes.f_22281_);
        if (attack != null && attack.m_22111_(PHYSICAL_UUID) == null) { attack.m_22118_(new AttributeModifier(PHYSICAL_UUID, "Arcane physical damage", Rules.physicalBonus(d.scaling), AttributeModifier.Operation.ADDITION)); buffed.computeIfAbsent(e.m_20148_(), x -> new HashSet<>()).add(Attributes.f_22281_); }
        Attribute regen = AttributeRegistry.MANA_REGEN.get(), power = Compat.attribute(d.school.powerAttribute);
        // These are multiply-total modifiers: mana regen gets 1 + 0.2 per tier and school power
        // gets 0.2 + 0.1 per tier, so tier 2 gives 1.4 and 0.4.
        modifier(e, regen, REGEN_UUID, 1 + tier * 0.2);
        if (power != null) modifier(e, power, POWER_UUID, 0.2 + tier * 0.1);
        if (d.school.buff.isEmpty()) return;
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(d.school.buff)); if (effect == null) return;
        // For one particular effect, non-player owners are instead healed by 1 whenever the game
        // time is a multiple of 100.
        if (effect == MobEffects.f_19605_ && !(e instanceof Player)) { if (now(e) % 100 == 0) e.m_5634_(1); }
        else DomainEffects.apply(e, effect, 25, tier, now(e));
    }

    static void modifier(LivingEntity e, Attribute a, UUID id, double amount) {
        AttributeInstance instance = e.m_21051_(a); if (instance == null) return;
        // The attribute is recorded even when the modifier already existed, so clearBuff still
        // finds it.
        if (instance.m_22111_(id) == null) instance.m_22118_(new AttributeModifier(id, "Arcane domain", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        buffed.computeIfAbsent(e.m_20148_(), x -> new HashSet<>()).add(a);
    }

    static void clearBuff(LivingEntity e) {
        Set<Attribute> list = buffed.remove(e.m_20148_()); if (list == null) return;
        // All three UUIDs are removed from every recorded attribute, whichever of them was
        // actually added there.
        for (Attribute a : list) { AttributeInstance instance = e.m_21051_(a); if (instance == null) continue; instance.m_22120_(REGEN_UUID); instance.m_22120_(POWER_UUID); instance.m_22120_(PHYSICAL_UUID); }
    }

    static int interval(Domain d) { return Rules.domainIntervalTicks(d.school.interval, config().damageIntervalMultiplier, config().minimumDamageIntervalSeconds, config().damageIntervalReductionSeconds, d.owner instanceof Player, config().playerMinimumHitSeconds, config().playerMaximumHitSeconds); }

    /**
     * Expired holes are pruned first so neither holeAt nor projectileCrosses sees them. Targets
     * come from a box padded by 2 blocks and are then filtered to the sphere, skipping allies,
     * immune and warded entities.
     */
    static void tickDomain(Domain d, long t) {
        d.holes.removeIf(h -> h.end <= t);
        if (d.contains(d.owner.m_20182_())) applyBuff(d);
        else clearBuff(d.owner);
        List<LivingEntity> targets = d.level.m_45976_(LivingEntity.class, new AABB(d.center, d.center).m_82400_(d.radius + 2));
        for (LivingEntity e : targets) if (d.contains(e.m_20182_()) && !Compat.allies(d.owner, e) && !immune(e) && !Compat.ward(e)) {
            double remaining = remaining(d, e); MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(d.school.debuff));
            if (effect == null) continue;
            int cap = effect == MobEffects.f_19613_ ? config().weaknessAmplifier : config().maxDebuffAmplifier;
            int amp = Rules.debuffAmplifier(Rules.tier(d.scaling), remaining, cap);
            // Debuff length is 40 ticks scaled by remaining, with a minimum of 1; a remaining
            // value of 0.5 gives 20 ticks.
            int duration = (int) Math.max(1, 40 * remaining);
            if (amp < 0) amp = 0;
            DomainEffects.apply(e, effect, duration, amp, t);
        }
        // An interval of 0 marks a tick on which no damage is dealt; otherwise the next damage
        // tick is scheduled.
        int interval = interval(d); if (t >= d.nextDamage) d.nextDamage = t + interval; else interval = 0;
        if (interval > 0) for (LivingEntity e : targets) if (d.contains(e.m_20182_()) && !Compat.allies(d.owner, e) && !immune(e) && !Compat.ward(e)) {
            // Damage is (base + increment × tier) × remaining; for example 4 + 1 × 3 at remaining
            // 0.5 gives 3.5. Holy deals 1.5 times as much to one mob type, and unstable rolls a
            // multiplier between 0.75 and 1.25.
            double damage = (d.school.damage + d.school.increment * Rules.tier(d.scaling)) * remaining(d, e);
            if (d.school.key.equals("holy") && e.m_6336_() == MobType.f_21641_) damage *= 1.5;
            if (d.school.key.equals("unstable")) damage *= 0.75 + d.level.f_46441_.m_188500_() * 0.5;
            DamageSource source = new DamageSource(d.level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DAMAGE), d.owner);
            float previousHealth = e.m_21223_(); boolean hit = e.m_6469_(source, (float) damage);
            // Lifesteal uses the health actually lost, not the requested damage.
            if (hit && d.school.lifesteal > 0) d.owner.m_5634_((float) (Math.max(0, previousHealth - e.m_21223_()) * d.school.lifesteal));
        }
    }

    /**
     * Players are shielded according to their mana via Rules.resistance. Other entities take the
     * full amount unless the cast lost to them in a clash, which halves it; entities with no entry
     * count as beaten.
     */
    static double remaining(Domain d, LivingEntity e) {
        if (e instanceof Player) return 1 - Rules.resistance(mana(e), maxMana(e), e.m_21133_(ArcaneMod.PLAYER_RESISTANCE.get()));
        return d.resistance.getOrDefault(e.m_20148_(), true) ? 1 : 0.5;
    }

    /**
     * Per domain, each entity's last position is remembered, so any movement across the sphere
     * surface can be detected.
     */
    static void barrier(Domain d) {
        for (Entity e : Rules.snapshotNonNull(d.level.m_8583_())) {
            if (e.m_213877_()) continue;
            Vec3 previous = d.previous.put(e.m_20148_(), e.m_20182_());
            // On first sight the entity's previous-tick position is used, but an entity under 2
            // ticks old uses its current position so that a fresh spawn never counts as crossing.
            if (previous == null) { previous = new Vec3(e.f_19854_, e.f_19855_, e.f_19856_); if (e.f_19797_ < 2) previous = e.m_20182_(); }
            boolean before = d.contains(previous), after = d.contains(e.m_20182_());
            // A foreign boss entering the sphere shatters it
            if (!before && after && e instanceof LivingEntity boss && Compat.boss(boss) && boss != d.owner) { d.broken = true; return; }
            // Immune entities pass through and leave a temporary hole in the barrier
            if (e instanceof LivingEntity l && immune(l)) {
                // Each crossing point is lifted to half the entity's height and projected onto the
                // sphere surface. The hole radius is max(1.8, 0.65 × height + width); height 1.8
                // and width 0.6 give 1.77, so 1.8 is used. At most 64 holes are kept, dropping the
                // oldest, and no hole is added where one is already open.
                for (Vec3 hit : BarrierGeometry.crossings(d.center, d.radius, previous, e.m_20182_())) {
                    Vec3 middle = hit.m_82520_(0, e.m_20206_() * .5, 0);
                    middle = d.center.m_82549_(middle.m_82546_(d.center).m_82541_().m_82490_(d.radius));
                    double radius = Math.max(1.8, e.m_20206_() * .65 + e.m_20205_());
                    if (!holeAt(d, hit)) {
                        if (d.holes.size() >= 64) d.holes.remove(0);
                        d.holes.add(new Hole(middle, radius, now(e), now(e) + BarrierGeometry.repairTicks(d.scaling, d.bossDomain), e.m_20182_().m_82546_(previous).m_82541_()));
                    }
                }
                continue;
            }
            if (e instanceof Projectile) {
                // A projectile is discarded if its last move or its next move crosses the sphere
                // at a point with no open non-shadow hole.
                if (projectileCrosses(d, previous, e.m_20182_()) || projectileCrosses(d, e.m_20182_(), e.m_20182_().m_82549_(e.m_20184_()))) e.m_146870_();
                continue;
            }
            // Push anything else back to where it was before crossing
            if (segmentCrosses(d, previous, e.m_20182_())) {
                // The entity is put back at its previous position with zero velocity, players are
                // also teleported through their connection so the client agrees, and the stored
                // position stays at the pre-crossing point.
                e.m_6034_(previous.f_82479_, previous.f_82480_, previous.f_82481_); e.m_20256_(Vec3.f_82478_);
                if (e instanceof ServerPlayer p) p.f_8906_.m_9774_(previous.f_82479_, previous.f_82480_, previous.f_82481_, p.m_146908_(), p.m_146909_());
                d.previous.put(e.m_20148_(), previous);
            }
        }
    }

    static boolean holeAt(Domain d, Vec3 point) {
        return d.holes.stream().anyMatch(h -> h.end > now(d.owner)
                && BarrierGeometry.open(point, h.center, h.radius, d.center, h.shadow, h.started, now(d.owner)));
    }

    static boolean projectileCrosses(Domain d, Vec3 a, Vec3 b) {
        // Shadow holes are ignored here, so they never let projectiles through.
        return BarrierGeometry.crossings(d.center, d.radius, a, b).stream().anyMatch(p -> d.holes.stream().noneMatch(h -> !h.shadow && h.end > now(d.owner) && BarrierGeometry.open(p, h.center, h.radius, d.center, false, h.started)));
    }

    static boolean segmentCrosses(Domain d, Vec3 a, Vec3 b) { return BarrierGeometry.crossings(d.center, d.radius, a, b).stream().anyMatch(p -> !holeAt(d, p)); }

    /**
     * Blocks both leaving from inside an unbroken domain and arriving at a point inside one,
     * including in another dimension; immune entities are never blocked.
     */
    public static boolean teleportBlocked(Entity e, ResourceKey<Level> dimension, Vec3 destination) {
        if (e instanceof LivingEntity l && immune(l)) return false;
        for (Domain d : domains) if (!d.broken) { if (d.level == e.m_9236_() && d.contains(e.m_20182_())) return true; if (d.level.m_46472_().equals(dimension) && d.contains(destination)) return true; }
        return false;
    }

    /**
     * Returning true skips the entity's own tick. Frozen entities are pinned to their stored
     * position, and projectiles whose next step would hit a closed part of a barrier are
     * discarded.
     */
    public static boolean skipTick(Entity e) {
        if (frozen(e)) { Vec3 p = frozenPositions.get(e.m_20148_()); if (p != null) e.m_6034_(p.f_82479_, p.f_82480_, p.f_82481_); e.m_20256_(Vec3.f_82478_); return true; }
        if (e instanceof Projectile) for (Domain d : domains) if (d.level == e.m_9236_() && !d.broken && segmentCrosses(d, e.m_20182_(), e.m_20182_().m_82549_(e.m_20184_()))) { e.m_146870_(); return true; }
        return false;
    }

    @SubscribeEvent
    public static void attack(LivingAttackEvent event) {
        Entity source = event.getSource().m_7639_();
        if (source != null && frozen(source)) { event.setCanceled(true); return; }
        if (source == null) return;
        for (Domain d : domains)
            if (d.level == event.getEntity().m_9236_() && d.contains(source.m_20182_()) != d.contains(event.getEntity().m_20182_()) && segmentCrosses(d, source.m_20182_(), event.getEntity().m_20182_())) { event.setCanceled(true); return; }
    }

    @SubscribeEvent
    public static void dimension(EntityTravelToDimensionEvent e) {
        if (domains.stream().anyMatch(d -> d.level == e.getEntity().m_9236_() && d.contains(e.getEntity().m_20182_())) && !(e.getEntity() instanceof LivingEntity l && immune(l))) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void heal(LivingHealEvent event) {
        LivingEntity e = event.getEntity(); if (immune(e) || Compat.ward(e)) return;
        for (Domain d : domains) if (d.level == e.m_9236_() && d.contains(e.m_20182_()) && !Compat.allies(d.owner, e) && List.of("fire", "blood", "cursed").contains(d.school.key))
            event.setAmount(event.getAmount() * (float) (1 - Math.min(.75, .15 + .1 * Rules.tier(d.scaling)) * remaining(d, e)));
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        Domain d = owned(event.getEntity());
        if (d != null) { endDomain(d, true); domains.remove(d); }
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        for (Domain d : domains) endDomain(d, true); domains.clear();
        for (Cast c : casts) cooldown(c.entity, false); for (Cast c : formations) cooldown(c.entity, false);
        for (Clash c : clashes) for (Cast x : c.casters) cooldown(x.entity, false);
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent e) {
        ShadowPassages.clear(); DomainEffects.clear(); for (Domain d : domains) clearBuff(d.owner); domains.clear(); casts.clear(); clashes.clear(); formations.clear(); frozen.clear(); frozenPositions.clear(); slowUntil.clear(); buffed.clear();
    }

    /**
     * The preview grows linearly to full radius over circleGrowthTicks; with 40 growth ticks, 20
     * ticks elapsed and a radius of 10, it shows 5.
     */
    static double previewRadius(Cast c, long t) { return (c.boss ? config().bossRadius : Rules.radius(c.raw)) * Math.min(1, (double) (t - c.started) / config().circleGrowthTicks); }
}
