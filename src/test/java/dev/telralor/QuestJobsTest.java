/*
 * Drives the game through Console command scripts to check the daily quest cycle and the penalty
 * zone, then reads PlayerData, the client notice queues, and the player's dimension and position.
 * Each test starts from Console.fresh with a name of its own. Tests that change an SLConfig field
 * save it first and restore it in a finally block, because SLConfig.get hands out one shared
 * object that later tests also read. Notice checks look at both ClientState queues at once, so
 * clearNotices has to run before the script whose notices are asserted.
 */
package dev.telralor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dev.telralor.client.ClientState;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.registry.ModItems;
import dev.telralor.system.DailyQuests;
import dev.telralor.system.DailyQuests.Kind;
import dev.telralor.system.DailyQuests.Task;
import dev.telralor.system.Title;
import dev.telralor.world.WorldUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J07 daily quest and J08 penalty zone, and the quest rules they rest on. */
class QuestJobsTest {

    /**
     * Looks up the record of whatever player Host holds at the moment of the call; nothing is
     * cached here.
     */
    private static PlayerData data() {
        return PlayerDataManager.get(Host.player());
    }

    /** Titles of the notices the client holds, shown or waiting (they fade by the wall clock). */
    private static List<String> notices() {
        List<String> t = new ArrayList<>();
        // Shown notices come first, then waiting ones, so contains and frequency checks find a
        // notice whichever queue it sits in when the assertion runs.
        for (ClientState.Notice n : ClientState.NOTICES) t.add(n.title());
        for (ClientState.Notice n : ClientState.PENDING) t.add(n.title());
        return t;
    }

    /**
     * The queues and bigText are static on ClientState and would otherwise carry notices over from
     * earlier tests or earlier scripts.
     */
    private static void clearNotices() {
        ClientState.NOTICES.clear();
        ClientState.PENDING.clear();
        ClientState.bigText = null;
    }

    @Test
    void J07_dailyQuest() {
        Console.fresh("p5-quest");
        SLConfig c = SLConfig.get();
        float scale = c.questScale;
        // With a scale of 0.01 every goal rounds down to the floor of one, so a single kill and a
        // single meal finish the slay and eat tasks.
        c.questScale = 0.01f;
        try {
            clearNotices();
            List<String> lines = new ArrayList<>(List.of("/time set 0", "/telralor awaken", "walk 12", "jump",
                    "/summon minecraft:silverfish 0.5 64 14.5"));
            // The eight attacks kill the summoned silverfish, which gives the 1/1 the hud check
            // expects; tick 20 lets progress and notices settle before the hud and quest screen
            // are printed.
            lines.addAll(Collections.nCopies(8, "attack"));
            lines.addAll(List.of("tick 20", "hud", "key V", "click QUEST", "screen"));
            List<String> out = Console.run(lines.toArray(new String[0]));
            // The method reference builds the failure message only when the assertion fails.
            assertTrue(notices().contains("DAILY QUEST HAS ARRIVED  (Day 1/7)"), notices()::toString);
            Console.assertShown(out, "[hud] DAILY QUEST", "[hud] Slay monsters\n[hud] 1/1", "[hud] Eat meals\n[hud] 0/1",
                    "[gui] Slay monsters\n[gui] [1/1]", "[gui] [0/1]\n[gui] eat any food");

            // A full inventory: one bread stays, so the Random Box is dropped at the player.
            lines = new ArrayList<>(List.of("/give minecraft:bread 2"));
            // The bread takes one slot and 35 holy waters take the rest of the 36 main slots, so
            // eating one bread leaves no free slot for the reward.
            lines.addAll(Collections.nCopies(35, "/give telralor:holy_water_of_life"));
            // use eats one bread, which meets the eat goal of one and completes the quest; tick 10
            // gives the dropped box time to appear as an entity.
            lines.addAll(List.of("use", "tick 10"));
            Console.assertShown(Console.run(lines.toArray(new String[0])), "[use] SUCCESS");
            // The box is searched for among the level's entities, not in the inventory.
            assertTrue(Host.player().level().entityList().stream()
                    .anyMatch(e -> e instanceof ItemEntity i && i.getItem().is(ModItems.RANDOM_BOX)));
            PlayerData d = data();
            assertTrue(d.qDone);
            assertEquals(1, d.questsCompleted);
            assertTrue(notices().contains("DAILY QUEST COMPLETE"), notices()::toString);
            // The reward's 50 XP is what lifts level 1 to 2; its 3 points come on top of the level's.
            assertEquals(2, d.level);
            assertEquals(3 + c.statPointsPerLevel, d.statPoints);
        } finally {
            c.questScale = scale;
        }
    }

    @Test
    void J08_penaltyZone() {
        Console.fresh("p5-penalty");
        SLConfig c = SLConfig.get();
        int seconds = c.penaltyZoneSeconds;
        // Ten seconds is 200 ticks, which the two later tick runs (60 plus 140) add up to exactly,
        // so the last action bar reads 0s.
        c.penaltyZoneSeconds = 10;
        try {
            clearNotices();
            // The teleport fixes the spot the player is returned to later. The quest issued at
            // time 0 is 6000 ticks old when time jumps to 24000, which is old enough to fail, so
            // the rollover sends the player to the zone.
            List<String> out = Console.run("/tp 30.5 64 -7.5", "/time set 0", "/telralor awaken", "tick 6000",
                    "/time set 24000", "tick 1", "tick 1", "hud");
            ServerPlayer p = Host.player();
            // The player must now be in the penalty dimension at y 9.
            assertEquals(WorldUtil.PENALTY, p.level().dimension());
            assertEquals(9, p.getY());
            Console.assertShown(out, "[hud] PENALTY ZONE");
            assertTrue(notices().contains("PENALTY QUEST: SURVIVAL"), notices()::toString);

            // The runners come at 7 s left; walking off keeps the player out of their reach.
            out = Console.run("tick 60", "entities", "walk 80", "tick 140");
            Console.assertShown(out, "[actionbar] Penalty Quest: survive 9s", "[entity] telralor:giant_centipede",
                    "[actionbar] Penalty Quest: survive 0s");
            // On success the player is back in the overworld at exactly the /tp spot held before
            // the zone.
            assertSame(Host.server().overworld(), p.level());
            assertEquals(new Vec3(30.5, 64, -7.5), p.position());
            assertTrue(notices().contains("PENALTY QUEST COMPLETE"), notices()::toString);
            assertTrue(data().hasTitle(Title.OVERCAME_ADVERSITY));
            assertFalse(data().penalty);
        } finally {
            c.penaltyZoneSeconds = seconds;
        }
    }

    @Test
    void dayRolloverFailsOnlyYesterdaysUnfinishedQuest() {
        Console.fresh("p5-rollover");
        SLConfig c = SLConfig.get();
        // The flag is saved at the start even though it only changes late, so that finally
        // restores it whichever assertion fails.
        boolean zone = c.penaltyZoneEnabled;
        try {
            // tick 100 leaves the quest only 100 ticks old, well under 6000, when the clock
            // reaches the next day.
            Console.run("/time set 0", "/telralor awaken", "tick 100", "/time set 24000", "tick 1");
            PlayerData d = data();
            // Under 6000 ticks old: no failure, the next weekday's quest is issued.
            assertFalse(d.penalty);
            assertEquals(1, d.qDayNum);
            assertEquals(1, d.weekday());

            // qTicks is forced to 6000 so the quest is old enough to fail, which leaves only the
            // rule under test to keep the penalty off. qDayNum follows time / 24000: 72000 / 24000
            // gives 3, so day 2 is skipped.
            d.qTicks = 6000;
            Console.run("/time set 72000", "tick 1");
            assertFalse(d.penalty, "a skipped day is no failure");
            assertEquals(3, d.qDayNum);

            d.qTicks = 6000;
            // A finished quest at rollover causes no failure, and the new day clears qDone again.
            d.qDone = true;
            Console.run("/time set 96000", "tick 1");
            assertFalse(d.penalty, "a completed quest is no failure");
            assertFalse(d.qDone);

            // With the zone turned off, an old unfinished quest still advances the day to 5
            // (120000 / 24000) but raises no penalty and leaves the player in the overworld.
            c.penaltyZoneEnabled = false;
            d.qTicks = 6000;
            Console.run("/time set 120000", "tick 1");
            assertFalse(d.penalty);
            assertEquals(5, d.qDayNum);
            assertSame(Host.server().overworld(), Host.player().level());
        } finally {
            c.penaltyZoneEnabled = zone;
        }
    }

    @Test
    void warningComesOnceInTheLastTwoHoursOfAnOldQuest() {
        Console.fresh("p5-warning");
        clearNotices();
        // 21700 is 2300 ticks before the day ends at 24000, but the quest is brand new, so no
        // warning is given.
        Console.run("/time set 21700", "/telralor awaken", "tick 1");
        PlayerData d = data();
        assertFalse(d.qWarned, "a quest under 6000 ticks old is not warned");

        // Resetting to 0 and running 6000 ticks ages the quest past the threshold; 21500 is 2500
        // ticks before 24000.
        Console.run("/time set 0", "tick 6000", "/time set 21500", "tick 1");
        assertFalse(d.qWarned, "2500 ticks before midnight is too early");
        // The extra 20 ticks give a second warning the chance to appear; the frequency check
        // proves only one came.
        Console.run("/time set 21700", "tick 1", "tick 20");
        assertTrue(d.qWarned);
        assertEquals(1, Collections.frequency(notices(), "WARNING"), notices()::toString);
    }

    @Test
    void scaledGoalRoundsToNearestAndNeverFallsBelowOne() {
        Console.fresh("p5-goals");
        // 5 × 0.5 = 2.5 rounds to 3, 1000 × 0.0104 = 10.4 rounds to 10, and 3 × 0.01 = 0.03 would
        // round to 0 but is held at 1.
        assertEquals(3, new Task(Kind.SLAY, 5).scaledGoal(0.5f));
        assertEquals(10, new Task(Kind.WALK, 1000).scaledGoal(0.0104f));
        assertEquals(1, new Task(Kind.EAT, 3).scaledGoal(0.01f));
        SLConfig c = SLConfig.get();
        float scale = c.questScale;
        c.questScale = 2f;
        try {
            // The scaledGoal without an argument reads questScale from SLConfig; 2000 at scale 2
            // means the first task of WEEK[0] has a base of 1000.
            assertEquals(2000, DailyQuests.WEEK[0].tasks()[0].scaledGoal());
        } finally {
            c.questScale = scale;
        }
    }

    @Test
    void unassignedDayIsTheFirstWeekday() {
        PlayerData d = new PlayerData();
        assertEquals(0, d.weekday());
        // weekday reports 0 for a new record, while day(-1) wraps to WEEK[6], the last day. A
        // qDayNum of 8 gives 8 mod 7 = 1.
        assertSame(DailyQuests.WEEK[6], DailyQuests.day(-1));
        d.qDayNum = 8;
        assertEquals(1, d.weekday());
    }

    @Test
    void disabledDailyQuestIssuesNone() {
        Console.fresh("p5-noquest");
        SLConfig c = SLConfig.get();
        boolean enabled = c.dailyQuestEnabled;
        c.dailyQuestEnabled = false;
        try {
            List<String> out = Console.run("/telralor awaken", "tick 10", "key V", "click QUEST", "screen");
            // qDayNum stays at -1 when no quest is ever issued.
            assertEquals(-1, data().qDayNum);
            Console.assertShown(out, "[gui] Daily quests are disabled on this server.");
        } finally {
            c.dailyQuestEnabled = enabled;
        }
    }

    @Test
    void penaltyCountsDownAndFailsWhenLeftEarly() {
        Console.fresh("p5-leave");
        SLConfig c = SLConfig.get();
        int seconds = c.penaltyZoneSeconds;
        c.penaltyZoneSeconds = 10;
        try {
            clearNotices();
            // /telralor quest penalty puts the player in the zone at once; 19 ticks is one short
            // of a second, and no action bar countdown shows before then.
            List<String> out = Console.run("/time set 0", "/telralor awaken", "/telralor quest penalty", "tick 19");
            assertFalse(Console.joined(out).contains("[actionbar]"));

            ServerPlayer p = Host.player();
            // The player leaves through WorldUtil.teleport instead of surviving, so on the next
            // tick the quest fails without granting the title.
            WorldUtil.teleport(p, Host.server().overworld(), new Vec3(0.5, 64, 0.5));
            Console.run("tick 1");
            assertFalse(data().penalty);
            assertFalse(data().hasTitle(Title.OVERCAME_ADVERSITY));
            assertTrue(notices().contains("PENALTY QUEST FAILED"), notices()::toString);

            // Joining inside the zone with no penalty sends the player home.
            Console.run("/telralor quest penalty", "/telralor reset", "leave", "join");
            assertSame(Host.server().overworld(), Host.player().level());
        } finally {
            c.penaltyZoneSeconds = seconds;
        }
    }
}
