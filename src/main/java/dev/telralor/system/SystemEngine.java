/*
 * Drives per-player progression on the server: event handlers and a per-tick loop read and change
 * each player's PlayerData, then push it to the client with PlayerDataManager.sync. A joining
 * player who is not awakened gets a short countdown that ends in an acceptance prompt, and awaken
 * then sets up mana, stats and the first daily quest. Kills are valued by xpFor and fed to addXp,
 * which turns crossed thresholds into levels and runs onLevelUp to reapply attribute modifiers
 * through applyStats. Each tick, awakened players regenerate mana, count down cooldowns, may be
 * offered the job change key, and advance a daily quest whose progress is measured against
 * baselines captured in startQuest.
 */
package dev.telralor.system;

import dev.telralor.SLConfig;
import dev.telralor.TelraLor;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.MobKind;
import dev.telralor.entity.ShadowSoldier;
import dev.telralor.net.Payloads;
import dev.telralor.registry.ModItems;
import dev.telralor.registry.ModSounds;
import dev.telralor.world.PenaltyZone;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The brain of the mod. Handles awakening, leveling, the daily quest, the
 * penalty zone, the job change, and the passive stat/effect application.
 * Everything that should "just be true" lives here.
 */
public final class SystemEngine {

    /** Per-player ephemeral tracking (not synced, not persisted). */
    private static final class Tracker {
        double lastX, lastZ;
        boolean hasPos;
        boolean wasSneaking;
        int lastJumps = -1;
    }

    private static final Map<UUID, Tracker> TRACKERS = new HashMap<>();

    private SystemEngine() {}

    /**
     * Must run once at startup; each call registers another set of listeners, so a second call
     * would make every tick and event run twice.
     */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SystemEngine::tick);
        ServerPlayerEvents.JOIN.register(player -> {
            PlayerData d = PlayerDataManager.get(player);
            if (d.awakened) {
                applyStats(player, d);
            } else {
                // Sixty server ticks, about three seconds at 20 ticks per second; tick counts this
                // down and shows the acceptance prompt when it reaches zero. It is reset on every
                // join until the player awakens.
                d.awakenDelay = 60; // "You have acquired the qualifications..."
            }
        });
        // Modifiers are added as transient, so they are not saved with the entity and must be
        // reapplied on the new player object before healing, or max health would miss the VIT
        // bonus.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldP, newP, alive) -> {
            PlayerData d = PlayerDataManager.get(newP);
            applyStats(newP, d);
            newP.setHealth(newP.getMaxHealth());
            d.mana = d.maxMana();
            d.stealth = false;
            // The respawn snapshot went out before these changes, so the client needs another.
            PlayerDataManager.sync(newP);
        });
        ServerPlayerEvents.LEAVE.register(player -> TRACKERS.remove(player.getUUID()));
        ServerLivingEntityEvents.AFTER_DEATH.register(SystemEngine::onDeath);
    }

    // ---------------------------------------------------------------- //
    // Awakening                                                         //
    // ---------------------------------------------------------------- //

    /** Turns the player into an awakened Player of the System. */
    public static void awaken(ServerPlayer player) {
        PlayerData d = PlayerDataManager.get(player);
        // Repeat calls do nothing, so a second accept cannot reset mana or restart the quest.
        if (d.awakened) return;
        d.awakened = true;
        d.mana = d.maxMana();
        d.qTicks = 0;
        applyStats(player, d);
        Notify.send(player, Payloads.Notify.QUEST, "PLAYER", "Congratulations on becoming a Player.");
        Notify.send(player, Payloads.Notify.INFO, "SYSTEM", "Press [V] to open your Status window. Kill monsters to level up.");
        if (SLConfig.get().dailyQuestEnabled) {
            // Same day index formula as tickDailyQuest, so qDayNum matches and the next tick does
            // not treat the quest as a day rollover.
            long day = player.level().getServer().overworld().getOverworldClockTime() / DailyQuests.DAY_TICKS;
            startQuest(player, d, day);
            announceDailyQuest(player);
        }
        Notify.fx(player, Payloads.Fx.LEVEL_UP);
        PlayerDataManager.sync(player);
    }

    // ---------------------------------------------------------------- //
    // Leveling                                                          //
    // ---------------------------------------------------------------- //

    /** Award raw XP. Handles multi-level-ups and level cap. */
    public static void addXp(ServerPlayer player, int raw) {
        PlayerData d = PlayerDataManager.get(player);
        if (!d.awakened || raw <= 0) return;
        int cap = SLConfig.get().maxLevel;
        if (d.level >= cap) return;
        // The multiplied amount is rounded and never below 1, e.g. raw 10 at multiplier 1.5 gives
        // 15, while raw 1 at 0.2 rounds to 0 and is raised to 1.
        d.xp += (int) Math.max(1, Math.round(raw * SLConfig.get().xpMultiplier));
        int gained = 0;
        // Loops so one large award can pass several levels, keeping the remainder, e.g. level 5
        // with 250 XP, if xpToNext gives 100 then 120, ends at level 7 with 30 XP and gained 2. It
        // stops at the cap, leaving any excess XP stored.
        while (d.level < cap && d.xp >= PlayerData.xpToNext(d.level)) {
            d.xp -= PlayerData.xpToNext(d.level);
            d.level++;
            gained++;
        }
        if (gained > 0) onLevelUp(player, d, gained);
        PlayerDataManager.sync(player);
    }

    private static void onLevelUp(ServerPlayer player, PlayerData d, int gained) {
        // Points scale with every level gained, so a two-level jump grants twice the per-level
        // amount.
        d.statPoints += gained * SLConfig.get().statPointsPerLevel;
        // A title the new level unlocks (Shadow Monarch) adds its bonus first, so the heal covers it.
        checkTitles(player, d);
        applyStats(player, d);
        player.setHealth(player.getMaxHealth());
        d.mana = d.maxMana();
        player.removeEffect(MobEffects.POISON);
        Notify.send(player, Payloads.Notify.LEVEL_UP, "LEVEL UP!",
                "You have reached Lv. " + d.level + ".  (+" + gained * SLConfig.get().statPointsPerLevel + " stat points)");
        Notify.fx(player, Payloads.Fx.LEVEL_UP);
        ServerLevel level = player.level();
        level.playSound(null, player.blockPosition(), ModSounds.LEVEL_UP,
                SoundSource.PLAYERS, 0.9f, 1f);
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1, player.getZ(),
                40, 0.4, 1.2, 0.4, 0.05);

        // Notify skills unlocked by the levels just gained.
        for (Skill s : Skill.values()) {
            // Announces only skills whose unlock level lies in the range just crossed, from (level
            // - gained) exclusive to level inclusive, e.g. going 8 to 11 announces a level 10
            // skill once. Job-bound skills crossed before the job change are not announced here.
            if (d.level >= s.unlockLevel && d.level - gained < s.unlockLevel
                    && (!s.needsJob || d.isNecromancer())) {
                Notify.send(player, Payloads.Notify.QUEST, "SKILL ACQUIRED", "[" + s.display + "] - " + s.description);
            }
        }
    }

    /** Recompute attribute modifiers from current stats. */
    public static void applyStats(ServerPlayer player, PlayerData d) {
        // Stats are measured from 10, so a stat of 10 adds nothing and one below 10 gives a
        // negative modifier, which the min caps do not limit.
        int str = d.stat(Stat.STR) - 10;
        int agi = d.stat(Stat.AGI) - 10;
        int vit = d.stat(Stat.VIT) - 10;

        // Example: STR 30 gives +6 attack damage and VIT 30 gives +10 max health. The movement cap
        // of 0.60 is reached at AGI about 181, attack speed's 0.80 at AGI about 143, and
        // knockback's 0.5 at VIT 135.
        setMod(player, Attributes.ATTACK_DAMAGE, "stat_str", str * 0.30, AttributeModifier.Operation.ADD_VALUE);
        setMod(player, Attributes.MOVEMENT_SPEED, "stat_agi", Math.min(0.60, agi * 0.0035), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        setMod(player, Attributes.ATTACK_SPEED, "stat_agi_atk", Math.min(0.80, agi * 0.0060), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        setMod(player, Attributes.MAX_HEALTH, "stat_vit", vit * 0.50, AttributeModifier.Operation.ADD_VALUE);
        setMod(player, Attributes.KNOCKBACK_RESISTANCE, "stat_vit_kb", Math.min(0.5, vit * 0.004), AttributeModifier.Operation.ADD_VALUE);

        // Lowering VIT shrinks max health, so current health is clamped instead of staying above
        // the new maximum; mana is clamped the same way.
        if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
        d.mana = Math.min(d.mana, d.maxMana());
    }

    /**
     * Each modifier uses a fixed id, so addOrUpdate replaces the previous value rather than
     * stacking a new one each call. A value of exactly zero removes the modifier; an entity
     * lacking the attribute is skipped.
     */
    private static void setMod(LivingEntity e, Holder<Attribute> attr,
                               String id, double value, AttributeModifier.Operation op) {
        AttributeInstance inst = e.getAttribute(attr);
        if (inst == null) return;
        if (value == 0) {
            inst.removeModifier(TelraLor.id(id));
        } else {
            inst.addOrUpdateTransientModifier(new AttributeModifier(TelraLor.id(id), value, op));
        }
    }

    // ---------------------------------------------------------------- //
    // Kills / XP                                                        //
    // ---------------------------------------------------------------- //

    private static void onDeath(LivingEntity dead, DamageSource source) {
        // Player and shadow soldier deaths never award XP, even when a player kills them.
        if (dead instanceof Player || dead instanceof ShadowSoldier) return;
        ServerPlayer killer = null;
        ShadowSoldier soldier = null;
        if (source.getEntity() instanceof ServerPlayer sp) killer = sp;
        else if (source.getEntity() instanceof ShadowSoldier ss) {
            soldier = ss;
            killer = ss.getOwnerPlayer();
        }
        if (killer == null) return;
        PlayerData d = PlayerDataManager.get(killer);
        if (!d.awakened) return;

        int xp = xpFor(dead);
        if (soldier != null) {
            soldier.gainXp(xp); // shadows gain XP from their kills
            // The owner gets 60 percent of the soldier's share, rounded down and at least 1, e.g.
            // 25 becomes 15.
            xp = Math.max(1, xp * 6 / 10);
        }
        d.totalKills++;
        if (dead instanceof DungeonMob dm && (dm.kind() == MobKind.LYCAN || dm.kind() == MobKind.ALPHA_LYCAN)) d.lycanKills++;
        addXp(killer, xp);
        // Also runs after kills that do not level up; repeats are harmless because unlockTitle
        // returns early for titles already held.
        checkTitles(killer, d);
    }

    public static int xpFor(LivingEntity dead) {
        // Value starts at 60 percent of max health, e.g. 20 HP gives 12; a rank 2 dungeon mob
        // multiplies by 2.2 to 26.4, and a boss triples that to 79.2, rounded to 79.
        double base = dead.getMaxHealth() * 0.6;
        if (dead instanceof DungeonMob dm) {
            base *= 1.0 + dm.rank() * 0.6;
            if (dm.kind().boss) base *= 3.0;
        }
        return (int) Math.max(1, Math.round(base));
    }

    // ---------------------------------------------------------------- //
    // Titles                                                            //
    // ---------------------------------------------------------------- //

    public static void unlockTitle(ServerPlayer player, Title t) {
        PlayerData d = PlayerDataManager.get(player);
        if (d.hasTitle(t)) return;
        // Titles are stored as one bit per ordinal in an int, so the enum's order decides which
        // saved bits mean which title.
        d.unlockedTitles |= (1 << t.ordinal());
        Notify.send(player, Payloads.Notify.QUEST, "TITLE ACQUIRED", "[" + t.display + "] - Equip it in the Status window.");
        // The first title earned is equipped automatically only when none is active (negative id).
        if (d.activeTitle < 0) d.activeTitle = t.ordinal();
        // Reapplied so the title's bonus takes effect without waiting for a respawn or rejoin.
        applyStats(player, d);
        PlayerDataManager.sync(player);
    }

    public static void checkTitles(ServerPlayer player, PlayerData d) {
        if (d.lycanKills >= 30) unlockTitle(player, Title.WOLF_SLAYER);
        if (d.gatesCleared >= 10) unlockTitle(player, Title.DEMON_HUNTER);
        if (d.level >= 100) unlockTitle(player, Title.SHADOW_MONARCH);
    }

    // ---------------------------------------------------------------- //
    // Job change                                                        //
    // ---------------------------------------------------------------- //

    /** Grants the job and the signature skills. */
    public static void completeJobChange(ServerPlayer player) {
        PlayerData d = PlayerDataManager.get(player);
        // Any job value of 1 or more counts as already changed, so repeating the quest grants
        // nothing more.
        if (d.job >= 1) return;
        d.job = 1;
        Notify.send(player, Payloads.Notify.ALERT, "JOB CHANGE COMPLETE",
                "You have become a Necromancer... no. The System names you: SHADOW MONARCH.");
        Notify.send(player, Payloads.Notify.SHADOW, "SKILL ACQUIRED",
                "[Shadow Extraction] Stand near a fresh corpse and press [R]. Say \"arise\" in chat to extract them all.");
        Notify.send(player, Payloads.Notify.SHADOW, "SKILL ACQUIRED", "[Shadow Storage] Press [G] to summon or recall your army.");
        unlockTitle(player, Title.KNIGHT_SLAYER); // completing the quest earns the title
        Notify.fx(player, Payloads.Fx.ARISE);
        PlayerDataManager.sync(player);
    }

    // ---------------------------------------------------------------- //
    // Server tick                                                       //
    // ---------------------------------------------------------------- //

    private static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PlayerData d = PlayerDataManager.get(player);

            // Unawakened players only run the prompt countdown; once it reaches zero they are
            // skipped until they accept.
            if (!d.awakened) {
                if (d.awakenDelay > 0) {
                    d.awakenDelay--;
                    if (d.awakenDelay == 0) {
                        Notify.send(player, Payloads.Notify.QUEST, "NOTIFICATION",
                                "You have acquired the qualifications to be a Player. Will you accept?");
                        Notify.fx(player, Payloads.Fx.AWAKEN_PROMPT);
                    }
                }
                continue;
            }
            tickPlayer(player, d);
        }
    }

    private static void tickPlayer(ServerPlayer player, PlayerData d) {
        // Collects reasons to sync during the tick so the client gets at most one packet per
        // player per tick.
        boolean syncDirty = false;

        // ------ Mana regen
        float maxM = d.maxMana();
        if (d.mana < maxM && player.isAlive()) {
            // Regen per second is 2 plus 1.2 percent of max mana, spread over 20 ticks, e.g. max
            // 100 gives 3.2 per second, 0.16 per tick. Syncing only every 10 ticks keeps regen
            // from sending a packet each tick.
            d.mana = Math.min(maxM, d.mana + (2f + maxM * 0.012f) / 20f);
            if (player.tickCount % 10 == 0) syncDirty = true;
        }

        // ------ Cooldowns
        for (int i = 0; i < d.cooldowns.length; i++) {
            if (d.cooldowns[i] > 0) {
                d.cooldowns[i]--;
                // Syncs when a cooldown ends and on each whole second of what remains, not every
                // tick.
                if (d.cooldowns[i] == 0 || d.cooldowns[i] % 20 == 0) syncDirty = true;
            }
        }

        // ------ Active-skill state
        Skills.tickActive(player, d);

        // ------ Job Change Key once the configured job change level is reached
        if (!d.jobQuestOffered && d.level >= SLConfig.get().jobChangeLevel && !d.isNecromancer()) {
            // Set before handing out the key so it is offered only once, even if the item is
            // dropped because the inventory is full.
            d.jobQuestOffered = true;
            ItemStack key = new ItemStack(ModItems.JOB_CHANGE_KEY);
            if (!player.getInventory().add(key)) player.drop(key, false);
            Notify.send(player, Payloads.Notify.ALERT, "QUEST: JOB CHANGE",
                    "You have met the requirements for a Job Change. Use the [Key to the Job Change Dungeon].");
            syncDirty = true;
        }

        // ------ Daily quest
        if (SLConfig.get().dailyQuestEnabled && !d.penalty) {
            syncDirty |= tickDailyQuest(player, d);
        }

        // ------ Penalty zone
        if (d.penalty) {
            PenaltyZone.tickPlayer(player, d);
        }

        if (syncDirty) PlayerDataManager.sync(player);
    }

    private static boolean tickDailyQuest(ServerPlayer player, PlayerData d) {
        MinecraftServer server = player.level().getServer();
        long now = server.overworld().getOverworldClockTime();
        long day = now / DailyQuests.DAY_TICKS;

        // Brand-new quest state
        if (d.qDayNum < 0) {
            startQuest(player, d, day);
            announceDailyQuest(player);
            return true;
        }

        // New day rolled over
        if (day != d.qDayNum) {
            // qDayNum tracks the day the quest was issued; an unfinished quest from the previous day → failed.
            boolean failed = !d.qDone && day == d.qDayNum + 1 && d.qTicks >= 6000;
            startQuest(player, d, day);
            if (failed && SLConfig.get().penaltyZoneEnabled) {
                PenaltyZone.begin(player, d);
            } else {
                announceDailyQuest(player);
            }
            return true;
        }

        // Counts only the ticks this awakened player spends online on the current quest, which
        // gates both the failure check and the warning.
        d.qTicks++;
        boolean dirty = false;

        if (!d.qDone) {
            // Refresh progress from stat deltas/world checks.
            if (player.tickCount % 10 == 0) {
                DailyQuests.Task[] tasks = DailyQuests.day(d.weekday()).tasks();
                for (int i = 0; i < tasks.length; i++) {
                    var kind = tasks[i].kind();
                    int val = kind.read(player);
                    // Progress is the rise above the baseline from startQuest in whole divisor
                    // steps, floored at 0, e.g. baseline 100, reading 350, divisor 100 gives 2. A
                    // reading that falls below the baseline shows 0, not negative.
                    int prog = Math.max(0, (val - d.qBase[i]) / kind.divisor);
                    if (prog != d.qProg[i]) {
                        d.qProg[i] = prog;
                        dirty = true;
                    }
                }
                if (d.questGoalsMet()) {
                    completeDailyQuest(player, d);
                    dirty = true;
                }
            }
        }

        // 2-hour warning before midnight if still incomplete
        long timeOfDay = server.overworld().getOverworldClockTime() % DailyQuests.DAY_TICKS;
        long fromMidnight = DailyQuests.DAY_TICKS - timeOfDay;
        // Warns once per quest, within 2400 ticks of the day boundary, and only after the same
        // 6000-tick stay the failure check needs.
        if (!d.qDone && !d.qWarned && fromMidnight <= 2_400L && d.qTicks >= 6000) {
            d.qWarned = true;
            Notify.send(player, Payloads.Notify.WARNING, "WARNING", "Failure to complete the Daily Quest will result in an appropriate penalty.");
        }
        return dirty;
    }

    /** Intentionally does nothing. */
    public static void onPlayerLandedHit(ServerPlayer player) {
    }

    /**
     * Baselines are read when the quest is issued, so only changes made after this point count
     * toward it.
     */
    public static void startQuest(ServerPlayer player, PlayerData d, long day) {
        resetQuest(d);
        d.qDayNum = day;
        DailyQuests.Task[] tasks = DailyQuests.day(d.weekday()).tasks();
        for (int i = 0; i < tasks.length; i++) d.qBase[i] = tasks[i].kind().read(player);
    }

    /**
     * Leaves qBase and qDayNum alone; startQuest sets those itself.
     */
    public static void resetQuest(PlayerData d) {
        Arrays.fill(d.qProg, 0);
        d.qDone = false;
        d.qTicks = 0;
        d.qWarned = false;
    }

    public static void announceDailyQuest(ServerPlayer player) {
        PlayerData d = PlayerDataManager.get(player);
        DailyQuests.Day day = DailyQuests.day(d.weekday());
        StringBuilder sb = new StringBuilder("[" + day.name() + "] ");
        for (DailyQuests.Task t : day.tasks()) {
            sb.append(" ").append(t.kind().label).append(" ").append(t.scaledGoal()).append(t.kind().unit).append(",");
        }
        // Drops the comma after the last task.
        sb.setLength(sb.length() - 1);
        Notify.send(player, Payloads.Notify.QUEST, "DAILY QUEST HAS ARRIVED  (" + DailyQuests.dayLabel(d.weekday()) + ")", sb + ".");
    }

    private static void completeDailyQuest(ServerPlayer player, PlayerData d) {
        d.qDone = true;
        d.questsCompleted++;
        d.statPoints += 3;
        player.setHealth(player.getMaxHealth());
        d.mana = d.maxMana();
        ItemStack box = new ItemStack(ModItems.RANDOM_BOX);
        if (!player.getInventory().add(box)) player.drop(box, false);
        Notify.send(player, Payloads.Notify.QUEST, "DAILY QUEST COMPLETE", "Rewards: Full Recovery, +3 Stat Points, Random Box x1.");
        // Raw XP grows with level, e.g. level 12 earns 160 before the multiplier; addXp also
        // performs the sync.
        addXp(player, 40 + d.level * 10);
    }

    // ---------------------------------------------------------------- //
    // Helpers used by skills/mobs                                       //
    // ---------------------------------------------------------------- //

    public static boolean isHostile(Mob mob) {
        return mob instanceof Enemy;
    }

    public static void giveEffect(LivingEntity e, Holder<MobEffect> effect, int ticks, int amp) {
        // The ambient and visible flags are false, so the effect shows no particles.
        e.addEffect(new MobEffectInstance(effect, ticks, amp, false, false));
    }
}
