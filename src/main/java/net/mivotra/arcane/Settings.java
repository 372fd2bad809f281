/*
 * Loads the mod's JSON configuration into the static INSTANCE. When no file exists it seeds the
 * configuration from the bundled arcane_defaults.json resource. It then runs ordered migration
 * steps keyed on the stored version, validates the result and writes it back in pretty-printed
 * form. The first three steps compare the local version read from the file, and the later three
 * compare INSTANCE.configVersion, which those earlier steps raise to 5. Every read, parse,
 * migration, validation or write failure is rethrown as an IllegalStateException that names the
 * path. INSTANCE stays null until load has run.
 */
package net.mivotra.arcane;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

public final class Settings {
    /**
     * Replaced wholesale by each load call and not guarded by any lock, so readers see whichever
     * object the latest load assigned.
     */
    public static Settings INSTANCE;
    /**
     * configVersion is raised step by step during load to 8 and persisted, so a file that has
     * already been migrated skips every step on the next load.
     */
    public int configVersion = 8; public int domeOpacity = 80;
    /**
     * validate requires playerMinimumHitSeconds >= 3, playerMaximumHitSeconds <= 8 and minimum <=
     * maximum, manaCost >= 0, clashDrainPerSecond > 0 and bossClashSeconds >= 1.
     */
    public double playerMinimumHitSeconds=3; public double playerMaximumHitSeconds=8; public int manaCost=300; public int cooldownSeconds=1800; public int winnerCooldownSeconds = 900; public int clashDrainPerSecond=30, bossClashSeconds=10;
    /**
     * validate rejects formationTicks below 1 and bossRadius below 1.
     */
    public int formationTicks=30, loserSlowSeconds=5, slowAmplifier=5; public double bossRadius=25, bossPoints=500;
    /**
     * validate requires damageIntervalMultiplier >= 1, minimumDamageIntervalSeconds >= 3,
     * circleGrowthTicks >= 1, both amplifiers >= 0, and each dead king health fraction in (0, 1].
     */
    public double damageIntervalMultiplier=2, minimumDamageIntervalSeconds=3, damageIntervalReductionSeconds=2; public boolean epicFightAuraReplacement=true; public int maxDebuffAmplifier=1, weaknessAmplifier=0; public double deadKingFirstHealth = .25, deadKingSecondHealth = .25; public int circleGrowthTicks = 10, convergenceWindowTicks = 30, maxPlayerClashSeconds = 600;
    /**
     * schools must be non-empty with unique keys. casters is a LinkedHashMap so bosses are written
     * back in the order they were read. A list present in the JSON replaces the field's initial
     * value.
     */
    public List<School> schools = new ArrayList<>(); public Map<String, Boss> casters = new LinkedHashMap<>(); public List<String> resistanceBosses = new ArrayList<>(); public List<String> excludedBosses = new ArrayList<>(List.of("conjurer:conjurer"));
    public static class School {
        /**
         * validate requires a unique key outside the excluded set, interval >= 0.5, and damage and
         * increment >= 0. color holds a packed RGB int, as the 0x9900FF assignment in load shows.
         */
        public String key, schoolId, powerAttribute, name, particle = "", debuff = "minecraft:weakness", buff = ""; public int color; public double damage, increment, interval, lifesteal = 0;
        /**
         * With a no-argument constructor Gson keeps these initializers for keys absent from the
         * JSON, so particle, buff and debuff get their defaults.
         */
        public School() {}
        public School(String k, String s, String p, String n, int c, double d, double inc, double i) { key=k; schoolId=s; powerAttribute=p; name=n; color=c; damage=d; increment=inc; interval=i; }
    }
    /**
     * school must name a key from schools, trigger must lie in (0, 1] and points must be >= 0. A
     * null color is left alone except where a migration copies one from the defaults.
     */
    public static class Boss { public String school, name = ""; public Integer color = null; public double trigger = .25, points = 500; public Boss() {} public Boss(String s){school=s;} }
    public static void load() { load(FMLPaths.CONFIGDIR.get().resolve("arcane_manifestation.json")); }
    /**
     * Takes the path directly instead of resolving the config directory, so any file location can
     * be loaded.
     */
    static void load(Path path) {
        // Pretty printing only affects the file written at the end of load.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            // When the file is absent, the else branch reads the defaults resource and creates the
            // parent directory so the final write has somewhere to go.
            if (Files.exists(path)) {
                // The JSON is parsed into a tree first so key presence can be checked apart from
                // the mapped values. A missing configVersion counts as 0, and every step up to 5
                // then applies.
                JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject(); INSTANCE = gson.fromJson(json, Settings.class); int version = json.has("configVersion") ? json.get("configVersion").getAsInt() : 0;
                // step-by-step migration of configs written by older versions
                if (version < 7) Files.copy(path, path.resolveSibling("arcane_manifestation.pre-1.0.10.json"), StandardCopyOption.REPLACE_EXISTING);
                // The trigger and field resets here depend on the presence or exact values of keys
                // in the file. minimumDamageIntervalSeconds set to 1.8 here is later raised by the
                // final step, for example max(3, 1.8) = 3. Colors of the listed schools and
                // particles of the other listed ones are copied from defaults matched by key;
                // schools absent from the defaults are untouched.
                if (version < 3) { if (version < 2 && INSTANCE.casters.containsKey("irons_spellbooks:dead_king")) INSTANCE.casters.get("irons_spellbooks:dead_king").trigger = INSTANCE.deadKingFirstHealth; if (!json.has("damageIntervalReductionSeconds")) INSTANCE.damageIntervalReductionSeconds = 1.2; if (!json.has("minimumDamageIntervalSeconds") || INSTANCE.minimumDamageIntervalSeconds == 3) INSTANCE.minimumDamageIntervalSeconds = 1.8; try (InputStream in = Settings.class.getResourceAsStream("/arcane_defaults.json")) { Settings fresh = gson.fromJson(new String(Objects.requireNonNull(in).readAllBytes(), StandardCharsets.UTF_8), Settings.class); for (School s : INSTANCE.schools) { School n = fresh.schools.stream().filter(x -> x.key.equals(s.key)).findFirst().orElse(null); if (n != null) { if (List.of("evocation","firedragon","icedragon","lightning","shadow","time","cursed").contains(s.key)) s.color = n.color; if (List.of("ender","cursed","spirit").contains(s.key)) s.particle = n.particle; } } } INSTANCE.configVersion = 3; Files.copy(path, path.resolveSibling("arcane_manifestation.pre-1.0.3.json"), StandardCopyOption.REPLACE_EXISTING); }
                if (version < 4) { INSTANCE.deadKingSecondHealth = .25; Boss k = INSTANCE.casters.get("irons_spellbooks:dead_king"); if (k != null) { k.school = "cursed"; k.trigger = .25; } INSTANCE.configVersion = 4; }
                // Each school's damage drops by 0.5 but never below zero, so 0.3 becomes 0 and 2.0
                // becomes 1.5. Empty or null caster names take the default name when the defaults
                // list that caster.
                if (version < 5) { INSTANCE.playerMinimumHitSeconds = 3; INSTANCE.playerMaximumHitSeconds = 8; for (School s : INSTANCE.schools) s.damage = Math.max(0, s.damage - .5); try (InputStream in = Settings.class.getResourceAsStream("/arcane_defaults.json")) { Settings fresh = gson.fromJson(new String(Objects.requireNonNull(in).readAllBytes(), StandardCharsets.UTF_8), Settings.class); for (Map.Entry<String,Boss> e : INSTANCE.casters.entrySet()) { Boss n = fresh.casters.get(e.getKey()); if (n != null && (e.getValue().name == null || e.getValue().name.isEmpty())) e.getValue().name = n.name; } } INSTANCE.configVersion = 5; }
            } else { try (InputStream in = Settings.class.getResourceAsStream("/arcane_defaults.json")) { INSTANCE = gson.fromJson(new String(Objects.requireNonNull(in).readAllBytes(), StandardCharsets.UTF_8), Settings.class); } Files.createDirectories(path.getParent()); }
            // fill in missing caster names from the bundled defaults
            try (InputStream in = Settings.class.getResourceAsStream("/arcane_defaults.json")) { Settings fresh = gson.fromJson(new String(Objects.requireNonNull(in).readAllBytes(), StandardCharsets.UTF_8), Settings.class); for (Map.Entry<String,Boss> e : INSTANCE.casters.entrySet()) { Boss b = e.getValue(), n = fresh.casters.get(e.getKey()); if (b.name == null || b.name.isEmpty()) b.name = n == null ? "" : n.name; } }
            // A name is replaced only when it is empty or still equal to the older default text
            // for that key, so a renamed boss keeps its custom name. Ignis's color is taken from
            // the defaults unconditionally. Keys missing from the defaults are skipped.
            if (INSTANCE.configVersion < 6) { try (InputStream in = Settings.class.getResourceAsStream("/arcane_defaults.json")) { Settings fresh = gson.fromJson(new String(Objects.requireNonNull(in).readAllBytes(), StandardCharsets.UTF_8), Settings.class); for (Map.Entry<String,Boss> e : INSTANCE.casters.entrySet()) { Boss b = e.getValue(), n = fresh.casters.get(e.getKey()); if (n != null) { String old = switch (e.getKey()) { case "irons_spellbooks:dead_king" -> "Dead King’s Sepulcher of the Unwritten Crown"; case "irons_spellbooks:fire_boss" -> "Tyros’s Citadel of the Immortal Pyre"; case "traveloptics:the_nightwarden" -> "Nightwarden’s Keep of the Moonless Watch"; case "cataclysm:ignis" -> "Ignis’s Burning Arena of the Last Forge"; case "cataclysm:maledictus" -> "Maledictus’s Frostbound Court of Lost Souls"; case "cataclysm:scylla" -> "Scylla’s Sunken Court of the Violet Tempest"; case "mowziesmobs:umvuthi" -> "Umvuthi’s Sacred Grove of the Unsetting Sun"; case "illageandspillage:magispeller" -> "Magispeller’s Manor of Arcane Dominion"; case "illageandspillage:spiritcaller" -> "Spiritcaller’s Haunted Sanctuary of the Departed"; case "aquamirae:captain_cornelia" -> "Cornelia’s Frozen Sea of the Drowned Fleet"; default -> ""; }; if (b.name == null || b.name.isEmpty() || b.name.equals(old)) b.name = n.name; if (e.getKey().equals("cataclysm:ignis")) b.color = n.color; } } } INSTANCE.configVersion = 6; }
            // Assigns fixed colors, particles or a buff to four school keys, matched by exact key.
            // Any other school is unchanged.
            if (INSTANCE.configVersion < 7) { for (School s:INSTANCE.schools){ if(s.key.equals("unstable")){s.color=0x9900FF;s.particle="bielgg_spells:glitch_particle";} else if(s.key.equals("symmetry"))s.color=0x38B88B; else if(s.key.equals("shadow"))s.particle=""; else if(s.key.equals("lightning"))s.buff="irons_spellbooks:charged"; } INSTANCE.configVersion=7; }
            // The multiplier and reduction are reset only when they equal 3 and 1.2 exactly, so
            // values a user chose differently survive. The minimum interval is clamped up to 3,
            // which validate requires.
            if (INSTANCE.configVersion < 8) { Files.copy(path, path.resolveSibling("arcane_manifestation.pre-1.0.11.json"), StandardCopyOption.REPLACE_EXISTING); if(INSTANCE.damageIntervalMultiplier==3)INSTANCE.damageIntervalMultiplier=2; if(INSTANCE.damageIntervalReductionSeconds==1.2)INSTANCE.damageIntervalReductionSeconds=2; INSTANCE.minimumDamageIntervalSeconds=Math.max(3,INSTANCE.minimumDamageIntervalSeconds); INSTANCE.configVersion=8; }
            // Validation runs after migration, so migrated values are checked. A rejected
            // configuration throws before the write below and leaves the file on disk untouched.
            validate(INSTANCE);
            // Writing back persists the migrated values, the filled-in caster names and
            // configVersion 8.
            Files.writeString(path, gson.toJson(INSTANCE));
        } catch (Exception exception) { throw new IllegalStateException("Invalid Arcane Manifestation configuration: " + path, exception); }
    }
    /**
     * Signals failure by throwing IllegalArgumentException; load wraps that in its own exception.
     */
    static void validate(Settings settings) {
        if (settings==null || settings.playerMinimumHitSeconds<3 || settings.playerMaximumHitSeconds>8 || settings.playerMinimumHitSeconds>settings.playerMaximumHitSeconds || settings.schools.isEmpty() || settings.manaCost<0 || settings.clashDrainPerSecond<=0 || settings.bossRadius<1 || settings.formationTicks<1 || settings.circleGrowthTicks<1 || settings.bossClashSeconds<1 || settings.damageIntervalMultiplier<1 || settings.minimumDamageIntervalSeconds<3 || settings.maxDebuffAmplifier<0 || settings.weaknessAmplifier<0 || settings.deadKingFirstHealth<=0 || settings.deadKingFirstHealth>1 || settings.deadKingSecondHealth<=0 || settings.deadKingSecondHealth>1) throw new IllegalArgumentException("Invalid costs/timings/radius");
        Set<String> keys = new HashSet<>();
        // HashSet.add returns false on a repeat, so a second school keyed "fire" throws, as does
        // any excluded key or a value out of range.
        for (School s:settings.schools) if(!keys.add(s.key)||s.key.equals("sovereign")||List.of("relicron","infinity","tainted").contains(s.key)||s.interval<.5||s.damage<0||s.increment<0) throw new IllegalArgumentException("Invalid or excluded school: "+s.key);
        // This loop runs after the schools loop so keys holds every school key, and a caster
        // naming an unknown school is rejected.
        for (Boss b:settings.casters.values()) if(!keys.contains(b.school)||b.trigger<=0||b.trigger>1||b.points<0) throw new IllegalArgumentException("Invalid caster assignment");
    }
}
