/*
 * Builds the clash HUD for one player. It finds the clash that concerns them, picks a phase, and
 * turns each caster, plus each boss in the boss phase, into a row with bar values, a detail line
 * and a status. The viewer's own cast is the reference for timing, stat comparisons and boss rows;
 * if the viewer has none, the first caster is. No matching clash yields the empty HUD.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ClashDisplay {
    static Network.Hud forPlayer(ServerPlayer viewer) {
        // A clash qualifies when any caster in the viewer's level is the viewer or within 64
        // blocks; a clash the viewer casts in scores -1 and wins, otherwise the nearest caster
        // decides.
        Engine.Clash clash = Engine.clashes.stream()
                .filter(c -> c.casters.stream().anyMatch(x -> x.level == viewer.m_9236_() &&
                        (x.entity == viewer || x.center.m_82557_(viewer.m_20182_()) <= 64 * 64)))
                .min(Comparator.comparingDouble(c -> c.casters.stream()
                        .mapToDouble(x -> x.entity == viewer ? -1 : x.center.m_82557_(viewer.m_20182_()))
                        .min().orElse(Double.MAX_VALUE))).orElse(null);
        if (clash == null) return Network.Hud.EMPTY;
        Engine.Cast reference = clash.casters.stream().filter(c -> c.entity == viewer).findFirst().orElse(clash.casters.get(0));
        // Elapsed time is divided by 20 to get seconds, so 100 elapsed leaves bossClashSeconds
        // minus 5 on the countdown, never below 0.
        long elapsed = Engine.now(reference.entity) - clash.started;
        // Boss resistance comes first while unprocessed bosses remain; a stat clash runs only
        // while a non-player caster remains and mobs are unprocessed; otherwise the phase is a
        // mana clash.
        boolean boss = !clash.bosses.isEmpty() && !clash.bossProcessed;
        boolean statClash = !boss && !clash.mobProcessed && clash.casters.stream().anyMatch(c -> !(c.entity instanceof Player));
        String phase = boss ? "Boss Resistance" : statClash ? "Stat Clash" : "Mana Clash";
        double seconds = boss || statClash ? Math.max(0, Settings.INSTANCE.bossClashSeconds - elapsed / 20.) : 0.;
        List<Engine.Cast> players = clash.casters.stream().filter(c -> c.entity instanceof Player && c.entity.m_6084_() &&
                !clash.eliminated.contains(c.entity.m_20148_())).toList();
        double most = players.stream().mapToDouble(c -> Engine.mana(c.entity)).max().orElse(-1);
        // Leading shows only when exactly one living, uneliminated player holds the top mana, so a
        // tie shows no leader.
        long leaders = players.stream().filter(c -> Engine.mana(c.entity) == most).count();
        List<Network.HudRow> rows = new ArrayList<>();
        for (Engine.Cast cast : clash.casters) {
            LivingEntity entity = cast.entity;
            boolean defeated = !entity.m_6084_() || clash.eliminated.contains(entity.m_20148_());
            boolean mana = entity instanceof Player && !boss && !statClash;
            double current = mana ? Engine.mana(entity) : entity.m_21223_();
            double max = mana ? Engine.maxMana(entity) : entity.m_21233_();
            String detail = mana ? "Mana " + whole(current) + " / " + whole(max)
                    : "Health " + whole(entity.m_21223_()) + " | Max " + whole(entity.m_21233_()) + " | Armor " + entity.m_21230_();
            String status = defeated ? "Defeated" : "";
            if (!defeated && mana && leaders == 1 && current == most) status = "Leading";
            if (!defeated && statClash && entity != reference.entity) {
                int wins = 0; int losses = 0;
                double[] a = Engine.stats(reference.entity); double[] b = Engine.stats(entity);
                // Only the first three stats are compared, and ties are skipped. The status reads
                // from the row entity's side, so a=[5,3,2], b=[4,6,2] gives 1 win and 1 loss.
                for (int i = 0; i < 3; i++) { if (a[i] > b[i]) wins++; else if (a[i] < b[i]) losses++; }
                status = "vs " + reference.entity.m_7755_().getString() + ": " + losses + " wins / " + wins + " losses";
            }
            // In a mana clash, non-player rows show a resolved status instead of mana.
            if (!mana && !boss && !statClash) status = defeated ? "Defeated" : "Stats resolved";
            rows.add(new Network.HudRow(entity.m_7755_().getString(), Engine.color(cast), current, max, defeated, detail, status));
        }
        if (boss) for (LivingEntity target : clash.bosses) {
            double resistance = clash.bossResistance.getOrDefault(target.m_20148_(), 0.);
            boolean full = reference.resistance.getOrDefault(target.m_20148_(), false);
            // The bar's maximum is the larger of resistance and points, so points above resistance
            // fill it; green means full strength.
            rows.add(new Network.HudRow(target.m_7755_().getString(), full ? 0x73dd95 : 0xe78080, reference.raw,
                    Math.max(resistance, reference.raw), !target.m_6084_(),
                    whole(reference.raw) + " points vs " + whole(resistance) + " resistance",
                    (full ? "Full strength" : "50% weaker") + " — " + reference.entity.m_7755_().getString()));
        }
        return new Network.Hud(phase, seconds, Settings.INSTANCE.bossClashSeconds, rows.stream().limit(256).toList());
    }

    /**
     * Locale.ROOT keeps the digits the same in every locale, and %.0f rounds half up, so 12.5
     * shows as 13.
     */
    private static String whole(double value) { return String.format(Locale.ROOT, "%.0f", value); }
}
