/*
 * Holds a player's whole system record as public mutable fields covering progression, stats, job
 * and titles, daily quest and penalty bookkeeping, the shadow roster and skill cooldowns. save and
 * load translate the record to and from an NBT compound, which CODEC wraps for persistence.
 * saveForSync extends that compound with fields save leaves out, plus two config values for the
 * client. The derived getters read fields on demand: stat layers the active title's bonus onto
 * base stats, maxMana builds on stat, and weekday picks which DailyQuests day questGoalsMet
 * checks.
 */
package dev.telralor.data;

import com.mojang.serialization.Codec;

import dev.telralor.SLConfig;
import dev.telralor.system.DailyQuests;
import dev.telralor.system.Skill;
import dev.telralor.system.Stat;
import dev.telralor.system.Title;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** All of a player's system state. Persisted as an attachment and mirrored to clients. */
public class PlayerData {
    /**
     * xmap decodes each compound through load and encodes through save, so a new field survives
     * only if it is written in both.
     */
    public static final Codec<PlayerData> CODEC = CompoundTag.CODEC.xmap(PlayerData::load, PlayerData::save);

    // Awakening
    public boolean awakened;
    public int awakenDelay = 60; // ticks until the window appears

    // Levels & stats
    public int level = 1;
    public int xp;
    public int statPoints;
    /**
     * Holds one slot per Stat ordinal, so the order of entries must follow Stat's declaration
     * order.
     */
    public final int[] stats = {10, 10, 10, 10, 10}; // base stats; title bonus added on read
    public float mana = 100; // 100 + (INT - 10) * 10

    // Jobs & titles
    public int job; // 0 none, 1 necromancer
    public boolean jobQuestOffered;
    public int unlockedTitles; // bitmask by ordinal
    public int activeTitle = -1; // -1 none
    public int lycanKills;
    public int gatesCleared;
    public int totalKills;

    // Daily quest
    public long qDayNum = -1; // -1 unassigned
    /**
     * Quest counters per task slot, indexed like the tasks array of the current DailyQuests day.
     */
    public final int[] qBase = new int[4];
    public final int[] qProg = new int[4];
    public boolean qDone;
    public int qTicks;
    public boolean qWarned;
    public int questsCompleted;
    // Penalty zone
    public boolean penalty;
    public int penaltyTicks;
    public String retDim = "";
    public double retX;
    public double retY;
    public double retZ;

    // Shadows
    public final List<ShadowRecord> shadows = new ArrayList<>();
    public boolean aggressive = true;

    // Skills
    public final int[] cooldowns = new int[Skill.values().length];
    public boolean stealth;

    // Transient state (not persisted)
    public int domainTicks;
    public int souls;

    public PlayerData() {
    }

    /**
     * The bonus applies only when Title.byId finds the active title and that title is unlocked. A
     * stale activeTitle, such as -1 or a locked one, therefore falls back to the base value.
     */
    public int stat(Stat s) {
        int v = stats[s.ordinal()];
        Title t = Title.byId(activeTitle);
        if (t != null && hasTitle(t)) {
            v += t.bonus[s.ordinal()];
        }
        return v;
    }

    /**
     * INT 10 gives 100 mana and INT 25 gives 250, while INT below 10 lowers the cap, down to 0 at
     * INT 0.
     */
    public int maxMana() {
        return 100 + (stat(Stat.INT) - 10) * 10;
    }

    public boolean hasTitle(Title t) {
        // Bit n of unlockedTitles stands for the title with ordinal n, so an int covers ordinals 0
        // to 31.
        return (unlockedTitles & (1 << t.ordinal())) != 0;
    }

    public boolean isNecromancer() {
        return job >= 1;
    }

    public boolean hasSkill(Skill s) {
        // Requires the skill's unlock level, and also a job when the skill is marked needsJob.
        return level >= s.unlockLevel && (!s.needsJob || isNecromancer());
    }

    public static int xpToNext(int level) {
        // Level 1 needs 28, level 2 needs 42 and level 10 needs 245.
        return (int) Math.round(20 + 8 * Math.pow(level, 1.45));
    }

    public int weekday() {
        // An unassigned day of -1 is clamped to 0 and reads as weekday 0, while day 10 gives 3.
        return Math.floorMod(Math.max(0, qDayNum), 7);
    }

    public boolean questGoalsMet() {
        DailyQuests.Task[] tasks = DailyQuests.day(weekday()).tasks();
        for (int i = 0; i < tasks.length; i++) {
            // A single task below its scaled goal fails the whole day, and the loop requires the
            // day to have at most four tasks, the length of qProg.
            if (qProg[i] < tasks[i].scaledGoal()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans linearly by UUID and returns null when no record matches.
     */
    public ShadowRecord findShadow(UUID id) {
        for (ShadowRecord r : shadows) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putBoolean("awakened", awakened);
        t.putInt("level", level);
        t.putInt("xp", xp);
        t.putInt("points", statPoints);
        // Arrays are written as clones so the tag never shares storage with the live arrays, and
        // stats holds base values only, without the title bonus.
        t.putIntArray("stats", stats.clone());
        t.putFloat("mana", mana);
        t.putInt("job", job);
        t.putBoolean("jobOffered", jobQuestOffered);
        t.putInt("titles", unlockedTitles);
        t.putInt("activeTitle", activeTitle);
        t.putInt("lycanKills", lycanKills);
        t.putInt("gatesCleared", gatesCleared);
        t.putInt("totalKills", totalKills);
        t.putLong("qDayNum", qDayNum);
        t.putIntArray("qBase", qBase.clone());
        t.putIntArray("qProg", qProg.clone());
        t.putBoolean("qDone", qDone);
        t.putInt("qTicks", qTicks);
        t.putBoolean("qWarned", qWarned);
        t.putInt("questsCompleted", questsCompleted);
        t.putBoolean("penalty", penalty);
        t.putInt("penaltyTicks", penaltyTicks);
        t.putString("retDim", retDim);
        t.putDouble("retX", retX);
        t.putDouble("retY", retY);
        t.putDouble("retZ", retZ);
        t.putBoolean("aggressive", aggressive);
        ListTag list = new ListTag();
        for (ShadowRecord r : shadows) {
            list.add(r.save());
        }
        t.put("shadows", list);
        return t;
    }

    /** Full state for the client, including transient fields. */
    public CompoundTag saveForSync() {
        // Starts from the persisted tag, then adds the fields save omits: cooldowns, stealth,
        // domain ticks and souls.
        CompoundTag t = save();
        t.putIntArray("cd", cooldowns.clone());
        t.putBoolean("stealth", stealth);
        t.putInt("domain", domainTicks);
        t.putInt("souls", souls);
        SLConfig c = SLConfig.get();
        // Packs the config for the client as ints: quest scale times 1000, rounded (1.5 becomes
        // 1500), and the daily-quest switch as 1 or 0.
        t.putIntArray("goals", new int[] {Math.round(c.questScale * 1000), c.dailyQuestEnabled ? 1 : 0});
        return t;
    }

    public static PlayerData load(CompoundTag t) {
        PlayerData d = new PlayerData();
        // Each read falls back to the field's initial value, so any key missing from the tag loads
        // as in a fresh record.
        d.awakened = t.getBooleanOr("awakened", false);
        d.level = t.getIntOr("level", 1);
        d.xp = t.getIntOr("xp", 0);
        d.statPoints = t.getIntOr("points", 0);
        // Copies only as many entries as both arrays hold, so a shorter stored array keeps the
        // remaining defaults and a longer one is cut off.
        t.getIntArray("stats").ifPresent(a -> System.arraycopy(a, 0, d.stats, 0, Math.min(a.length, d.stats.length)));
        d.mana = t.getFloatOr("mana", 100);
        d.job = t.getIntOr("job", 0);
        d.jobQuestOffered = t.getBooleanOr("jobOffered", false);
        d.unlockedTitles = t.getIntOr("titles", 0);
        d.activeTitle = t.getIntOr("activeTitle", -1);
        d.lycanKills = t.getIntOr("lycanKills", 0);
        d.gatesCleared = t.getIntOr("gatesCleared", 0);
        d.totalKills = t.getIntOr("totalKills", 0);
        d.qDayNum = t.getLongOr("qDayNum", -1);
        t.getIntArray("qBase").ifPresent(a -> System.arraycopy(a, 0, d.qBase, 0, Math.min(a.length, d.qBase.length)));
        t.getIntArray("qProg").ifPresent(a -> System.arraycopy(a, 0, d.qProg, 0, Math.min(a.length, d.qProg.length)));
        d.qDone = t.getBooleanOr("qDone", false);
        d.qTicks = t.getIntOr("qTicks", 0);
        d.qWarned = t.getBooleanOr("qWarned", false);
        d.questsCompleted = t.getIntOr("questsCompleted", 0);
        d.penalty = t.getBooleanOr("penalty", false);
        d.penaltyTicks = t.getIntOr("penaltyTicks", 0);
        d.retDim = t.getStringOr("retDim", "");
        d.retX = t.getDoubleOr("retX", 0);
        d.retY = t.getDoubleOr("retY", 0);
        d.retZ = t.getDoubleOr("retZ", 0);
        d.aggressive = t.getBooleanOr("aggressive", true);
        for (Tag e : t.getListOrEmpty("shadows")) {
            // Entries that are not compounds are skipped.
            if (e instanceof CompoundTag c) {
                d.shadows.add(ShadowRecord.load(c));
            }
        }
        // These keys are written only by saveForSync, so after loading a tag made by save they
        // stay at zero or false.
        t.getIntArray("cd").ifPresent(a -> System.arraycopy(a, 0, d.cooldowns, 0, Math.min(a.length, d.cooldowns.length)));
        d.stealth = t.getBooleanOr("stealth", false);
        d.domainTicks = t.getIntOr("domain", 0);
        d.souls = t.getIntOr("souls", 0);
        return d;
    }
}
