/*
 * Holds the mod's server-side tunables as public fields on one shared instance. load() replaces
 * that instance with whatever Gson parses from the JSON file in the Fabric config directory, then
 * writes it back out, so a new or partial file ends up listing every field.
 */
package dev.telralor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** config/telralor.json — read once at startup and written back with any missing values filled in. */
public class SLConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * load() replaces this object wholesale, so code holding an older reference would not see
     * loaded values.
     */
    public static SLConfig INSTANCE = new SLConfig();

    public double xpMultiplier = 1.0;
    public int statPointsPerLevel = 5;
    public int maxLevel = 100;
    public int jobChangeLevel = 10;
    public boolean dailyQuestEnabled = true;
    public float questScale = 1.0f;

    public boolean penaltyZoneEnabled = true;
    public int penaltyZoneSeconds = 120;
    public int maxSummonedShadows = 24;
    public int corpseLifetimeSeconds = 25;
    public int shadowRespawnSeconds = 30;

    public boolean gatesEnabled = true;
    public int gateSpawnIntervalSeconds = 480;
    public int maxGatesNearPlayer = 2;
    public int dungeonBreakMinutes = 30;
    /** Chance a spawned gate is a red gate. */
    public double redGateChance = 0.08;

    public static SLConfig get() {
        return INSTANCE;
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(TelraLor.MOD_ID + ".json");
        try {
            if (Files.exists(path)) {
                try (Reader r = Files.newBufferedReader(path)) {
                    // Gson builds the object through the no-arg constructor, so keys absent from
                    // the file keep the defaults above; an empty file yields null, hence the
                    // check.
                    SLConfig loaded = GSON.fromJson(r, SLConfig.class);
                    if (loaded != null) INSTANCE = loaded;
                }
            }
            // This write shares the read's try block, so a file that fails to parse skips the
            // write and is left untouched while defaults stay in use.
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(INSTANCE, w);
            }
        } catch (Exception e) {
            TelraLor.LOG.warn("Could not read config, using defaults", e);
        }
    }
}
