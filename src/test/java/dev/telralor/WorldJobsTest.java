/*
 * Runs gate, dungeon, job change, monster and registry scenarios through Console, then checks
 * entities near the player, inventory counts, PlayerData and notice text. run moves every notice
 * off both client queues after each command and appends it to NOTES, so noted can match text from
 * any earlier command in the same test. fresh resets NOTES and the queues along with the player,
 * which is why notice-checking tests begin with fresh and use run rather than Console.run. strike
 * and fight kill DungeonMobs with very large player-attack damage while keeping the player at full
 * health. Private methods of GateManager and DungeonManager are reached through reflection.
 */
package dev.telralor;

import static dev.telralor.Console.assertShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telralor.client.ClientState;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.GateEntity;
import dev.telralor.entity.MobKind;
import dev.telralor.registry.ModItems;
import dev.telralor.registry.ModSounds;
import dev.telralor.system.Title;
import dev.telralor.world.DungeonManager;
import dev.telralor.world.GateManager;
import dev.telralor.world.WorldUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J09 gates, J10 dungeons, J11 job change, J15 dungeon monsters, J21 registries, and the rules under them. */
class WorldJobsTest {
    /** Every notice the client got; the HUD keeps only 12 waiting, so they are taken after each line. */
    private static final StringBuilder NOTES = new StringBuilder();

    private static ServerPlayer fresh(String name) {
        ServerPlayer p = Console.fresh(name);
        ClientState.NOTICES.clear();
        ClientState.PENDING.clear();
        NOTES.setLength(0);
        return p;
    }

    /**
     * Commands run one at a time so the queues are emptied between them. Each notice is stored as
     * "title: body" on its own line, which is how noted parts such as "GATE DETECTED: A " can
     * match across a title and its body.
     */
    private static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String l : lines) {
            out.addAll(Console.run(l));
            for (List<ClientState.Notice> q : List.of(ClientState.NOTICES, ClientState.PENDING)) {
                q.forEach(n -> NOTES.append(n.title()).append(": ").append(n.body()).append('\n'));
                q.clear();
            }
        }
        return out;
    }

    private static void noted(String... parts) {
        // All of NOTES is passed as one entry, so every part is searched for in the whole
        // collected text.
        assertShown(List.of(NOTES.toString()), parts);
    }

    private static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type, double r) {
        // The bounding box grows by r on every side, giving a cube rather than a sphere. Removed
        // entities are left out so that killed mobs are not counted.
        return p.level().getEntitiesOfClass(type, p.getBoundingBox().inflate(r), e -> !e.isRemoved());
    }

    /** Player-attack blows that kill every living dungeon mob within 40 blocks. */
    private static void strike(ServerPlayer p) {
        for (DungeonMob m : near(p, DungeonMob.class, 40)) {
            // 100000 is far above any health seen in these tests, for example Igris's 520, so
            // every blow kills.
            if (m.isAlive()) m.hurtServer(p.level(), p.damageSources().playerAttack(p), 100000f);
        }
    }

    /** Fights the instance's waves and boss as they come until that notice arrives. */
    private static void fight(ServerPlayer p, String until) {
        // At most 120 rounds of 10 ticks, 1200 ticks in all. Each round kills the current wave and
        // heals the player so that attacks cannot end the run; if the notice never arrives, noted
        // fails once the limit is reached.
        for (int i = 0; i < 120 && NOTES.indexOf(until) < 0; i++) {
            strike(p);
            p.setHealth(p.getMaxHealth());
            run("tick 10");
        }
        noted(until);
    }

    private static void walkTo(ServerPlayer p, Vec3 to) {
        // The yaw is atan2(-dx, dz) in degrees, where 0 faces +z; for example, dx 5 and dz 0 gives
        // -90, facing +x. The walk length is the horizontal distance, and y is ignored.
        double dx = to.x - p.getX(), dz = to.z - p.getZ();
        run(String.format(Locale.ROOT, "look %.2f 0", Math.toDegrees(Math.atan2(-dx, dz))),
                String.format(Locale.ROOT, "walk %.2f", Math.hypot(dx, dz)), "tick 1");
    }

    private static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            // Stack counts are summed over every slot, so split stacks are counted in full.
            if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    @Test
    void J09_gatesOpenNearAwakenedPlayersAndBreak() {
        ServerPlayer p = fresh("p6gates");
        SLConfig c = SLConfig.get();
        int interval = c.gateSpawnIntervalSeconds, breakMin = c.dungeonBreakMinutes, max = c.maxGatesNearPlayer;
        try {
            // A gate opens each second, breaks after 1200 ticks, and at most 2 may exist near the
            // player, which is the cap the count of 2 depends on.
            c.gateSpawnIntervalSeconds = 1;
            c.dungeonBreakMinutes = 1;
            c.maxGatesNearPlayer = 2;
            run("/telralor awaken", "tick 20");
            noted("GATE DETECTED: A ", "-Rank Gate has opened ", " blocks to the ", "It will break in 1 minutes.");
            run("tick 100");
            List<GateEntity> gates = near(p, GateEntity.class, 160);
            // After 120 ticks at one gate per second, only the cap keeps the count at 2.
            assertEquals(2, gates.size());
            for (GateEntity g : gates) {
                double d = Math.hypot(g.getX() - p.getX(), g.getZ() - p.getZ());
                assertTrue(d >= 23 && d <= 57, "distance " + d);
            }
            // The older gate reaches its break first.
            GateEntity first = gates.get(0).age > gates.get(1).age ? gates.get(0) : gates.get(1);
            // Runs until the older gate's age hits 1202, two ticks past the 1200 of a one-minute
            // break; for example, an age of 115 needs 1087 more ticks.
            run("tick " + (1202 - first.age));
            assertTrue(first.isRemoved());
            noted("DUNGEON BREAK: A ", "-Rank gate was left uncleared.");
            List<DungeonMob> out = p.level().getEntitiesOfClass(DungeonMob.class,
                    first.getBoundingBox().inflate(12), DungeonMob::isAlive);
            // At least 3 plus the gate's rank monsters must be alive within 12 blocks of the
            // broken gate.
            assertTrue(out.size() >= 3 + first.rank(), "monsters out: " + out.size());
        } finally {
            c.gateSpawnIntervalSeconds = interval;
            c.dungeonBreakMinutes = breakMin;
            c.maxGatesNearPlayer = max;
        }
    }

    @Test
    void gateBreakFromRankThreeReleasesItsBoss() {
        ServerPlayer p = fresh("p6break");
        run("/telralor gate 3");
        GateEntity gate = near(p, GateEntity.class, 8).get(0);
        // dungeonBreak is called directly instead of waiting for the timer.
        GateManager.dungeonBreak(p.level(), gate);
        run("tick 1");
        List<DungeonMob> mobs = near(p, DungeonMob.class, 20);
        // A rank 3 gate releases 7 monsters, all of rank 3 and one of them Kargalgan, and the
        // notice names the rank as B.
        assertEquals(7, mobs.size());
        assertEquals(1, mobs.stream().filter(m -> m.kind() == MobKind.KARGALGAN).count());
        assertTrue(mobs.stream().allMatch(m -> m.rank() == 3));
        assertTrue(gate.isRemoved());
        noted("DUNGEON BREAK: A B-Rank gate");
    }

    @Test
    void rankForLevelBands() {
        // Each row is a level, its lowest rank and its highest rank. 400 draws from a seeded
        // source must hit every rank in the band and none outside it; for example, level 18 gives
        // ranks 1 to 3, and level 65 or above gives 4 to 5.
        int[][] cases = {{1, 0, 1}, {7, 0, 1}, {8, 0, 2}, {17, 0, 2}, {18, 1, 3}, {29, 1, 3}, {30, 2, 4},
                {44, 2, 4}, {45, 3, 5}, {64, 3, 5}, {65, 4, 5}, {100, 4, 5}};
        RandomSource rnd = RandomSource.create(6);
        for (int[] k : cases) {
            Set<Integer> seen = new TreeSet<>();
            for (int i = 0; i < 400; i++) seen.add(GateManager.rankForLevel(k[0], rnd));
            Set<Integer> want = new TreeSet<>();
            for (int r = k[1]; r <= k[2]; r++) want.add(r);
            assertEquals(want, seen, "level " + k[0]);
        }
    }

    @Test
    void gateDirectionNames() throws Exception {
        // direction is private and static, so it is made accessible and invoked with a null
        // receiver.
        Method dir = GateManager.class.getDeclaredMethod("direction", Vec3.class, Vec3.class);
        dir.setAccessible(true);
        Vec3 o = new Vec3(10, 64, 10);
        // Offsets are x and z from o, with +z as south. The last row, 30 east and 4 north, still
        // reads east, so a small off-axis part does not make it a diagonal.
        String[][] cases = {{"30", "0", "east"}, {"30", "30", "south-east"}, {"0", "30", "south"},
                {"-30", "30", "south-west"}, {"-30", "0", "west"}, {"-30", "-30", "north-west"},
                {"0", "-30", "north"}, {"30", "-30", "north-east"}, {"30", "-4", "east"}};
        for (String[] k : cases) {
            Vec3 to = o.add(Double.parseDouble(k[0]), 0, Double.parseDouble(k[1]));
            assertEquals(k[2], dir.invoke(null, o, to), k[0] + "," + k[1]);
        }
    }

    @Test
    void J10_dungeonFromGateToCollapse() {
        fresh("p6ordinary");
        // Without awakening or a level, the player is turned back at the gate and stays in the
        // overworld.
        List<String> out = run("/telralor gate 0", "walk 5", "tick 1");
        assertShown(out, "[actionbar] An ordinary person cannot survive inside a gate...");
        assertEquals(Level.OVERWORLD, Host.player().level().dimension());

        ServerPlayer p = fresh("p6dungeon");
        run("/telralor level 20", "/telralor gate 0");
        GateEntity gate = near(p, GateEntity.class, 8).get(0);
        run("walk 5", "tick 1");
        assertEquals(WorldUtil.DUNGEON, p.level().dimension());
        noted("E-RANK DUNGEON: Clear every wave");
        fight(p, "DUNGEON CLEARED");
        // A rank 0 gate has exactly 2 waves, of 3 and then 4 monsters, and a boss, and pays 60 XP
        // and one Random Box.
        noted("WAVE 1 / 2: 3 monsters", "WAVE CLEARED", "WAVE 2 / 2: 4 monsters",
                "BOSS: Alpha Steel-Fanged Lycan has appeared!",
                "DUNGEON CLEARED: Rewards: 60 XP, Random Box x1. The exit has opened.");
        assertFalse(NOTES.toString().contains("WAVE 3"));
        assertEquals(1, PlayerDataManager.get(p).gatesCleared);
        assertEquals(1, count(p, ModItems.RANDOM_BOX));
        assertTrue(gate.cleared);

        // Inside the cleared dungeon, the only gate within 40 blocks is the exit.
        GateEntity exit = near(p, GateEntity.class, 40).get(0);
        assertTrue(exit.isExit());
        walkTo(p, exit.position());
        assertEquals(Level.OVERWORLD, p.level().dimension());
        // Leaving through the exit puts the player within 6 blocks of the gate that was entered.
        assertTrue(p.distanceTo(gate) < 6, "back at " + p.position());
        // 120 ticks later, both the exit and the cleared overworld gate are gone.
        run("tick 120");
        assertTrue(exit.isRemoved());
        assertTrue(gate.isRemoved());
    }

    @Test
    void redGateIsFrozenLockedAndHasOneMoreWave() {
        ServerPlayer p = fresh("p6red");
        run("/telralor level 30", "/telralor gate 2 true", "walk 5", "tick 1");
        noted("RED GATE: The gate has turned red.");
        // The floor under the player is snow, and no gate is in reach, so there is no way out
        // before the clear.
        assertTrue(p.level().getBlockState(p.blockPosition().below()).is(Blocks.SNOW_BLOCK));
        assertTrue(near(p, GateEntity.class, 40).isEmpty());
        fight(p, "DUNGEON CLEARED");
        // This rank 2 red gate has 4 waves growing from 4 to 7 monsters and pays 1080 XP and two
        // boxes.
        noted("WAVE 1 / 4: 4 monsters", "WAVE 4 / 4: 7 monsters", "BOSS: Blue Venom-Fanged Kasaka has appeared!",
                "Rewards: 1080 XP, Random Box x2.");
        assertFalse(NOTES.toString().contains("WAVE 5"));
        assertEquals(2, count(p, ModItems.RANDOM_BOX));
        assertTrue(near(p, GateEntity.class, 40).get(0).isExit());
    }

    @Test
    void anUnclearedInstanceIsTornDownAndItsGateStays() {
        ServerPlayer p = fresh("p6leave");
        run("/telralor level 20", "/telralor gate 0");
        GateEntity gate = near(p, GateEntity.class, 8).get(0);
        // After 110 ticks inside, the first wave is out.
        run("walk 5", "tick 110");
        List<DungeonMob> wave = near(p, DungeonMob.class, 40);
        assertFalse(wave.isEmpty());
        // Walking back through the entry gate leaves the instance uncleared.
        walkTo(p, near(p, GateEntity.class, 8).get(0).position());
        assertEquals(Level.OVERWORLD, p.level().dimension());
        // 1200 ticks later the wave is removed, while the overworld gate stays and its dungeonId
        // is reset to -1.
        run("tick 1200");
        assertTrue(wave.stream().allMatch(Entity::isRemoved));
        assertFalse(gate.isRemoved());
        assertEquals(-1, gate.dungeonId);
    }

    @Test
    void waveMonstersNeverSpawnInsideAPillar() throws Exception {
        ServerPlayer p = fresh("p6pillars");
        run("/telralor level 20", "/telralor gate 0", "walk 5", "tick 1");
        // Instance is a nested class, so its binary name uses $. Both methods are private statics
        // called with a null receiver.
        Class<?> instance = Class.forName("dev.telralor.world.DungeonManager$Instance");
        Method at = DungeonManager.class.getDeclaredMethod("findInstanceAt", ServerPlayer.class);
        Method wave = DungeonManager.class.getDeclaredMethod("spawnWave", MinecraftServer.class, ServerLevel.class, instance);
        at.setAccessible(true);
        wave.setAccessible(true);
        Object inst = at.invoke(null, p);
        // 50 waves of 3: without the pillar check about 3% of the spots fall on a pillar.
        for (int i = 0; i < 50; i++) wave.invoke(null, p.level().getServer(), p.level(), inst);
        List<DungeonMob> mobs = near(p, DungeonMob.class, 40);
        // 150 mobs shows that each of the 50 calls spawned 3. Every mob's block one above its feet
        // must be air.
        assertEquals(150, mobs.size());
        for (DungeonMob m : mobs) {
            assertTrue(p.level().getBlockState(m.blockPosition().offset(0, 1, 0)).isAir(), "inside a pillar at " + m.position());
        }
    }

    @Test
    void J11_jobChange() {
        ServerPlayer p = fresh("p6job");
        List<String> out = run("/telralor awaken", "/give telralor:job_change_key", "use");
        // The key fails before level 10.
        assertShown(out, "[use] FAIL");
        noted("Reach Lv. 10 to begin the Job Change quest.");
        run("/telralor level 10", "tick 1");
        noted("QUEST: JOB CHANGE");
        // Reaching level 10 starts the quest and adds a second key to the one given.
        assertEquals(2, count(p, ModItems.JOB_CHANGE_KEY));
        run("use");
        assertEquals(WorldUtil.DUNGEON, p.level().dimension());
        noted("JOB CHANGE QUEST");
        fight(p, "QUEST COMPLETE");
        noted("Rewards: 400 XP", "WAVE 2 / 2: 4 monsters", "BOSS: Blood-Red Commander Igris", "JOB CHANGE COMPLETE");
        PlayerData d = PlayerDataManager.get(p);
        assertTrue(d.isNecromancer());
        assertTrue(d.hasTitle(Title.KNIGHT_SLAYER));
        // Finishing the quest uses one key. A later use of the remaining key is refused and does
        // not consume it.
        assertEquals(1, count(p, ModItems.JOB_CHANGE_KEY));
        run("select 1", "use");
        noted("You have already completed your Job Change.");
        assertEquals(1, count(p, ModItems.JOB_CHANGE_KEY));
    }

    @Test
    void J15_dungeonMonsters() {
        ServerPlayer p = fresh("p6monsters");
        // A 5000 base health and a full heal every tick keep the player alive for 150 ticks beside
        // every boss.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(5000);
        List<String> out = new ArrayList<>();
        for (MobKind k : MobKind.values()) {
            // One mob of every kind is summoned in a row along x, 3 blocks apart from -13.5, at z
            // 7.5.
            out.addAll(run(String.format(Locale.ROOT, "/summon telralor:%s %.1f 64 7.5", k.id, k.ordinal() * 3 - 13.5)));
        }
        // The flags are OR-ed each tick, so a single tick with the effect is enough.
        boolean fireball = false, roar = false, poisoned = false, leapt = false, slammed = false;
        for (int t = 0; t < 150; t++) {
            p.setHealth(p.getMaxHealth());
            out.addAll(run("tick 1"));
            fireball |= !near(p, SmallFireball.class, 40).isEmpty();
            roar |= p.hasEffect(MobEffects.DARKNESS);
            poisoned |= p.hasEffect(MobEffects.POISON);
            // A player above y 65.5 counts as thrown by a slam, and a boss above 64.4 counts as
            // leaping.
            slammed |= p.getY() > 65.5;
            leapt |= near(p, DungeonMob.class, 40).stream().anyMatch(m -> m.kind().boss && m.getY() > 64.4);
        }
        assertTrue(fireball && roar && poisoned && leapt && slammed);
        List<DungeonMob> mobs = near(p, DungeonMob.class, 40);
        // More than one Lycan and High Orc means more appeared than the single one summoned.
        assertTrue(mobs.stream().filter(m -> m.kind() == MobKind.LYCAN).count() > 1);
        assertTrue(mobs.stream().filter(m -> m.kind() == MobKind.HIGH_ORC).count() > 1);
        assertTrue(mobs.stream().anyMatch(m -> m.kind() == MobKind.HIGH_ORC && m.hasEffect(MobEffects.STRENGTH)));
        assertTrue(mobs.stream().anyMatch(m -> m.kind() == MobKind.ALPHA_LYCAN && m.hasEffect(MobEffects.SPEED)));
        DungeonMob igris = mobs.stream().filter(m -> m.kind() == MobKind.IGRIS).findFirst().orElseThrow();
        // At 40% health Igris shows as enraged, and his base speed is 1.3 times his kind's speed.
        igris.setHealth(igris.getMaxHealth() * 0.4f);
        out.addAll(run("tick 1"));
        assertShown(out, "[bossbar] Alpha Steel-Fanged Lycan", "[bossbar] Blue Venom-Fanged Kasaka",
                "[bossbar] High Orc Shaman Kargalgan", "[bossbar] The Ant King", "[bossbar] Blood-Red Commander Igris [ENRAGED] 0.40");
        assertEquals(MobKind.IGRIS.speed * 1.3, igris.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        Vec3 at = p.position();
        // Teleporting 300 blocks away and back checks that the bossbar is shown again with the
        // enraged state kept.
        run("/tp 0.5 64 300", "tick 1");
        assertShown(run(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", at.x, at.y, at.z), "tick 1"),
                "[bossbar] Blood-Red Commander Igris [ENRAGED] 0.40");

        strike(p);
        run("tick 20");
        // After the kill and 20 ticks for drops, the player is teleported onto each drop so it is
        // picked up.
        for (ItemEntity drop : near(p, ItemEntity.class, 40)) {
            run(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", drop.getX(), drop.getY(), drop.getZ()), "tick 1");
        }
        out = run("inventory");
        assertShown(out, "Magic Core (Rank E)", "Kasaka's Venom Fang", "Orb of Avarice", "Holy Water of Life",
                "Kamish's Wrath", "Random Box");
        assertTrue(count(p, ModItems.MAGIC_CORES[0]) >= 15);
    }

    @Test
    void rankScalesAttributesOnceAndLootFollowsRank() {
        ServerPlayer p = fresh("p6ranks");
        ServerLevel level = p.level();
        // A rank 2 High Orc has health 60 × 2.1 = 126, damage 10 × 1.7 = 17 and armor 6 + 4 = 10,
        // and starts at full health.
        DungeonMob orc = GateManager.spawnMob(level, MobKind.HIGH_ORC, 2, p.position().add(6, 0, 0));
        assertEquals(60 * 2.1, orc.getMaxHealth(), 1e-4);
        assertEquals(60 * 2.1, orc.getHealth(), 1e-4);
        assertEquals(10 * 1.7, orc.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(6 + 4, orc.getAttributeValue(Attributes.ARMOR), 1e-9);
        // setRank changes only the rank; max health stays 126, so scaling is not applied a second
        // time.
        orc.setRank(5);
        assertEquals(5, orc.rank());
        assertEquals(60 * 2.1, orc.getMaxHealth(), 1e-4);

        DungeonMob kasaka = GateManager.spawnMob(level, MobKind.KASAKA, 3, p.position().add(-6, 0, 0));
        // A rank 3 Kasaka drops 3 cores of index 3 and one fang, and no cores of index 0, counted
        // within 3 blocks.
        kasaka.hurtServer(level, p.damageSources().playerAttack(p), 100000f);
        run("tick 1");
        int cores = 0, fangs = 0;
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, kasaka.getBoundingBox().inflate(3), x -> true)) {
            if (e.getItem().is(ModItems.MAGIC_CORES[3])) cores += e.getItem().getCount();
            if (e.getItem().is(ModItems.KASAKA_FANG)) fangs++;
            assertFalse(e.getItem().is(ModItems.MAGIC_CORES[0]));
        }
        assertEquals(3, cores);
        assertEquals(1, fangs);
    }

    @Test
    void J21_registriesAndCreativeTab() {
        ServerPlayer p = fresh("p6registry");
        List<String> out = run("creative", "/give telralor:igris_spawn_egg", "use", "tick 1",
                "/give telralor:kasakas_venom_fang", "/give telralor:magic_core_s", "inventory");
        String all = Console.joined(out);
        assertShown(out, "[creative] TelraLor", "[inventory] 0* 1 x Kasaka's Venom Fang (telralor:kasakas_venom_fang)",
                "1 x Magic Core (Rank S) (telralor:magic_core_s)");
        // The creative tab listing must keep this order: rank E core, Random Box, Kamish's Wrath,
        // then the Ant King egg.
        int core = all.indexOf("telralor:magic_core_e Magic Core (Rank E)"), box = all.indexOf("telralor:random_box Random Box"),
                dagger = all.indexOf("telralor:kamishs_wrath Kamish's Wrath"), egg = all.indexOf("telralor:ant_king_spawn_egg The Ant King Spawn Egg");
        assertTrue(core >= 0 && core < box && box < dagger && dagger < egg, all);
        DungeonMob igris = near(p, DungeonMob.class, 6).get(0);
        assertEquals(MobKind.IGRIS, igris.kind());
        // The Igris from the spawn egg has 520 max health.
        assertEquals(520, igris.getMaxHealth(), 1e-4);
        assertEquals("telralor:gate", String.valueOf(BuiltInRegistries.SOUND_EVENT.getKey(ModSounds.GATE)));
    }
}
