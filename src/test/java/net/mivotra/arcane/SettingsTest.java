/*
 * Exercises Settings loading, migration and validation against the bundled arcane_defaults.json
 * resource. Most tests go through load, which writes the defaults with a chosen configVersion and
 * an edit into a temporary file and calls Settings.load on it. Assertions then read the shared
 * Settings.INSTANCE that the load fills, or the file it rewrites. Each migration test pins the
 * version just below one step and checks which edited values that step overwrites and which it
 * keeps. validate is also called directly on objects Gson builds from the defaults, skipping the
 * file and migration path.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    /**
     * JUnit gives each test its own new directory, so the backups written beside the loaded file
     * start absent and one test's files cannot satisfy another test's existence checks.
     */
    @TempDir Path dir;

    /**
     * Parses the resource anew on every call, so an edit to one result never leaks into a later
     * load or into the reference values it is compared with.
     */
    static JsonObject defaults() {
        return JsonParser.parseReader(new InputStreamReader(SettingsTest.class.getResourceAsStream("/arcane_defaults.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }
    /**
     * Searches the raw JSON by each school's key field; an unknown key fails the test with the key
     * as its message instead of handing null to a later addProperty.
     */
    static JsonObject school(JsonObject config, String key) {
        for (var s : config.getAsJsonArray("schools")) if (s.getAsJsonObject().get("key").getAsString().equals(key)) return s.getAsJsonObject();
        throw new AssertionError(key);
    }
    static JsonObject caster(JsonObject config, String id) { return config.getAsJsonObject("casters").getAsJsonObject(id); }
    /**
     * Reads from Settings.INSTANCE, so it sees only the outcome of the most recent load.
     */
    static Settings.School school(String key) { return Settings.INSTANCE.schools.stream().filter(s -> s.key.equals(key)).findFirst().orElseThrow(); }

    /** Writes the defaults, changed by the edit and given this configVersion (or none when negative), and loads them. */
    Path load(int version, Consumer<JsonObject> edit) throws Exception {
        JsonObject config = defaults();
        // Zero counts as a version and is written. The edit runs afterwards, so it could still
        // override configVersion.
        if (version < 0) config.remove("configVersion"); else config.addProperty("configVersion", version);
        edit.accept(config);
        // The tests look for the migration backups, such as arcane_manifestation.pre-1.0.3.json,
        // beside this fixed name.
        Path file = dir.resolve("arcane_manifestation.json");
        Files.writeString(file, config.toString());
        Settings.load(file);
        return file;
    }

    @Test
    void firstStartWritesTheDefaultsAndASecondStartReadsThemBack() throws Exception {
        // The first start creates the file with content equal to the defaults as a JSON tree. The
        // second load must leave the text unchanged byte for byte and report configVersion 8.
        Host.start();
        Path file = Host.gameDir.resolve("config/arcane_manifestation.json");
        String written = Files.readString(file);
        assertEquals(defaults(), JsonParser.parseString(written));
        Settings.load();
        assertEquals(written, Files.readString(file));
        assertEquals(8, Settings.INSTANCE.configVersion);
    }

    @Test
    void anUnversionedFileIsMigratedWithItsBackups() throws Exception {
        // An unversioned file passes through every step. Each of the three backups holds the
        // untouched original, not an intermediate stage, and the former default multiplier 3
        // becomes 2 as in the before-version-8 test.
        Path file = load(-1, c -> c.addProperty("damageIntervalMultiplier", 3));
        String original = Files.readString(dir.resolve("arcane_manifestation.pre-1.0.3.json"));
        assertFalse(JsonParser.parseString(original).getAsJsonObject().has("configVersion"));
        assertEquals(original, Files.readString(dir.resolve("arcane_manifestation.pre-1.0.10.json")));
        assertEquals(original, Files.readString(dir.resolve("arcane_manifestation.pre-1.0.11.json")));
        assertEquals(8, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("configVersion").getAsInt());
        assertEquals(2, Settings.INSTANCE.damageIntervalMultiplier);
        assertEquals(3, Settings.INSTANCE.minimumDamageIntervalSeconds);
    }

    @Test
    void anInvalidFileStopsLoadingNamingTheFile() {
        // Both edits are written at version 8, so no migration step repairs them: a hit-window
        // minimum of 2, and a caster naming a school that does not exist.
        for (Consumer<JsonObject> edit : List.<Consumer<JsonObject>>of(c -> c.addProperty("playerMinimumHitSeconds", 2),
                c -> caster(c, "cataclysm:ignis").addProperty("school", "nonexistent"))) {
            IllegalStateException e = assertThrows(IllegalStateException.class, () -> load(8, edit));
            assertTrue(e.getMessage().contains(dir.resolve("arcane_manifestation.json").toString()));
        }
    }

    @Test
    void validateRejectsEachBadSetting() {
        Gson gson = new Gson();
        // Each entry breaks one rule, mostly by stepping just past a bound: 2.9 and 8.1 for the
        // hit window, zero counts and durations, negative costs and amplifiers, health thresholds
        // of 0 and 1.1, an empty or duplicated school list, the first school renamed to sovereign
        // or tainted, and caster triggers of 0 and 1.5.
        List<Consumer<Settings>> bad = List.of(s -> s.playerMinimumHitSeconds = 2.9, s -> s.playerMaximumHitSeconds = 8.1,
                s -> { s.playerMinimumHitSeconds = 6; s.playerMaximumHitSeconds = 5; }, s -> s.schools.clear(), s -> s.manaCost = -1,
                s -> s.clashDrainPerSecond = 0, s -> s.bossRadius = .5, s -> s.formationTicks = 0, s -> s.circleGrowthTicks = 0,
                s -> s.bossClashSeconds = 0, s -> s.damageIntervalMultiplier = .9, s -> s.minimumDamageIntervalSeconds = 2.9,
                s -> s.maxDebuffAmplifier = -1, s -> s.weaknessAmplifier = -1, s -> s.deadKingFirstHealth = 0, s -> s.deadKingSecondHealth = 1.1,
                s -> s.schools.add(s.schools.get(0)), s -> s.schools.get(0).key = "sovereign", s -> s.schools.get(0).key = "tainted",
                s -> s.schools.get(1).interval = .4, s -> s.schools.get(1).damage = -1, s -> s.schools.get(1).increment = -1,
                s -> s.casters.get("cataclysm:ignis").school = "relicron", s -> s.casters.get("cataclysm:ignis").trigger = 0,
                s -> s.casters.get("cataclysm:ignis").trigger = 1.5, s -> s.casters.get("cataclysm:ignis").points = -1);
        // The unchanged defaults must pass, or every rejection below would prove nothing.
        Settings.validate(gson.fromJson(defaults(), Settings.class));
        assertThrows(IllegalArgumentException.class, () -> Settings.validate(null));
        for (Consumer<Settings> change : bad) {
            Settings settings = gson.fromJson(defaults(), Settings.class);
            change.accept(settings);
            assertThrows(IllegalArgumentException.class, () -> Settings.validate(settings));
        }
    }

    @Test
    void beforeVersion3ColoursAndParticlesComeFromTheDefaults() throws Exception {
        // Two schools get the same custom colour so the test can tell which colours a pre-3 load
        // resets: evocation returns to its default while fire keeps 0x123456. The removed
        // damageIntervalReductionSeconds comes back as 2.
        Consumer<JsonObject> edit = c -> { school(c, "evocation").addProperty("color", 0x123456); school(c, "fire").addProperty("color", 0x123456);
            school(c, "spirit").addProperty("particle", "x:y"); c.remove("damageIntervalReductionSeconds"); };
        load(2, edit);
        assertEquals(school("evocation").color, school(new Gson().fromJson(defaults(), Settings.class), "evocation").color);
        assertEquals(0x123456, school("fire").color);
        assertEquals("irons_spellbooks:soul_fire", school("spirit").particle);
        assertEquals(2, Settings.INSTANCE.damageIntervalReductionSeconds);
        // The same edit at version 3 keeps both custom values, so the reset applies only below 3.
        load(3, edit);
        assertEquals(0x123456, school("evocation").color);
        assertEquals("x:y", school("spirit").particle);
    }
    static Settings.School school(Settings settings, String key) { return settings.schools.stream().filter(s -> s.key.equals(key)).findFirst().orElseThrow(); }

    @Test
    void beforeVersion4TheDeadKingCastsCursed() throws Exception {
        // The dead king's school, trigger and second threshold are overwritten whatever was
        // edited: fire becomes cursed, and both .5 values become .25.
        load(3, c -> { caster(c, "irons_spellbooks:dead_king").addProperty("school", "fire"); caster(c, "irons_spellbooks:dead_king").addProperty("trigger", .5); c.addProperty("deadKingSecondHealth", .5); });
        Settings.Boss king = Settings.INSTANCE.casters.get("irons_spellbooks:dead_king");
        assertEquals("cursed", king.school);
        assertEquals(.25, king.trigger);
        assertEquals(.25, Settings.INSTANCE.deadKingSecondHealth);
    }

    @Test
    void beforeVersion5DamageDropsAndTheHitWindowResets() throws Exception {
        // At version 4 the 4-to-6 hit window resets to 3-to-8, fire's damage 2.0 ends at 1.5 and
        // ice's .3 at 0, and the emptied caster name is filled in again.
        load(4, c -> { c.addProperty("playerMinimumHitSeconds", 4); c.addProperty("playerMaximumHitSeconds", 6);
            school(c, "fire").addProperty("damage", 2.0); school(c, "ice").addProperty("damage", .3); caster(c, "cataclysm:scylla").addProperty("name", ""); });
        assertEquals(3, Settings.INSTANCE.playerMinimumHitSeconds);
        assertEquals(8, Settings.INSTANCE.playerMaximumHitSeconds);
        assertEquals(1.5, school("fire").damage);
        assertEquals(0, school("ice").damage);
        assertEquals("Scylla's Tempest Depths", Settings.INSTANCE.casters.get("cataclysm:scylla").name);
    }

    @Test
    void beforeVersion6FormerDefaultNamesAndIgnisColourAreReplaced() throws Exception {
        // Only text equal to a former default name is replaced, so the custom name My Court
        // survives. The ignis colour is replaced even from the arbitrary value 1.
        load(5, c -> { caster(c, "irons_spellbooks:dead_king").addProperty("name", "Dead King’s Sepulcher of the Unwritten Crown");
            caster(c, "cataclysm:ignis").addProperty("color", 1); caster(c, "cataclysm:maledictus").addProperty("name", "My Court"); });
        assertEquals("The Dead King's Throne of Ash", Settings.INSTANCE.casters.get("irons_spellbooks:dead_king").name);
        assertEquals(0xFF7A1A, Settings.INSTANCE.casters.get("cataclysm:ignis").color);
        assertEquals("My Court", Settings.INSTANCE.casters.get("cataclysm:maledictus").name);
    }

    @Test
    void beforeVersion7UnstableSymmetryShadowAndLightningChange() throws Exception {
        // Unstable's colour and particle and symmetry's colour are reset, shadow's particle is
        // cleared to an empty string, and lightning's emptied buff is restored.
        load(6, c -> { school(c, "unstable").addProperty("color", 1); school(c, "unstable").addProperty("particle", "");
            school(c, "symmetry").addProperty("color", 1); school(c, "shadow").addProperty("particle", "a:b"); school(c, "lightning").addProperty("buff", ""); });
        assertEquals(0x9900FF, school("unstable").color);
        assertEquals("bielgg_spells:glitch_particle", school("unstable").particle);
        assertEquals(0x38B88B, school("symmetry").color);
        assertEquals("", school("shadow").particle);
        assertEquals("irons_spellbooks:charged", school("lightning").buff);
    }

    @Test
    void beforeVersion8OnlyFormerDefaultIntervalsChange() throws Exception {
        // Former default intervals 3, 1.2 and 1.8 become 2, 2 and 3 and leave a pre-1.0.11 backup.
        // In the second load all three custom values survive.
        load(7, c -> { c.addProperty("damageIntervalMultiplier", 3); c.addProperty("damageIntervalReductionSeconds", 1.2); c.addProperty("minimumDamageIntervalSeconds", 1.8); });
        assertEquals(2, Settings.INSTANCE.damageIntervalMultiplier);
        assertEquals(2, Settings.INSTANCE.damageIntervalReductionSeconds);
        assertEquals(3, Settings.INSTANCE.minimumDamageIntervalSeconds);
        assertTrue(Files.exists(dir.resolve("arcane_manifestation.pre-1.0.11.json")));
        load(7, c -> { c.addProperty("damageIntervalMultiplier", 2.5); c.addProperty("damageIntervalReductionSeconds", 1.5); c.addProperty("minimumDamageIntervalSeconds", 4); });
        assertEquals(2.5, Settings.INSTANCE.damageIntervalMultiplier);
        assertEquals(1.5, Settings.INSTANCE.damageIntervalReductionSeconds);
        assertEquals(4, Settings.INSTANCE.minimumDamageIntervalSeconds);
    }
}
