/*
 * Drives the client-side HUD, screens, key bindings, the /slhud command, the notice queue, the
 * quest timer and entity rendering through scripted Console command lists, then checks the printed
 * lines and the static client state. Console.fresh gives the ServerPlayer that later commands act
 * on. ClientConfig switches are global and are saved to a file, so tests that touch them snapshot
 * the switches with cfg before a try and put them back with restore in finally. Notices live in
 * the static ClientState.NOTICES (showing) and PENDING (waiting) lists, which clearNotices empties
 * so entries from an earlier test cannot change counts or matches.
 */
package dev.telralor;

import static dev.telralor.Console.assertShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telralor.client.ClientConfig;
import dev.telralor.client.ClientConfig.Option;
import dev.telralor.client.ClientState;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.data.ShadowRecord;
import dev.telralor.entity.Appearance;
import dev.telralor.system.Skill;
import dev.telralor.system.Stat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class ClientJobsTest {
    /**
     * cfg and restore both index by this array's order, so a snapshot taken by one lines up with
     * the other; the master showSystemHud switch is a plain field, not an Option, so it gets its
     * own extra slot.
     */
    private static final Option[] OPTS = Option.values();

    /** The client config's switches, to put back after a test. */
    private static boolean[] cfg() {
        // One slot for each Option, plus a last slot at index OPTS.length for the master switch.
        boolean[] b = new boolean[OPTS.length + 1];
        for (int i = 0; i < OPTS.length; i++) b[i] = OPTS[i].get();
        b[OPTS.length] = ClientConfig.get().showSystemHud;
        return b;
    }

    private static void restore(boolean[] b) {
        for (int i = 0; i < OPTS.length; i++) OPTS[i].set(b[i]);
        ClientConfig.get().showSystemHud = b[OPTS.length];
        // Saving after restoring makes the config file hold the restored switches too, so a later
        // ClientConfig.load does not read back a test's changes.
        ClientConfig.save();
    }

    private static void clearNotices() {
        ClientState.NOTICES.clear();
        ClientState.PENDING.clear();
    }

    /** Whether a notice with that title is showing or waiting. */
    private static boolean queued(String title) {
        // Both lists are searched because a notice may still be waiting in PENDING or may already
        // have been promoted into NOTICES.
        return ClientState.NOTICES.stream().anyMatch(n -> n.title().equals(title))
                || ClientState.PENDING.stream().anyMatch(n -> n.title().equals(title));
    }

    private static String find(List<String> out, String part) {
        // Returns a "missing ..." text instead of null, so the result can serve as an assertion
        // message and an endsWith check fails on a readable value.
        return out.stream().filter(l -> l.contains(part)).findFirst().orElse("missing " + part);
    }

    /**
     * Awakening, level 30 and the job change are the setup that unlocks the shadow keys and HUD
     * parts used below.
     */
    private static final String[] NECROMANCER = {"/telralor awaken", "/telralor level 30", "/telralor jobchange"};
    /** A lycan killed by the player in front of it leaves a corpse at (0.5, 64, 2). */
    private static final String[] KILL = {"/give telralor:kamishs_wrath",
        "/summon telralor:steel_fanged_lycan 0.5 64 2", "attack", "attack", "tick"};

    @Test
    void J22_hud() {
        Console.fresh("p8hud");
        clearNotices();
        // VIT 15 makes max health 22.5; the level-up heals to it.
        List<String> out = Console.run("/telralor awaken", "/telralor points 5", "tick", "key V", "click + 3 shift",
                "tick", "/telralor level 5", "tick", "wait 300", "hud");
        assertShown(out, "[hud] Lv. 5", "[hud] E-Rank", "[hud] HP 23/23", "[hud] MP 100/100", "[hud] EXP 1/",
                "[hud] Z", "[hud] DAILY QUEST", "[hud] Run", "[hud] PLAYER", "[hud] LEVEL UP!");
        // Exactly three bare "[hud] i" lines are expected in this dump, no more and no fewer.
        assertEquals(3, out.stream().filter("[hud] i"::equals).count());
        // After the 300-tick wait, notices from this setup are still expected to be waiting in
        // PENDING.
        assertFalse(ClientState.PENDING.isEmpty());
        Console.run("/telralor jobchange");
        // With the job changed, the KILL script leaves the lycan at 0 health, and the HUD then
        // offers ARISE for one soul.
        assertShown(Console.run(KILL), "hp 0.0/24.0");
        assertShown(Console.run("hud"), "[hud] [R] ARISE   1 soul");
    }

    @Test
    void J23_windows() {
        // The snapshot comes before the try, so the finally block can restore it even if
        // Console.fresh fails.
        boolean[] saved = cfg();
        try {
            Console.fresh("p8windows");
            // Accepting the awakening, granting 2 points and clicking + once on the status screen
            // should leave 1 point unspent and STR at 11.
            List<String> out = Console.run("key V", "screen", "click Accept", "tick", "/telralor points 2", "tick",
                    "key V", "click +", "tick", "screen");
            assertShown(out, "[screen] AwakeningScreen opened", "[gui] Will you accept?", "[screen] StatusScreen opened",
                    "[gui] Available Ability Points: 1", "[gui] STR:\n[gui] 11");
            // The click is expected to reach the synced client copy of the player's data, not only
            // the screen's labels.
            assertEquals(11, ClientState.data.stats[Stat.STR.ordinal()]);
            assertShown(Console.run("click QUEST", "screen"), "[gui] [Daily Quest: ", "[gui] Time remaining: ");
            assertShown(Console.run("click SKILLS", "screen"), "[gui] [Z] ", "[gui] Locked: Job Change");
            assertShown(Console.run("click SHADOWS", "screen"), "[gui] Army: 0", "[gui] Complete the Job Change");
            // Clicking the quest row in the HUD tab flips the QUEST option itself, which the check
            // below reads directly.
            out = Console.run("click HUD", "screen", "click Daily Quest box: SHOWN", "screen");
            assertShown(out, "[gui] Hide ALL System overlays", "[gui] Daily Quest box:  HIDDEN");
            assertFalse(Option.QUEST.get());
        } finally {
            restore(saved);
        }
    }

    @Test
    void J24_keys() {
        boolean[] saved = cfg();
        try {
            Console.fresh("p8keys");
            Console.run(NECROMANCER);
            // Key J toggles the quest box, so a second press turns it back on.
            Console.run("key J");
            assertFalse(Option.QUEST.get());
            Console.run("key J");
            assertTrue(Option.QUEST.get());
            // While the master switch is off, the hud dump prints no "[hud]" line at all.
            List<String> out = Console.run("tick", "key K", "hud");
            assertShown(out, "[actionbar] System HUD: hidden (press K to show)");
            assertTrue(out.stream().noneMatch(l -> l.startsWith("[hud]")));
            // K turns the HUD back on, and G, N, Z and V then run in turn; Z leaves the dash
            // cooldown above zero, and a SHADOW STORAGE notice is expected among those queued.
            out = Console.run("key K", "key G", "tick", "key N", "tick", "key Z", "tick", "key V");
            assertShown(out, "[actionbar] System HUD: shown", "[actionbar] Bloodlust: 0 enemies paralysed",
                    "[screen] StatusScreen opened");
            assertTrue(ClientState.data.cooldowns[Skill.DASH.ordinal()] > 0);
            assertTrue(queued("SHADOW STORAGE"));
        } finally {
            restore(saved);
        }
    }

    @Test
    void J25_slhud() throws Exception {
        boolean[] saved = cfg();
        try {
            Console.fresh("p8slhud");
            // /slhud with no argument lists the switches, "quest off" hides the quest box,
            // "notices" hides pop-ups and "hide" turns every overlay off.
            List<String> out = Console.run("/slhud", "/telralor awaken", "tick", "/slhud quest off", "hud",
                    "/slhud notices", "/slhud hide");
            assertShown(out, "[chat]  quest - Daily Quest box: shown", "[chat] Daily Quest box: hidden",
                    "[chat] Pop-up notices: hidden", "[chat] All System overlays hidden.");
            assertFalse(out.contains("[hud] DAILY QUEST"));
            // A restart reads the file back.
            ClientConfig.load();
            // STATUS stays off after the reload, which shows that "hide" was written to the file
            // and not only to memory.
            assertFalse(Option.STATUS.get());
            out = Console.run("/slhud show", "/slhud nosuch");
            // An unknown subcommand is expected to print an error line, while "show" turns the
            // options back on.
            assertShown(out, "[chat] All System overlays shown.", "[error] ");
            assertTrue(Option.QUEST.get() && Option.ARISE.get());
            Path f = FabricLoader.getInstance().getConfigDir().resolve("telralor-client.json");
            // The file itself must hold the shown state under the key showQuestTracker.
            assertTrue(Files.readString(f).contains("\"showQuestTracker\": true"));
        } finally {
            restore(saved);
        }
    }

    @Test
    void J26_rendering() {
        ServerPlayer p = Console.fresh("p8render");
        Console.run(NECROMANCER);
        // A stored shadow with the orc appearance is what G raises below, drawn with OrcModel
        // under the shadow_soldier type.
        PlayerDataManager.get(p).shadows.add(new ShadowRecord(UUID.randomUUID(), Appearance.SHADOW_ORC.ordinal(), "Tusk", 0));
        // Summons one mob of each body family plus two gates, the second of which is red, as its
        // "[ Red Gate ]" name shows.
        List<String> out = Console.run("tick", "/summon telralor:knight 8 64 8", "/summon telralor:steel_fanged_lycan -8 64 8",
                "/summon telralor:giant_centipede 8 64 -8", "/summon telralor:high_orc -8 64 -8",
                "/summon telralor:soldier_ant 10 64 0", "/telralor gate 2", "/telralor gate 0 true", "key G", "tick", "render");
        // Gate lines follow GateRenderer.submit, which lifts the mesh 1.5 blocks after scaling by
        // riftScale: scale 1.56 gives 1.56 × 1.5 = 2.34 and scale 1.00 gives 1.50; "cubes 2" is
        // the rim plus the core.
        assertShown(out, "telralor:knight model KnightModel entity_cutout_no_cull(telralor:textures/entity/knight/knight.png)",
                "KnightModel eyes(telralor:textures/entity/knight/knight_eyes.png)",
                "LycanModel entity_cutout_no_cull(telralor:textures/entity/lycan/lycan.png)",
                "CentipedeModel entity_cutout_no_cull(telralor:textures/entity/centipede/centipede.png)",
                "telralor:high_orc model OrcModel entity_cutout_no_cull(telralor:textures/entity/orc/orc.png) colour FFFFFFFF order 0 cubes 8 scale 1.15 at (0.00, 1.72, 0.00)",
                "AntModel entity_cutout_no_cull(telralor:textures/entity/ant/ant.png)",
                "telralor:shadow_soldier model OrcModel entity_translucent_emissive(telralor:textures/entity/aura.png)",
                "RiftModel entity_translucent_emissive(telralor:textures/entity/gate.png)",
                "cubes 2 scale 1.56 at (0.00, 2.34, 0.00)", "FF4040 order 0 cubes 2 scale 1.00 at (0.00, 1.50, 0.00)",
                "name [ C-Rank Gate ]", "name [ Red Gate ]");
        // While the shadow is still rising it is drawn with shadow.png at some height other than
        // its resting 1.72; after 30 more ticks it has reached 1.72.
        String rising = "telralor:shadow_soldier model OrcModel entity_cutout_no_cull(telralor:textures/entity/orc/shadow.png)";
        assertTrue(out.stream().anyMatch(l -> l.contains(rising) && !l.endsWith("at (0.00, 1.72, 0.00)")), () -> find(out, rising));
        assertTrue(find(Console.run("tick 30", "render"), rising).endsWith("at (0.00, 1.72, 0.00)"));
        // Walking into the gate brings out an exit gate with only one cube, because
        // RiftModel.setupAnim hides the core for exits; scale 1.20 × 1.5 gives the 1.80 lift.
        assertShown(Console.run("walk 5", "tick 5", "render"),
                "RiftModel entity_translucent_emissive(telralor:textures/entity/gate_exit.png)", "cubes 1 scale 1.20 at (0.00, 1.80, 0.00)");
    }

    @Test
    void notices_queueUpToTwelveShowThreeStaggeredAndExpire() {
        clearNotices();
        try {
            // Fourteen notices into a queue that holds twelve drop the two oldest, so N2 becomes
            // the head.
            for (int i = 0; i < 14; i++) ClientState.notice(1, "N" + i, "");
            assertEquals(12, ClientState.PENDING.size());
            assertEquals("N2", ClientState.PENDING.get(0).title());
            // One promote shows three notices at once, each starting 120 later than the one before
            // it.
            ClientState.promote(1000);
            assertEquals(List.of(1000L, 1120L, 1240L), ClientState.NOTICES.stream().map(ClientState.Notice::start).toList());
            // Nothing expires at 5000, but at 5001 the notice that started at 1000 is gone and N5
            // fills the freed slot, starting 240 after this promote time.
            ClientState.promote(5000);
            assertEquals(3, ClientState.NOTICES.size());
            ClientState.promote(5001);
            assertEquals(List.of("N3", "N4", "N5"), ClientState.NOTICES.stream().map(ClientState.Notice::title).toList());
            assertEquals(5241L, ClientState.NOTICES.get(2).start());
            // A 100-character body is expected to get a 7000 duration.
            ClientState.notice(1, "long", "x".repeat(100));
            assertEquals(7000L, ClientState.PENDING.get(ClientState.PENDING.size() - 1).duration());
        } finally {
            clearNotices();
        }
    }

    @Test
    void questTimer_countsDownToTheEndOfTheDay() {
        Console.fresh("p8timer");
        Console.run("/telralor awaken", "tick");
        // day is t0 rounded down to the start of its 24000-tick day; for example, t0 = 30500 gives
        // 24000.
        long t0 = Host.server().overworld().getOverworldClockTime(), day = t0 / 24000 * 24000;
        try {
            List<String> out = Console.run("/time set " + (day + 6000), "hud");
            // At 6000 ticks into the day, 18000 ticks remain; at 20 ticks a second that is 900 s,
            // printed as 15:00.
            assertEquals(18000, ClientState.questTicksLeft());
            assertTrue(out.contains("[hud] 15:00"), () -> String.join("\n", out));
            // At 23000 ticks, 1000 ticks remain, which is 50 s, or 0:50.
            assertTrue(Console.run("/time set " + (day + 23000), "hud").contains("[hud] 0:50"));
        } finally {
            // The original clock time is set back so later tests see the same day position.
            Console.run("/time set " + t0);
        }
    }

    @Test
    void hud_eachPartFollowsItsSwitchAndTheMasterSwitchClearsCues() {
        boolean[] saved = cfg();
        try {
            ServerPlayer p = Console.fresh("p8parts");
            Console.run(NECROMANCER);
            // One soul is needed for the ARISE prompt to appear; sync sends it to the client
            // before the tick.
            PlayerDataManager.get(p).souls = 1;
            PlayerDataManager.sync(p);
            Console.run("tick");
            clearNotices();
            ClientState.notice(1, "P8 NOTE", "body");
            ClientState.bigText("BIG P8", 0xFFFFFFFF);
            // Each row pairs the line that its switch should hide with the next part's line, which
            // must still show; this proves the dump went on past the hidden part.
            String[][] parts = {{"[hud] Lv. 30", "[hud] DAILY QUEST"}, {"[hud] DAILY QUEST", "[hud] [R] ARISE   1 soul"},
                {"[hud] [R] ARISE   1 soul", "[hud] BIG P8"}, {"[hud] BIG P8", "[hud] P8 NOTE"}, {"[hud] P8 NOTE", null}};
            Option[] order = {Option.STATUS, Option.QUEST, Option.ARISE, Option.TEXT, Option.NOTICES};
            assertShown(Console.run("hud"), "[hud] Lv. 30", "[hud] DAILY QUEST", "[hud] [R] ARISE   1 soul", "[hud] BIG P8", "[hud] P8 NOTE");
            for (int i = 0; i < order.length; i++) {
                order[i].set(false);
                List<String> out = Console.run("hud");
                assertFalse(out.contains(parts[i][0]), parts[i][0]);
                if (parts[i][1] != null) assertShown(out, parts[i][1]);
            }
            // Switching TEXT and NOTICES off does more than hide them: the big text and both
            // notice lists are cleared.
            assertNull(ClientState.bigText);
            assertTrue(ClientState.NOTICES.isEmpty() && ClientState.PENDING.isEmpty());
            restore(saved);
            ClientState.notice(1, "P8 NOTE", "body");
            ClientState.bigText("BIG P8", 0xFFFFFFFF);
            // With the master switch off, the hud command prints only its own echo and also drops
            // the big text and the waiting notices.
            ClientConfig.get().showSystemHud = false;
            assertEquals(List.of("> hud"), Console.run("hud"));
            assertTrue(ClientState.bigText == null && ClientState.PENDING.isEmpty());
        } finally {
            restore(saved);
        }
    }

    @Test
    void statusWindow_pagesTheArmySevenRowsAtATime() {
        ServerPlayer p = Console.fresh("p8pages");
        Console.run(NECROMANCER);
        PlayerData d = PlayerDataManager.get(p);
        // Nine shadows make a first page of seven rows and a second page of two.
        for (int i = 0; i < 9; i++) {
            d.shadows.add(new ShadowRecord(UUID.randomUUID(), Appearance.SHADOW_SOLDIER.ordinal(), "Shade" + i, 0));
        }
        PlayerDataManager.sync(p);
        // On the first page, < has nothing before it, so a click reports it inactive.
        List<String> out = Console.run("tick", "key V", "click SHADOWS", "screen", "click <");
        assertShown(out, "[gui] Army: 9", "[gui] Shade0", "[gui] Shade6", "[click] < is inactive");
        assertFalse(out.contains("[gui] Shade7"));
        // After moving forward, the second page shows Shade7 and Shade8, and > has no further
        // page.
        out = Console.run("click >", "screen", "click >");
        assertShown(out, "[gui] Shade7", "[gui] Shade8", "[click] > is inactive");
        assertFalse(out.contains("[gui] Shade6"));
    }

    @Test
    void keyR_withShiftExtractsEveryCorpseWithinFourteenBlocks() {
        ServerPlayer p = Console.fresh("p8shift");
        Console.run(NECROMANCER);
        Console.run(KILL);
        // Turning round and walking 10 takes the player well away from the corpse at z = 2, but
        // within 14 blocks of it.
        Console.run("look 180 0", "walk 10", "tick");
        PlayerData d = PlayerDataManager.get(p);
        assertEquals(1, d.souls);
        clearNotices();
        // Plain R finds no target from here, so it queues the extraction notice and spends no MP.
        Console.run("/telralor mana", "key R", "tick");
        assertTrue(queued("SHADOW EXTRACTION"));
        assertEquals(d.maxMana(), d.mana);
        // Shift-R reaches the far corpse and is expected to spend more than half of ARISE's cost.
        Console.run("key R shift", "tick");
        assertTrue(d.mana < d.maxMana() - Skill.ARISE.mana / 2f, () -> "MP " + d.mana);
    }

    @Test
    void clientConfig_missingKeysKeepTheirDefaultsAndAreWrittenBack() throws Exception {
        boolean[] saved = cfg();
        Path f = FabricLoader.getInstance().getConfigDir().resolve("telralor-client.json");
        try {
            // The file is left with a single key, so load must fall back to defaults for every
            // other switch and then write those missing keys back.
            Files.writeString(f, "{\"showNotices\": false}");
            ClientConfig.load();
            assertFalse(Option.NOTICES.get());
            assertTrue(Option.STATUS.get() && ClientConfig.get().showSystemHud);
            assertTrue(Files.readString(f).contains("\"showStatusPanel\": true"));
        } finally {
            restore(saved);
        }
    }
}
