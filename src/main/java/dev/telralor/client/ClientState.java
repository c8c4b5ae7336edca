package dev.telralor.client;

import dev.telralor.data.PlayerData;
import dev.telralor.system.DailyQuests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;

/** Everything the client mirrors from the server plus transient HUD state. */
public final class ClientState {
    /** A pop-up notice; start is set when it is shown. */
    public record Notice(int kind, String title, String body, long start, long duration) {}
    private ClientState() {}

    /** Synced from the server. */
    public static PlayerData data = new PlayerData();
    /** Goals synced from the server; goals[0] sets the daily quest scale (1000 = x1). */
    public static int[] goals = {1000, 1};

    /**
     * E.g. goals[0] = 1500 gives x1.5.
     */
    public static float questScale() { return goals[0] / 1000.0f; }

    public static final List<Notice> NOTICES = new ArrayList<>();
    public static final List<Notice> PENDING = new ArrayList<>();

    public static int flashColor;
    public static long flashStart, flashLength;

    public static String bigText;
    public static int bigTextColor;
    public static long bigTextStart;

    /** Promote queued notices into free slots, each start staggered. */
    public static void promote(long now) {
        // Drop notices whose time has run out.
        NOTICES.removeIf(n -> now - n.start > n.duration);
        // At most three notices show at once; the rest wait in PENDING.
        while (NOTICES.size() < 3 && !PENDING.isEmpty()) {
            Notice n = PENDING.remove(0);
            // Staggered by 120 per visible notice: into an empty list they start at now, now+120
            // and now+240. A start still in the future is not removed by the check above.
            NOTICES.add(new Notice(n.kind, n.title, n.body, now + NOTICES.size() * 120L, n.duration));
        }
    }

    public static void sync(CompoundTag tag) {
        data = PlayerData.load(tag);
        tag.getIntArray("goals").ifPresent(g -> {
            if (g.length >= 2) goals = g;
        });
    }

    /** Overworld ticks left until the daily quest resets. */
    public static int questTicksLeft() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return 0;
        // One day is 24000 ticks, so clock time 30000 leaves 24000 - 6000 = 18000; right at the
        // reset it returns 24000, not 0.
        return (int) (DailyQuests.DAY_TICKS - (level.getOverworldClockTime() % DailyQuests.DAY_TICKS));
    }

    public static void notice(int kind, String title, String body) {
        // A 100-character body lasts 4000 + 3000 = 7000.
        long dur = 4000L + body.length() * 30L;
        // Queued with no start time — promote() moves it into a slot and
        // starts it when there is room; at most 12 wait, oldest dropped.
        PENDING.add(new Notice(kind, title, body, 0L, dur));
        while (PENDING.size() > 12) PENDING.remove(0);
    }

    public static void flash(int argb, long ms) {
        flashColor = argb;
        flashStart = System.currentTimeMillis();
        flashLength = ms;
    }

    public static void bigText(String text, int color) {
        bigText = text;
        bigTextColor = color;
        bigTextStart = System.currentTimeMillis();
    }
}
