/*
 * Keeps the client's overlay toggles as fields of one instance that is loaded from and saved to a
 * JSON file in the Fabric config directory. The Option enum ties each selectable overlay to one
 * field. Its get() and set() go through whatever instance is current, and set() saves at once, so
 * each change outlasts a restart. setAll() flips every option together and keeps the master HUD
 * flag on.
 */
package dev.telralor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.telralor.TelraLor;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** config/telralor-client.json — what the System writes across your screen. */
public class ClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * load() may swap this object out, which is why Option reads it on each call instead of
     * keeping a reference.
     */
    private static ClientConfig instance = new ClientConfig();

    /**
     * Has no Option constant, so /slhud cannot switch it off, and setAll() forces it back to true.
     */
    public boolean showSystemHud = true;
    public boolean showStatusPanel = true;
    public boolean showQuestTracker = true;
    public boolean showNotices = true;
    public boolean showScreenEffects = true;
    public boolean showBigText = true;
    public boolean showArisePrompt = true;

    public static ClientConfig get() {
        return instance;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(TelraLor.MOD_ID + "-client.json");
    }

    /**
     * Missing keys keep their defaults because Gson builds the object through the no-arg
     * constructor; the save() afterwards writes the completed file back.
     */
    public static void load() {
        try {
            // If reading or parsing throws, control jumps to the catch and save() is skipped, so
            // the unreadable file is left as it is.
            if (Files.exists(path())) {
                try (Reader r = Files.newBufferedReader(path())) {
                    ClientConfig loaded = GSON.fromJson(r, ClientConfig.class);
                    if (loaded != null) instance = loaded;
                }
            }
            save();
        } catch (Exception e) {
            TelraLor.LOG.warn("Could not read client config, using defaults", e);
        }
    }

    /**
     * Errors are logged, not thrown, so callers such as Option.set never fail because of disk
     * problems.
     */
    public static void save() {
        try (Writer w = Files.newBufferedWriter(path())) {
            GSON.toJson(instance, w);
        } catch (Exception e) {
            TelraLor.LOG.warn("Could not save client config", e);
        }
    }

    /** The individually selectable overlays. */
    public enum Option {
        STATUS("status", "Status panel (top-left)"),
        QUEST("quest", "Daily Quest box"),
        NOTICES("notices", "Pop-up notices"),
        EFFECTS("effects", "Screen flashes"),
        TEXT("text", "Big ARISE / LEVEL UP text"),
        ARISE("arise", "ARISE prompt");

        public final String id;
        public final String label;

        Option(String id, String label) {
            this.id = id;
            this.label = label;
        }

        public boolean get() {
            ClientConfig c = instance;
            return switch (this) {
                case STATUS -> c.showStatusPanel;
                case QUEST -> c.showQuestTracker;
                case NOTICES -> c.showNotices;
                case EFFECTS -> c.showScreenEffects;
                case TEXT -> c.showBigText;
                case ARISE -> c.showArisePrompt;
            };
        }

        public void set(boolean v) {
            ClientConfig c = instance;
            switch (this) {
                case STATUS -> c.showStatusPanel = v;
                case QUEST -> c.showQuestTracker = v;
                case NOTICES -> c.showNotices = v;
                case EFFECTS -> c.showScreenEffects = v;
                case TEXT -> c.showBigText = v;
                case ARISE -> c.showArisePrompt = v;
            }
            save();
        }
    }

    /** Turn every overlay on or off together (/slhud hide | show); the HUD itself stays enabled. */
    public static void setAll(boolean v) {
        // Each set() saves on its own, so this writes the file once per option and once more
        // below.
        for (Option o : Option.values()) o.set(v);
        instance.showSystemHud = true;
        save();
    }
}
