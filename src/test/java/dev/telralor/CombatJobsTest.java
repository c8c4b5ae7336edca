/*
 * Exercises skills, combat damage, shadow extraction, the shadow army, shadow soldier behaviour
 * and the system items, partly through Console scripts and partly by calling Skills, ShadowArmy
 * and entity methods directly while reading the player's PlayerData. Helpers build an awakened
 * player (hunter), drain the client notice lists (notices), spawn mobs with a set health and hurt
 * or kill them (spawn, hit, kill), and add shadow records. SLConfig is shared, so tests that lower
 * its limits save the old values and restore them in finally. Random outcomes are counted over
 * many trials and checked against a range instead of an exact value.
 */
package dev.telralor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telralor.client.ClientState;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.data.ShadowRecord;
import dev.telralor.entity.Appearance;
import dev.telralor.entity.MobKind;
import dev.telralor.entity.ShadowSoldier;
import dev.telralor.registry.ModEntities;
import dev.telralor.registry.ModItems;
import dev.telralor.shadow.ShadowArmy;
import dev.telralor.system.Skill;
import dev.telralor.system.Skills;
import dev.telralor.system.Stat;
import dev.telralor.world.WorldUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Skills, combat math, shadows and system items. */
class CombatJobsTest {

    private static PlayerData d(ServerPlayer p) {
        return PlayerDataManager.get(p);
    }

    /** An awakened player at that level, a necromancer when job is set, with no title bonus. */
    private static ServerPlayer hunter(String name, int level, boolean job) {
        ServerPlayer p = Console.fresh(name);
        // Levels above 1 are set by command; otherwise an extra tick takes its place, so both
        // paths run two commands.
        Console.run("/telralor awaken", level > 1 ? "/telralor level " + level : "tick", "tick");
        d(p).job = job ? 1 : 0;
        // -1 means no active title, so title bonuses do not skew the numbers the tests check.
        d(p).activeTitle = -1;
        // Drains the notices produced by the setup, so a test's first notices() call sees only its
        // own.
        notices();
        return p;
    }

    /** The notices the client got since the last call, one "TITLE: body" a line. */
    private static String notices() {
        // Both lists are read and then cleared, so each call returns only notices raised since the
        // previous call.
        StringBuilder b = new StringBuilder();
        for (List<ClientState.Notice> l : List.of(ClientState.NOTICES, ClientState.PENDING)) {
            for (ClientState.Notice n : l) b.append(n.title()).append(": ").append(n.body()).append('\n');
            l.clear();
        }
        return b.toString();
    }

    private static <T extends Mob> T spawn(EntityType<T> type, ServerPlayer p, double dz, double health) {
        // The mob is placed dz blocks along z from the player, facing the default direction.
        T m = type.create(p.level(), EntitySpawnReason.COMMAND);
        m.snapTo(p.getX(), p.getY(), p.getZ() + dz, 0, 0);
        // A positive health raises both the maximum and the current health; 0 keeps the type's
        // defaults.
        if (health > 0) {
            m.getAttribute(Attributes.MAX_HEALTH).setBaseValue(health);
            m.setHealth((float) health);
        }
        p.level().addFreshEntity(m);
        return m;
    }

    private static float hit(LivingEntity target, DamageSource source, float amount) {
        // Healing to full first makes the returned difference the damage of this one hit; for
        // example, a 1000-health bear hit for 10 returns 10 unless a factor changes it.
        target.setHealth(target.getMaxHealth());
        float before = target.getHealth();
        target.hurtServer((ServerLevel) target.level(), source, amount);
        return before - target.getHealth();
    }

    private static void kill(Mob m, ServerPlayer by) {
        // 1e7 damage ends any mob in one hit, and as a player attack it is credited to the player,
        // as the soul counts in the extraction tests rely on.
        m.hurtServer(by.level(), by.damageSources().playerAttack(by), 1e7f);
    }

    private static List<ShadowSoldier> shadows(ServerPlayer p) {
        // Searches 200 blocks round the player and keeps only shadows owned by that player.
        return p.level().getEntitiesOfClass(ShadowSoldier.class, p.getBoundingBox().inflate(200), s -> s.isOwnedBy(p));
    }

    private static ShadowRecord record(PlayerData d, String name, int grade) {
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), Appearance.SHADOW_SOLDIER.ordinal(), name, grade);
        d.shadows.add(r);
        return r;
    }

    private static void hold(ServerPlayer p, Item item) {
        // null empties the selected slot instead of holding an item.
        p.getInventory().setItem(p.getInventory().getSelectedSlot(), item == null ? ItemStack.EMPTY : new ItemStack(item));
    }

    // ---- the jobs, from the console ----

    @Test
    void J05_activeSkills() {
        ServerPlayer p = Console.fresh("p7skills");
        PlayerData d = d(p);
        // At level 1, Z is refused with the level at which Sprint unlocks.
        Console.run("/telralor awaken", "tick", "key Z", "tick");
        assertTrue(notices().contains("[Sprint] Unlocks at Lv. 3."));
        // At level 45 without the job change, B is refused and names the quest it needs.
        Console.run("/telralor level 45", "tick", "key B", "tick");
        assertTrue(notices().contains("[Ruler's Authority] Complete the Job Change quest"));
        Console.run("/summon telralor:steel_fanged_lycan 0.5 64 4", "/summon telralor:steel_fanged_lycan 1.5 64 6");
        List<Mob> lycans = p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(10), m -> true);
        // With full mana, Z is expected to hurt both lycans nearby.
        Console.run("/telralor mana", "key Z", "tick");
        for (Mob m : lycans) assertTrue(m.getHealth() < m.getMaxHealth());
        // A second Z during the cooldown reports the time left instead of acting.
        Console.assertShown(Console.run("key Z", "tick"), "[Sprint] cooldown: 3s");
        Console.assertShown(Console.run("key N", "tick"), "Bloodlust: 2 enemies paralysed");
        for (Mob m : lycans) assertTrue(m.hasEffect(MobEffects.SLOWNESS) && m.hasEffect(MobEffects.WEAKNESS));
        // H toggles stealth, so two presses turn it on and back off.
        Console.run("key H", "tick");
        assertTrue(d.stealth);
        Console.run("key H", "tick");
        assertFalse(d.stealth);
        // With no shadow summoned, Y has nothing to swap with and asks the player to look toward
        // one.
        Console.run("/telralor jobchange", "/telralor mana", "key Y", "tick");
        assertTrue(notices().contains("Look toward one of your summoned shadows."));
        record(d, "Ally", 0);
        Console.run("key G", "tick");
        ShadowSoldier s = shadows(p).get(0);
        double z = p.getZ();
        // The shadow is put 8 blocks ahead; Y then swaps places with it, so the player ends up
        // more than 7 blocks forward.
        s.snapTo(p.getX(), p.getY(), z + 8, 0, 0);
        Console.run("look 0 5", "key Y", "tick");
        assertTrue(p.getZ() > z + 7);
        // U is expected to start the domain and, within 20 ticks, give the shadow STRENGTH.
        Console.run("/telralor mana", "key U", "tick 20");
        assertTrue(d.domainTicks > 0 && s.hasEffect(MobEffects.STRENGTH));
    }

    @Test
    void J06_combatMath() {
        ServerPlayer p = Console.fresh("p7combat");
        Console.run("/telralor awaken", "/give telralor:knight_killer", "/telralor level 20", "tick");
        PlayerData d = d(p);
        // SENSE 0 keeps critical hits out of the fixed health values checked below.
        d.stats[Stat.SENSE.ordinal()] = 0;
        // The player enters stealth with H; the attack below is expected to end it.
        Console.run("/summon minecraft:polar_bear 0.5 64 2.5", "key H", "tick");
        Mob bear = p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(5), m -> true).get(0);
        // The bear falls from 30 to 19.5, a loss of 10.5.
        Console.assertShown(Console.run("attack"), "hp 19.5/30.0");
        assertFalse(d.stealth);
        bear.discard();
        Console.assertShown(Console.run("/summon telralor:knight 0.5 64 2.5", "attack"), "hp 42.2/50.0");
        // Four shift-clicks of "+" on the status screen are expected to bring VIT to 30.
        Console.run("/telralor points 20", "key V");
        for (int i = 0; i < 4; i++) Console.run("click + 3 shift", "tick");
        assertEquals(30, d.stat(Stat.VIT));
        p.setHealth(p.getMaxHealth());
        // Waits up to 60 ticks for the first drop below full health; the expected loss is 8 × 0.94
        // = 7.52, leaving 22.48 of 30.
        for (int i = 0; i < 60 && p.getHealth() == p.getMaxHealth(); i++) Console.run("tick");
        assertEquals(30 - 8 * 0.94f, p.getHealth(), 0.01);
    }

    @Test
    void J12_shadowExtraction() {
        ServerPlayer p = Console.fresh("p7extract");
        PlayerData d = d(p);
        Console.run("/telralor awaken", "tick", "key R", "tick");
        assertTrue(notices().contains("[Shadow Extraction] Complete the Job Change quest"));
        Console.run("/telralor jobchange", "key R", "tick");
        // After the job change, R with no corpse nearby reports that no targets exist.
        assertTrue(notices().contains("There are no targets available"));
        d.stats[Stat.INT.ordinal()] = 100;
        Console.run("/give telralor:demon_kings_dagger");
        for (String mob : new String[]{"telralor:steel_fanged_lycan", "telralor:steel_fanged_lycan", "minecraft:polar_bear"}) {
            // Four attacks per mob with the dagger leave three corpses, shown on the HUD as three
            // souls.
            Console.run("/summon " + mob + " 0.5 64 2.5", "attack", "attack", "attack", "attack");
        }
        Console.assertShown(Console.run("tick", "hud"), "[R] ARISE   3 souls");
        // 5 MP is below the extraction cost, so R is refused.
        d.mana = 5;
        Console.run("key R", "tick");
        assertTrue(notices().contains("NOT ENOUGH MP"));
        Console.run("/telralor mana", "key R", "tick");
        // Each "say arise" raises one shadow from a soul; the loop stops early once the souls run
        // out.
        for (int i = 0; i < 3 && d.souls > 0; i++) Console.run("say arise", "tick");
        assertEquals(3, d.shadows.size());
        assertEquals(1, d.shadows.stream().filter(r -> r.name.equals("Tank")).count());
        assertEquals(3, shadows(p).size());
    }

    @Test
    void J13_army() {
        ServerPlayer p = hunter("p7army", 10, true);
        SLConfig c = SLConfig.get();
        int cap = c.maxSummonedShadows, respawn = c.shadowRespawnSeconds;
        try {
            c.maxSummonedShadows = 2;
            c.shadowRespawnSeconds = 1;
            PlayerData d = d(p);
            // Three records with grades 0, 1 and 2, one more than the cap of 2.
            for (int g = 0; g < 3; g++) record(d, "S" + g, g);
            // G raises only as many shadows as the cap allows, so 2 of the 3 rise.
            Console.assertShown(Console.run("key G", "tick"), "2 shadows rise from your shadow.");
            assertEquals(2, shadows(p).size());
            Console.assertShown(Console.run("key G", "tick"), "Your army returns to your shadow.");
            assertEquals(0, shadows(p).size());
            // "Summon 1" summons the first record; "x 2" without shift must not delete anything,
            // as the three remaining records show.
            Console.run("key V", "click SHADOWS", "click Summon 1", "tick", "click x 2", "tick");
            assertTrue(d.shadows.get(0).summoned);
            assertEquals(3, d.shadows.size());
            // Shift-"x 2" deletes the second record, S1, and the mode button turns aggression off.
            Console.run("click x 2 shift", "tick", "click Mode: Aggressive", "tick");
            assertEquals(List.of("S0", "S2"), d.shadows.stream().map(r -> r.name).toList());
            assertFalse(d.aggressive);
            Console.run("tick 30");
            ShadowSoldier s = shadows(p).get(0);
            // A golem killed by the shadow's attack raises that shadow's record to level 2.
            Mob golem = spawn(EntityTypes.IRON_GOLEM, p, 3, 0);
            golem.hurtServer(p.level(), p.level().damageSources().mobAttack(s), 1000);
            assertEquals(2, d.shadows.get(0).level);
            // When the shadow dies it is removed and its record waits 20 ticks, which is the
            // 1-second respawn set above.
            s.hurtServer(p.level(), p.level().damageSources().generic(), 1000);
            assertTrue(s.isRemoved() && d.shadows.get(0).downTicks == 20);
            // After 40 ticks a new entity takes its place, a different object from the one that
            // died.
            Console.run("tick 40");
            assertEquals(1, shadows(p).size());
            assertNotSame(s, shadows(p).get(0));
            // After a 150-block teleport, the shadow is expected to catch up to within 4 blocks in
            // 20 ticks.
            Console.run("/tp 150 64 0", "tick 20");
            assertTrue(shadows(p).get(0).distanceTo(p) < 4);
            // Leaving removes every summoned shadow from the level.
            Console.run("leave");
            assertEquals(0, shadows(p).size());
        } finally {
            c.maxSummonedShadows = cap;
            c.shadowRespawnSeconds = respawn;
        }
    }

    @Test
    void J14_shadowSoldiers() {
        ServerPlayer p = hunter("p7soldiers", 10, true);
        PlayerData d = d(p);
        record(d, "Guard", 2);
        // The shadow is expected to follow the player's 12-block walk and end up within 5 blocks.
        Console.run("key G", "tick 31", "walk 12", "tick 60");
        ShadowSoldier s = shadows(p).get(0);
        assertTrue(s.distanceTo(p) < 5);
        // Attacking one's own shadow is reported as no damage.
        Console.assertShown(Console.run("look 180 0", "attack"), "\"Guard\" (no damage)");
        Console.run("look 0 0");
        d.aggressive = false;
        // A spider 20 blocks away is ignored for 100 ticks while the army is passive, then killed
        // within 200 ticks once aggression is on.
        Mob far = spawn(EntityTypes.SPIDER, p, 20, 0);
        Console.run("tick 100");
        assertTrue(far.isAlive() && s.getTarget() == null);
        d.aggressive = true;
        Console.run("tick 200");
        assertFalse(far.isAlive());
        d.aggressive = false;
        Mob near = spawn(EntityTypes.SPIDER, p, 3, 0);
        // Even when passive, the shadow defends: after the near spider has hurt the player, one
        // more tick is enough for the shadow to target it.
        for (int i = 0; i < 80 && p.getLastHurtByMob() != near; i++) Console.run("tick");
        Console.run("tick");
        assertEquals(near, s.getTarget());
    }

    @Test
    void aFollowingShadowStaysBehindWhenItsOwnerChangesLevel() {
        ServerPlayer p = hunter("p7portal", 20, true);
        record(d(p), "Guard", 0);
        Console.run("key G", "tick 31", "walk 12", "tick 1");
        ShadowSoldier s = shadows(p).get(0);
        // Walking 5 into the new gate moves the player to the dungeon dimension.
        Console.run("/telralor gate 0", "walk 5", "tick 1");
        assertEquals(WorldUtil.DUNGEON, p.level().dimension());
        // On each tick while the shadow still exists, it must stay more than 22 blocks from the
        // player's new position.
        for (int i = 0; i < 20 && !s.isRemoved(); i++) {
            Console.run("tick");
            assertTrue(s.position().distanceTo(p.position()) > 22, "left behind at " + s.position());
        }
    }

    @Test
    void J16_items() {
        ServerPlayer p = hunter("p7items", 9, false);
        PlayerData d = d(p);
        d.xp = 0;
        for (String i : new String[]{"magic_core_e", "magic_core_c", "random_box", "holy_water_of_life", "orb_of_avarice",
                "instance_dungeon_key 2"}) Console.run("/give telralor:" + i);
        Console.assertShown(Console.run("inventory"), "Absorb to gain 25 XP", "Absorb to gain 180 XP", "What's inside?",
                "Cures every ailment", "+15% Shadow Extraction chance", "Opens a gate matched to your level");
        // Starting at 0 MP, absorbing the two cores is expected to leave 80 MP.
        d.mana = 0;
        Console.assertShown(Console.run("use", "select 1", "use"), "+25 XP", "+180 XP");
        assertEquals(80, d.mana, 0.01);
        Console.run("select 2", "use");
        assertTrue(notices().contains("RANDOM BOX: You obtained: "));
        // Low health plus poison sets up the holy water check: full health, no poison and 100 MP
        // afterwards.
        p.setHealth(3);
        dev.telralor.system.SystemEngine.giveEffect(p, MobEffects.POISON, 200, 0);
        Console.run("select 3", "use");
        assertTrue(p.getHealth() == p.getMaxHealth() && !p.hasEffect(MobEffects.POISON) && d.mana == 100);
        Console.assertShown(Console.run("select 4", "use"), "[use] PASS");
        // Using one key opens a gate and leaves one key in slot 5.
        Console.run("select 5", "use", "tick");
        assertEquals(1, p.getInventory().getItem(5).getCount());
        Console.run("walk 5", "tick 5");
        assertTrue(p.level().dimension().identifier().toString().equals("telralor:dungeon"));
        // Inside the dungeon the key is refused, and its count stays at 1.
        Console.run("use", "tick");
        assertTrue(notices().contains("A gate cannot open inside another dungeon."));
        assertEquals(1, p.getInventory().getItem(5).getCount());
    }

    // ---- the rules they rest on ----

    @Test
    void skillsChargeMpAndCooldownOnlyOnSuccess() {
        ServerPlayer p = hunter("p7charge", 30, false);
        PlayerData d = d(p);
        // The second use falls within the cooldown, so only one charge is taken: 100 to 88 MP,
        // with a 60-tick cooldown.
        Skills.use(p, Skill.DASH);
        Skills.use(p, Skill.DASH);
        assertEquals(88, d.mana, 0.01);
        assertEquals(60, d.cooldowns[Skill.DASH.ordinal()]);
        // 39 MP is below the 40 that Bloodlust needs, so neither MP nor the cooldown changes.
        d.mana = 39;
        Skills.use(p, Skill.BLOODLUST);
        assertTrue(notices().contains("[Bloodlust] requires 40 MP."));
        assertTrue(d.mana == 39 && d.cooldowns[Skill.BLOODLUST.ordinal()] == 0);
        // With no shadow to swap with, the exchange fails and charges nothing.
        d.job = 1;
        d.mana = 100;
        Skills.use(p, Skill.SHADOW_EXCHANGE);
        assertTrue(d.mana == 100 && d.cooldowns[Skill.SHADOW_EXCHANGE.ordinal()] == 0);
    }

    @Test
    void stealthDrainsThreeMpASecondAndEnds() {
        ServerPlayer p = hunter("p7stealth", 18, false);
        PlayerData d = d(p);
        Skills.use(p, Skill.STEALTH);
        assertTrue(d.stealth);
        while (p.tickCount % 20 != 19) Console.run("tick");
        d.mana = 50;
        Console.run("tick");
        // 50 MP is expected to become 47.16 after that one tick.
        assertEquals(47.16, d.mana, 0.01);
        assertTrue(p.hasEffect(MobEffects.INVISIBILITY));
        Console.run("tick 19");
        // 1 MP cannot pay the drain, so stealth ends, MP drops to 0, invisibility is removed and a
        // 100-tick cooldown starts.
        d.mana = 1;
        d.cooldowns[Skill.STEALTH.ordinal()] = 0;
        Console.run("tick");
        assertTrue(!d.stealth && d.mana == 0 && !p.hasEffect(MobEffects.INVISIBILITY));
        assertEquals(100, d.cooldowns[Skill.STEALTH.ordinal()]);
        d.mana = 100;
        d.cooldowns[Skill.STEALTH.ordinal()] = 0;
        // The first use turns stealth on for 10 MP; the second turns it off without charging
        // again.
        Skills.use(p, Skill.STEALTH);
        Skills.use(p, Skill.STEALTH);
        assertFalse(d.stealth);
        assertEquals(90, d.mana, 0.01);
    }

    @Test
    void combatFactorsAtTheirEdges() {
        ServerPlayer p = hunter("p7factors", 20, false);
        PlayerData d = d(p);
        Mob bear = spawn(EntityTypes.POLAR_BEAR, p, 2, 1000);
        DamageSource byP = p.damageSources().playerAttack(p);
        d.stealth = true;
        // A hit that deals 0 damage must not end stealth.
        hit(bear, byP, 0);
        assertTrue(d.stealth);
        d.stealth = false;
        Set<Long> seen = new TreeSet<>();
        // At SENSE 6, every hit of 10 deals exactly 10.0 over 200 tries, so no critical hits
        // occur; damage is rounded to tenths to compare.
        d.stats[Stat.SENSE.ordinal()] = 6;
        for (int i = 0; i < 200; i++) seen.add(Math.round(hit(bear, byP, 10) * 10.0));
        assertEquals(Set.of(100L), seen);
        // At SENSE 106, hits deal either 10.0 or 18.0, and 150 to 250 of 400 are critical.
        d.stats[Stat.SENSE.ordinal()] = 106;
        int crits = 0;
        for (int i = 0; i < 400; i++) {
            long dealt = Math.round(hit(bear, byP, 10) * 10.0);
            seen.add(dealt);
            if (dealt == 180) crits++;
        }
        assertEquals(Set.of(100L, 180L), seen);
        assertTrue(crits > 150 && crits < 250, "crits " + crits);
        d.stats[Stat.SENSE.ordinal()] = 6;
        // With 3 armour on the bear, holding Knight Killer must not change the damage dealt.
        bear.getAttribute(Attributes.ARMOR).setBaseValue(3);
        float plain = hit(bear, byP, 10);
        hold(p, ModItems.KNIGHT_KILLER);
        assertEquals(plain, hit(bear, byP, 10), 0.001);
        DamageSource byBear = p.damageSources().mobAttack(bear);
        // VIT 200 cuts a 10-damage bite to 6, while an unawakened player takes the full 10.
        d.stats[Stat.VIT.ordinal()] = 200;
        assertEquals(6, hit(p, byBear, 10), 0.01);
        d.awakened = false;
        assertEquals(10, hit(p, byBear, 10), 0.01);
    }

    @Test
    void extractionChanceAttemptsAndCost() {
        ServerPlayer p = hunter("p7chance", 10, true);
        SLConfig c = SLConfig.get();
        int cap = c.maxSummonedShadows;
        try {
            // A cap of 0 keeps new shadows from being summoned, as the check below confirms, so
            // each extraction only adds records.
            c.maxSummonedShadows = 0;
            PlayerData d = d(p);
            // A fixed seed makes the player's random rolls repeat from run to run.
            p.getRandom().setSeed(11);
            kill(spawn(EntityTypes.WARDEN, p, 1, 0), p);
            // 29 MP is refused without any charge, while exactly 30 is accepted and spends all of
            // it.
            d.mana = 29;
            ShadowArmy.extract(p, false);
            assertTrue(notices().contains("Shadow Extraction requires 30 MP.") && d.mana == 29);
            d.mana = 30;
            ShadowArmy.extract(p, false);
            assertEquals(0, d.mana, 0.001);
            // For INT 34 and 35, kills and extractions repeat until a failure notice names the
            // attempts left: 2 at 34 and 3 at 35.
            for (int intel : new int[]{34, 35}) {
                d.stats[Stat.INT.ordinal()] = intel;
                String n = "";
                for (int i = 0; i < 30 && !n.contains("remaining"); i++) {
                    letGo(p);
                    kill(spawn(EntityTypes.WARDEN, p, 1, 0), p);
                    d.mana = 1e6f;
                    ShadowArmy.extract(p, false);
                    n = notices();
                }
                assertTrue(n.contains((intel == 34 ? 2 : 3) + " attempt(s) remaining"), n);
            }
            // Each count comes from 40 corpses: wardens at INT 10, wolves at INT 10, and wardens
            // at INT 60 with the orb held.
            int low = risen(p, EntityTypes.WARDEN, 10, false), high = risen(p, EntityTypes.WOLF, 10, false);
            int orb = risen(p, EntityTypes.WARDEN, 60, true);
            assertTrue(low >= 4 && low <= 19 && high >= 22 && high <= 37 && orb >= 17 && orb <= 33, low + " " + high + " " + orb);
            assertTrue(d.shadows.stream().noneMatch(r -> r.summoned));
            letGo(p);
            d.shadows.clear();
            // Four polar bears, each extracted in turn, give several records but only one named
            // Tank.
            for (int i = 0; i < 4; i++) {
                kill(spawn(EntityTypes.POLAR_BEAR, p, 1, 0), p);
                letGo(p);
            }
            assertEquals(1, d.shadows.stream().filter(r -> r.name.equals("Tank")).count());
            assertTrue(d.shadows.size() > 2 && d.shadows.stream().allMatch(r -> r.name.matches("Tank|Shadow Polar Bear")));
        } finally {
            c.maxSummonedShadows = cap;
        }
    }

    /** Mass extraction until no corpse is left. */
    private static void letGo(ServerPlayer p) {
        // MP is refilled before every pass so extraction never stops for cost; the loop ends only
        // when the passes use up the souls.
        while (d(p).souls > 0) {
            d(p).mana = 1e6f;
            ShadowArmy.extract(p, true);
        }
    }

    /** How many of forty corpses of that type one mass extraction raises. */
    private static int risen(ServerPlayer p, EntityType<? extends Mob> type, int intel, boolean orb) {
        PlayerData d = d(p);
        // Leftover corpses are cleared first, then INT, the record list and the held item are set,
        // so only the new 40 corpses count.
        letGo(p);
        d.stats[Stat.INT.ordinal()] = intel;
        d.shadows.clear();
        hold(p, orb ? ModItems.ORB_OF_AVARICE : null);
        for (int i = 0; i < 40; i++) kill(spawn(type, p, 1, 0), p);
        d.mana = 1e6f;
        ShadowArmy.extract(p, true);
        return d.shadows.size();
    }

    @Test
    void summonCapAndCosts() {
        ServerPlayer p = hunter("p7cap", 10, true);
        SLConfig c = SLConfig.get();
        int cap = c.maxSummonedShadows;
        try {
            c.maxSummonedShadows = 2;
            PlayerData d = d(p);
            // Four records: grades 0, 3, 1 and 3, with D at level 5.
            record(d, "A", 0);
            record(d, "B", 3);
            record(d, "C", 1);
            record(d, "D", 3).level = 5;
            d.mana = 100;
            // Toggling the army summons B and D up to the cap of 2, costing 18 MP.
            ShadowArmy.toggleArmy(p);
            assertEquals(82, d.mana, 0.01);
            assertEquals(List.of("B", "D"), d.shadows.stream().filter(r -> r.summoned).map(r -> r.name).toList());
            // Summoning a third while the cap is full is refused, and A stays unsummoned.
            ShadowArmy.summonIndex(p, 0);
            assertTrue(notices().contains("You cannot command more shadows at once.") && !d.shadows.get(0).summoned);
            // After dismissing, 10 MP is only enough for D, leaving 1.
            ShadowArmy.toggleArmy(p);
            d.mana = 10;
            ShadowArmy.toggleArmy(p);
            assertEquals(List.of("D"), d.shadows.stream().filter(r -> r.summoned).map(r -> r.name).toList());
            assertEquals(1, d.mana, 0.01);
            ShadowArmy.toggleArmy(p);
            // With D down for 100 ticks it is skipped, so B and C are summoned for 14 MP.
            d.shadows.get(3).downTicks = 100;
            d.mana = 100;
            ShadowArmy.toggleArmy(p);
            assertEquals(List.of("B", "C"), d.shadows.stream().filter(r -> r.summoned).map(r -> r.name).toList());
            assertEquals(86, d.mana, 0.01);
        } finally {
            c.maxSummonedShadows = cap;
        }
    }

    @Test
    void shadowLevelsAndStatsByGradeLevelAndInt() {
        ServerPlayer p = hunter("p7grow", 10, true);
        PlayerData d = d(p);
        d.stats[Stat.INT.ordinal()] = 20;
        ShadowRecord r = record(d, "K", 1);
        r.level = 11;
        ShadowSoldier s = ModEntities.SHADOW.create(p.level(), EntitySpawnReason.MOB_SUMMONED);
        s.bind(p, r, false);
        // 86.016 equals 30 × 1.6 × 1.6 × 1.12, and the level-3 check below is 30 × 1.6 × 1.12 ×
        // 1.12, so only one factor differs between the two levels: 1.6 at level 11 and 1.12 at
        // level 3.
        assertEquals(86.016, s.getMaxHealth(), 0.001);
        assertEquals(14.336, s.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.001);
        assertEquals(7, s.getAttributeValue(Attributes.ARMOR), 0.001);
        r.level = 1;
        s.bind(p, r, false);
        s.setHealth(s.getMaxHealth() / 2);
        // 100 XP from level 1 reaches level 3 with 15 XP left over, and the health fraction stays
        // at half as the maximum grows.
        s.gainXp(100);
        assertEquals(3, r.level);
        assertEquals(15, r.xp);
        assertEquals(30 * 1.6 * 1.12 * 1.12, s.getMaxHealth(), 0.001);
        assertEquals(s.getMaxHealth() / 2, s.getHealth(), 0.001);
        // Level 100 is the top: even 100000 XP leaves it there.
        r.level = 100;
        s.gainXp(100000);
        assertEquals(100, r.level);
    }

    @Test
    void shadowsSpareTheirOwnerAndArmy() {
        ServerPlayer p = hunter("p7friends", 10, true);
        PlayerData d = d(p);
        record(d, "A", 0);
        record(d, "B", 0);
        ShadowArmy.toggleArmy(p);
        ShadowSoldier a = shadows(p).get(0), b = shadows(p).get(1);
        Mob bear = spawn(EntityTypes.POLAR_BEAR, p, 6, 0);
        DamageSource byBear = p.damageSources().mobAttack(bear);
        // Straight after summoning, the shadow takes no damage even from the bear.
        assertFalse(a.hurtServer(p.level(), byBear, 5));
        Console.run("tick 31");
        // After 31 ticks, a hit from a fellow shadow still does nothing, while the bear's now
        // lands.
        assertFalse(a.hurtServer(p.level(), p.damageSources().mobAttack(b), 5));
        assertTrue(a.hurtServer(p.level(), byBear, 5));
        assertTrue(!a.canAttack(p) && !a.canAttack(b) && a.canAttack(bear));
        assertFalse(Skills.isEnemy(p, a));
        // A different player counts as an enemy of the shadow, unlike its owner.
        assertTrue(Skills.isEnemy(new ServerPlayer(p.level().getServer(), p.level(), "p7stranger"), a));
    }

    @Test
    void daggerEffectsOnHit() {
        ServerPlayer p = hunter("p7daggers", 5, false);
        // SENSE 0 rules out critical hits, so each dagger's damage and effects are fixed.
        d(p).stats[Stat.SENSE.ordinal()] = 0;
        Mob bear = spawn(EntityTypes.POLAR_BEAR, p, 2, 1000);
        // Kasaka's Fang poisons and slows the target; Knight Killer adds no effect to either side.
        hold(p, ModItems.KASAKA_FANG);
        Console.run("attack");
        assertTrue(bear.hasEffect(MobEffects.POISON) && bear.hasEffect(MobEffects.SLOWNESS));
        bear.removeAllEffects();
        hold(p, ModItems.KNIGHT_KILLER);
        Console.run("attack");
        assertTrue(bear.getActiveEffects().isEmpty() && p.getActiveEffects().isEmpty());
        // Baruka's Dagger speeds up the player, and Demon King's Dagger withers the target.
        hold(p, ModItems.BARUKA_DAGGER);
        Console.run("attack");
        assertTrue(p.hasEffect(MobEffects.SPEED) && bear.getActiveEffects().isEmpty());
        hold(p, ModItems.DEMON_KING_DAGGER);
        Console.run("attack");
        assertTrue(bear.hasEffect(MobEffects.WITHER));
        bear.removeAllEffects();
        hold(p, ModItems.KAMISH_WRATH);
        Set<Long> seen = new TreeSet<>();
        int bolts = 0;
        // Kamish's Wrath deals 13.0 or 21.0, and the higher value, counted as a bolt, should occur
        // 8 to 35 times in 100.
        for (int i = 0; i < 100; i++) {
            bear.setHealth(1000);
            Console.run("attack");
            long dealt = Math.round((1000 - bear.getHealth()) * 10.0);
            seen.add(dealt);
            if (dealt == 210) bolts++;
        }
        assertEquals(Set.of(130L, 210L), seen);
        assertTrue(bolts >= 8 && bolts <= 35, "bolts " + bolts);
    }

    @Test
    void randomBoxThresholds() {
        ServerPlayer p = hunter("p7box", 5, false);
        PlayerData d = d(p);
        Inventory inv = p.getInventory();
        Item[] kinds = {ModItems.BARUKA_DAGGER, ModItems.HOLY_WATER, ModItems.DUNGEON_KEY};
        int[] n = new int[5];
        for (int i = 0; i < 500; i++) {
            // Emptying the inventory each round means any dagger, water or key found afterwards
            // came from this box.
            for (int s = 0; s < inv.getContainerSize(); s++) inv.setItem(s, ItemStack.EMPTY);
            hold(p, ModItems.RANDOM_BOX);
            int points = d.statPoints;
            ModItems.RANDOM_BOX.use(p.level(), p, InteractionHand.MAIN_HAND);
            // Outcome 3 is two extra stat points and 4 is anything else; finding one of the three
            // items overrides these with its index, 0 to 2.
            int k = d.statPoints == points + 2 ? 3 : 4;
            for (int s = 0; s < inv.getContainerSize(); s++) for (int j = 0; j < 3; j++) if (inv.getItem(s).is(kinds[j])) k = j;
            n[k]++;
        }
        // Allowed counts per outcome over 500 opens, in the same 0 to 4 order.
        int[][] bounds = {{6, 40}, {12, 50}, {50, 100}, {28, 75}, {280, 370}};
        for (int k = 0; k < 5; k++) assertTrue(n[k] >= bounds[k][0] && n[k] <= bounds[k][1], java.util.Arrays.toString(n));
    }
}
