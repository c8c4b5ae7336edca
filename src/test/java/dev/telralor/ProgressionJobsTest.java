/*
 * Job tests that drive the game host through Console lines and then check the player's saved
 * record, the HUD and GUI text, the client's notice lists and the config file. Every test joins a
 * new player through Console.fresh, but the static client notice lists, SLConfig's instance and
 * the config file on disk carry over between tests. So notice checks clear the lists first, and
 * tests that change config fields or the file put them back in a finally block or through
 * withConfig.
 */
package dev.telralor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.telralor.client.ClientState;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.net.Payloads;
import dev.telralor.system.Stat;
import dev.telralor.system.SystemEngine;
import dev.telralor.system.Title;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J01-J04, J17-J19: awakening, levels, stats, titles, the admin command, the config, saving and sync. */
class ProgressionJobsTest {
    /**
     * Reads the server's current record for the player, so checks made after a tick see what the
     * commands changed.
     */
    private static PlayerData data(ServerPlayer p) {
        return PlayerDataManager.get(p);
    }

    /** Notices the client holds, shown or queued; cleared first so earlier tests' notices do not count. */
    private static String notices() {
        // Joins the shown and queued notices as "title: body" lines into one string so a single
        // contains or regex check covers both lists; it does not clear them, so callers run
        // clearNotices first.
        StringBuilder b = new StringBuilder();
        for (ClientState.Notice n : ClientState.NOTICES) b.append(n.title()).append(": ").append(n.body()).append('\n');
        for (ClientState.Notice n : ClientState.PENDING) b.append(n.title()).append(": ").append(n.body()).append('\n');
        return b.toString();
    }

    /**
     * Both lists are static and outlive a test, so anything left by an earlier test would satisfy
     * a later check.
     */
    private static void clearNotices() {
        ClientState.NOTICES.clear();
        ClientState.PENDING.clear();
    }

    /** Runs the config file with that text through SLConfig.load, then puts the instance and the file back. */
    private static void withConfig(String json, Runnable check) throws Exception {
        // The file must already exist, since its bytes are read before the write. The instance is
        // put back by assignment and the old bytes are rewritten, but load is not called again.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("telralor.json");
        byte[] before = Files.readAllBytes(file);
        SLConfig saved = SLConfig.INSTANCE;
        try {
            Files.writeString(file, json);
            SLConfig.load();
            check.run();
        } finally {
            SLConfig.INSTANCE = saved;
            Files.write(file, before);
        }
    }

    /**
     * Wraps the checked IO exception so the helper can be called inside Runnable lambdas.
     */
    private static String configFile() {
        try {
            return Files.readString(FabricLoader.getInstance().getConfigDir().resolve("telralor.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void J01_awakening() {
        ServerPlayer p = Console.fresh("p4-awaken");
        clearNotices();
        // The box prints the Player-only action bar line and also opens the awakening screen once
        // 70 ticks have passed.
        List<String> out = Console.run("/give telralor:random_box", "use", "tick 70");
        Console.assertShown(out, "[actionbar] Only a Player can use this.", "[screen] AwakeningScreen opened");
        assertTrue(notices().contains("NOTIFICATION: You have acquired the qualifications"));
        // Declining reopens the screen with its question and a warning, and leaves the player
        // unawakened.
        out = Console.run("click Decline", "tick", "screen");
        Console.assertShown(out, "[screen] AwakeningScreen opened", "[gui] Will you accept?");
        assertTrue(notices().contains("WARNING: If you choose to decline"));
        assertFalse(data(p).awakened);
        // Zeroed first so that the 700 checked below can only come from Accept.
        ClientState.flashLength = 0;
        out = Console.run("click Accept", "tick", "hud");
        assertTrue(data(p).awakened);
        Console.assertShown(out, "[hud] Lv. 1", "[hud] MP 100/100");
        assertTrue(notices().matches("(?s).*PLAYER: .*SYSTEM: .*DAILY QUEST HAS ARRIVED.*"), notices());
        assertEquals(700, ClientState.flashLength);
        // Three notices show at once: the quest's waits for the first ones to fade.
        for (int i = 0; i < 50; i++) {
            // Polls at most 50 rounds of "wait 250" and returns as soon as the quest line reaches
            // the HUD.
            if (Console.joined(Console.run("wait 250", "hud")).contains("[hud] DAILY QUEST HAS ARRIVED")) return;
        }
        fail("DAILY QUEST HAS ARRIVED never shown");
    }

    @Test
    void J02_levelsFromKills() {
        ServerPlayer p = Console.fresh("p4-kills");
        Console.run("/telralor awaken", "/give telralor:kamishs_wrath");
        clearNotices();
        for (int i = 0; i < 2; i++) Console.run("/summon telralor:steel_fanged_lycan 0 64 3", "attack", "attack", "attack");
        List<String> out = Console.run("tick", "hud");
        // Level 2 with EXP 0/42 means the two kills gave exactly 28 XP, which is xpToNext(1), with
        // no surplus.
        Console.assertShown(out, "[hud] Lv. 2", "[hud] EXP 0/42   +5 points!", "[hud] LEVEL UP!");
        assertEquals(2, data(p).totalKills);
        // Health is lowered so the equality check below proves that levelling up heals to full.
        p.setHealth(3);
        clearNotices();
        out = Console.run("/telralor xp 5000", "tick", "hud");
        Console.assertShown(out, "[hud] Lv. 19", "+90 points!");
        assertEquals(p.getMaxHealth(), p.getHealth());
        String n = notices();
        // 85 points is 5 for each of the 17 levels from 2 to 19; the HUD's 90 adds the 5 still
        // unspent from the kills.
        assertTrue(n.contains("LEVEL UP!: You have reached Lv. 19.  (+85 stat points)"), n);
        for (String s : new String[] {"[Sprint]", "[Bloodlust]", "[Stealth]"}) assertTrue(n.contains("SKILL ACQUIRED: " + s), n);
        assertFalse(n.contains("[Shadow Extraction]"), n);
    }

    @Test
    void J03_statPoints() {
        ServerPlayer p = Console.fresh("p4-stats");
        double dmg = p.getAttributeValue(Attributes.ATTACK_DAMAGE), speed = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
        List<String> out = Console.run("/telralor awaken", "/telralor points 12", "tick", "key V",
                "click +", "click + 2 shift", "click + 3 shift", "click + 4 shift", "tick", "screen", "click + 5");
        // The 12 points go 1 STR, 5 AGI, 5 VIT and then only the 1 left to INT, so a shift click
        // spends at most what remains. Each stat starts at 10. MP 110 at INT 11 and MP 150 at INT
        // 15 elsewhere match 10 per INT point, and HP 23 is 22.5 rounded.
        Console.assertShown(out, "STR:\n[gui] 11", "AGI:\n[gui] 15", "VIT:\n[gui] 15", "INT:\n[gui] 11",
                "[gui] 20/23", "[gui] 100/110", "Available Ability Points: 0", "[click] + is inactive");
        // One STR point adds 0.3 damage; five AGI points scale speed by 1.0175, which is 0.0035
        // each.
        assertEquals(dmg + 0.3, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(speed * 1.0175, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(22.5f, p.getMaxHealth());
        assertEquals(0.02, p.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
        // A raw ADD_STAT sent with no points left must leave every stat unchanged, fifth stat
        // included.
        ClientPlayNetworking.send(new Payloads.Action(Payloads.Action.ADD_STAT, 0));
        Console.run("tick");
        assertArrayEquals(new int[] {11, 15, 15, 11, 10}, data(p).stats);
    }

    @Test
    void J04_titles() {
        ServerPlayer p = Console.fresh("p4-titles");
        List<String> out = Console.run("/telralor jobchange", "tick", "key V", "screen");
        // After jobchange the screen shows Knight Slayer and STR 16 with the +6 bonus in brackets.
        Console.assertShown(out, "TITLE:\n[gui] Knight Slayer", "STR:\n[gui] 16 (+6)");
        Console.run("/telralor level 100", "tick");
        assertTrue(data(p).hasTitle(Title.SHADOW_MONARCH));
        String[] dirs = {">", ">", ">", "<"};
        int[] seen = new int[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            Console.run("click " + dirs[i], "tick");
            seen[i] = data(p).activeTitle;
        }
        // The player owns ordinals 3 and 5, and the cycle passes through None (-1): from 3, ">"
        // gives 5, then None, then wraps to 3, and "<" goes back to None.
        assertArrayEquals(new int[] {5, -1, 3, -1}, seen);
        Console.assertShown(Console.run("screen"), "TITLE:\n[gui] None", "STR:\n[gui] 10");
        // Asks for a title the player does not own; the active title must stay at -1.
        ClientPlayNetworking.send(new Payloads.Action(Payloads.Action.SET_TITLE, Title.WOLF_SLAYER.ordinal()));
        Console.run("tick");
        assertEquals(-1, data(p).activeTitle);
    }

    @Test
    void J17_adminCommand() {
        ServerPlayer p = Console.fresh("p4-admin");
        List<String> out = Console.run("/telralor level 500", "/telralor xp 0");
        // The command bounds level to at most 100 and xp to at least 1, and a rejected command
        // does not awaken the player.
        Console.assertShown(out, "Number 500 is above the maximum 100", "Number 0 is below the minimum 1");
        assertFalse(data(p).awakened);
        Console.run("/telralor xp 100", "/telralor points 3", "/telralor jobchange", "/telralor level 12");
        PlayerData d = data(p);
        // These commands awaken the player without /telralor awaken. 58 is the 3 points given plus
        // 5 for each of the 11 levels from 1 to 12.
        assertEquals(List.of(true, 12, 1, 58), List.of(d.awakened, d.level, d.job, d.statPoints));
        out = Console.run("/telralor gate 2", "/telralor gate 3 true", "tick", "entities");
        Console.assertShown(out, "\"[ C-Rank Gate ]\"", "\"[ Red Gate ]\"");
        d.mana = 1;
        d.cooldowns[0] = 50;
        Console.run("/telralor mana", "/telralor quest complete", "tick 10");
        // The mana command refills to 100, and completing the quest clears the first cooldown and
        // sets qDone.
        assertEquals(List.of(100f, 0, true), List.of(d.mana, d.cooldowns[0], d.qDone));
        Console.run("/telralor quest penalty", "tick");
        assertTrue(d.penalty);
        assertEquals("telralor:penalty_zone", p.level().dimension().identifier().toString());
        Console.assertShown(Console.run("/telralor reset"), "System data reset.");
        assertFalse(data(p).awakened);
        p.setPermissionLevel(0);
        // At permission level 0 the command tree is unknown, so awaken is never reached.
        Console.assertShown(Console.run("/telralor awaken"), "[error] Unknown or incomplete command");
        assertFalse(data(p).awakened);
    }

    @Test
    void J18_serverConfig() throws Exception {
        ServerPlayer p = Console.fresh("p4-config");
        withConfig("{\"xpMultiplier\": 2}", () -> {
            assertEquals(2.0, SLConfig.get().xpMultiplier);
            // Loading a file that holds only one key writes the missing defaults back to the file.
            assertTrue(configFile().contains("\"redGateChance\": 0.08"), configFile());
            Console.run("/telralor xp 14", "tick");
            // 14 XP times 2 is 28, exactly xpToNext(1), so the player reaches level 2 with 0 XP
            // left over.
            assertEquals(List.of(2, 0), List.of(data(p).level, data(p).xp));
        });
    }

    @Test
    void J19_savingAndSync() {
        ServerPlayer p = Console.fresh("p4-save");
        Console.run("/telralor level 3", "/telralor jobchange", "tick", "key V", "click + 3 shift", "click + 4 shift", "tick");
        // Keeps the second line of the data dump so it can be compared after rejoining.
        String before = Console.joined(Console.run("data")).split("\n")[1];
        p.setHealth(21.5f);
        List<String> out = Console.run("leave", "join", "data", "hud");
        // Health 21.5 shows as 22 out of 23 (22.5 rounded), and mana stays at 100 while the five
        // INT points raised the maximum to 150.
        Console.assertShown(out, before, "[hud] Lv. 3", "[hud] MP 100/150", "[hud] HP 22/23");
        ServerPlayer back = Host.player();
        assertNotSame(p, back);
        float scale = SLConfig.get().questScale;
        try {
            SLConfig.get().questScale = 1.5f;
            Console.run("/summon telralor:igris 0 64 3");
            // Ticks at most 200 times, until the player object changes when the summoned mob's
            // fight ends in a respawn.
            for (int i = 0; i < 200 && Host.player() == back; i++) Console.run("tick");
            Console.run("tick");
            // The client's goals reflect questScale 1.5, read after one more tick so the sync has
            // arrived.
            assertArrayEquals(new int[] {1500, 1}, ClientState.goals);
        } finally {
            SLConfig.get().questScale = scale;
        }
        ServerPlayer reborn = Host.player();
        assertNotSame(back, reborn);
        PlayerData d = data(reborn);
        // Level, title and VIT survive the respawn, and mana is refilled to the new maximum of 150
        // on both the server and the client.
        assertEquals(List.of(3, 3, 15, 150f, 150f), List.of(d.level, d.activeTitle, d.stats[2], d.mana, ClientState.data.mana));
        assertEquals(22.5f, reborn.getMaxHealth());
    }

    @Test
    void xpCurveAndEveryAwardGivesOne() {
        // The XP curve needs 28 XP at level 1, 42 at level 2 and 245 at level 10.
        assertArrayEquals(new int[] {28, 42, 245}, new int[] {PlayerData.xpToNext(1), PlayerData.xpToNext(2), PlayerData.xpToNext(10)});
        ServerPlayer p = Console.fresh("p4-curve");
        SystemEngine.awaken(p);
        PlayerData d = data(p);
        double mult = SLConfig.get().xpMultiplier;
        try {
            SLConfig.get().xpMultiplier = 0.1;
            SystemEngine.addXp(p, 3);
            // 3 × 0.1 is 0.3, yet the award still adds 1 XP, so every nonzero award gives at least
            // one point.
            assertEquals(1, d.xp);
        } finally {
            SLConfig.get().xpMultiplier = mult;
        }
    }

    @Test
    void levelStopsAtMaxLevelKeepingSurplus() {
        ServerPlayer p = Console.fresh("p4-cap");
        SystemEngine.awaken(p);
        PlayerData d = data(p);
        int cap = SLConfig.get().maxLevel;
        try {
            SLConfig.get().maxLevel = 4;
            SystemEngine.addXp(p, 1000);
            int left = 1000 - PlayerData.xpToNext(1) - PlayerData.xpToNext(2) - PlayerData.xpToNext(3);
            // 1000 XP with a cap of 4 climbs three levels for 15 points, and the surplus past
            // those levels is kept as XP.
            assertEquals(List.of(4, left, 15), List.of(d.level, d.xp, d.statPoints));
            SystemEngine.addXp(p, 50);
            // At the cap, further XP is not added.
            assertEquals(left, d.xp);
            // Reaching 100 unlocks Shadow Monarch; the level-up heal covers its VIT and INT.
            SLConfig.get().maxLevel = cap;
            SystemEngine.addXp(p, 1_000_000);
            // Both health and mana end at full, even with Shadow Monarch's VIT and INT bonuses.
            assertEquals(List.of(100, p.getMaxHealth(), (float) d.maxMana()), List.of(d.level, p.getHealth(), d.mana));
        } finally {
            SLConfig.get().maxLevel = cap;
        }
    }

    @Test
    void titleBitsFirstEquippedAndBonusOnlyWhileOwned() {
        ServerPlayer p = Console.fresh("p4-bits");
        SystemEngine.awaken(p);
        PlayerData d = data(p);
        SystemEngine.unlockTitle(p, Title.DEMON_HUNTER);
        d.lycanKills = 29;
        // 29 lycan kills are one short of the threshold.
        SystemEngine.checkTitles(p, d);
        assertFalse(d.hasTitle(Title.WOLF_SLAYER));
        d.lycanKills = 30;
        SystemEngine.checkTitles(p, d);
        // Bits 0 and 2 are set, and Wolf Slayer (ordinal 2) is the active title.
        assertEquals(List.of(0b101, 2), List.of(d.unlockedTitles, d.activeTitle));
        // The title's bonus lifts STR and SENSE to 15, raises max mana to 150 and brings max
        // health to 22.5.
        assertEquals(List.of(15, 15, 150), List.of(d.stat(Stat.STR), d.stat(Stat.SENSE), d.maxMana()));
        assertEquals(22.5f, p.getMaxHealth());
        // King Hunter is not owned, so once it is set as active its bonus drops out: STR goes back
        // to 10 and max mana to 100.
        d.activeTitle = Title.KING_HUNTER.ordinal();
        assertEquals(List.of(10, 100), List.of(d.stat(Stat.STR), d.maxMana()));
    }

    @Test
    void levelCommandDownSetsLevelAndClearsXp() {
        ServerPlayer p = Console.fresh("p4-down");
        Console.run("/telralor level 20", "/telralor xp 50");
        int points = data(p).statPoints;
        List<String> out = Console.run("/telralor level 5", "tick", "hud");
        // Lowering the level resets XP to 0 and leaves the unspent stat points untouched.
        assertEquals(List.of(5, 0, points), List.of(data(p).level, data(p).xp, data(p).statPoints));
        Console.assertShown(out, "[hud] Lv. 5", "[hud] EXP 0/");
    }

    @Test
    void configMalformedLeftAloneEmptyKeepsDefaults() throws Exception {
        SLConfig before = SLConfig.get();
        String bad = "{\"xpMultiplier\": 2,, oops";
        withConfig(bad, () -> {
            // A malformed file leaves the same instance in place and the file text as it was.
            assertSame(before, SLConfig.get());
            assertEquals(bad, configFile());
        });
        withConfig("", () -> {
            assertSame(before, SLConfig.get());
            // An empty file also keeps the instance, but the file is rewritten with the default
            // values.
            assertTrue(configFile().contains("\"maxLevel\": 100"), configFile());
        });
    }
}
