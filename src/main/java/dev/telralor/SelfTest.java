/*
 * Runs a one-shot in-game check only when the telralor.selftest system property is true.
 * register() hooks server start and end of tick, and tick() counts ticks from start. At tick 20 it
 * checks the dimensions, spawns mobs and a gate, builds the themes and checks the quest tasks. At
 * tick 120 it checks that the spawned mobs survived, logs the collected failures and halts the
 * server. check() logs each result and records failed ones in FAILS for that summary.
 */
package dev.telralor;

import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.GateEntity;
import dev.telralor.entity.MobKind;
import dev.telralor.system.DailyQuests;
import dev.telralor.world.DungeonManager;
import dev.telralor.world.GateManager;
import dev.telralor.world.WorldUtil;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Smoke test, active only when -Dtelralor.selftest=true: checks the
 * custom dimensions, spawns one of every dungeon mob plus a red B-rank gate,
 * builds every dungeon theme and checks the quest tasks, then after five
 * seconds asserts the mobs are still alive and stops the server.
 */
final class SelfTest {
    private SelfTest() {}

    /**
     * -1 means the server has not started yet, so tick() returns at once until SERVER_STARTED sets
     * it to 0.
     */
    private static int ticks = -1;
    /**
     * Filled at tick 20 and read at tick 120; it holds only the mobs whose spawn returned
     * non-null.
     */
    private static final List<DungeonMob> MOBS = new ArrayList<>();
    private static final List<String> FAILS = new ArrayList<>();

    static void register() {
        if (!Boolean.getBoolean("telralor.selftest")) return;
        ServerLifecycleEvents.SERVER_STARTED.register(server -> ticks = 0);
        ServerTickEvents.END_SERVER_TICK.register(SelfTest::tick);
    }

    private static void check(boolean ok, String what) {
        TelraLor.LOG.info("[SL-SELFTEST] {} {}", ok ? "PASS" : "FAIL", what);
        if (!ok) FAILS.add(what);
    }

    private static void tick(MinecraftServer server) {
        if (ticks < 0) return;
        ticks++;
        ServerLevel ow = server.overworld();
        // Surface height at the world respawn point; it is recomputed every tick though only the
        // tick-20 step uses it.
        BlockPos spawn = ow.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ow.getRespawnData().pos());

        if (ticks == 20) {
            check(server.getLevel(WorldUtil.DUNGEON) != null, "dungeon dimension loaded");
            check(server.getLevel(WorldUtil.PENALTY) != null, "penalty zone dimension loaded");
            int i = 0;
            for (MobKind kind : MobKind.values()) {
                // Mobs line up 4 blocks apart along x, 6 blocks out on z, with x offsets i*4 - 20:
                // -20, -16, -12 and so on.
                DungeonMob m = GateManager.spawnMob(ow, kind, 2,
                        Vec3.atBottomCenterOf(spawn.offset(i * 4 - 20, 0, 6)));
                check(m != null, "spawn " + kind.id);
                if (m != null) {
                    // Stops the mob despawning during the 100-tick wait, so a failure at tick 120
                    // comes from the mob itself.
                    m.setPersistenceRequired();
                    MOBS.add(m);
                }
                i++;
            }
            GateEntity g = GateManager.spawnGate(ow,
                    Vec3.atBottomCenterOf(spawn.offset(0, 0, -8)), 3, true, null);
            check(g != null, "spawn red B-rank gate");
            check(DungeonManager.selfTestBuild(server), "build + tear down every dungeon theme");
            // Every quest task must read at least one stat.
            for (DailyQuests.Kind k : DailyQuests.Kind.values()) {
                int n = k.statCount();
                TelraLor.LOG.info("[SL-SELFTEST] quest task {} reads {} stats", k, n);
                check(n > 0, "quest task has stats: " + k);
            }
        }
        // 100 ticks after the spawn step, which is five seconds at the normal 20 ticks per second.
        if (ticks == 120) {
            for (DungeonMob m : MOBS) {
                check(m.isAlive() && !m.isRemoved(), "still alive after 5s: "
                        + m.kind().id + " hp=" + m.getHealth() + "/" + m.getMaxHealth());
            }
            TelraLor.LOG.info("[SL-SELFTEST] DONE: {} failure(s) {}", FAILS.size(), FAILS);
            // Halts whether or not anything failed; the result is only in the log.
            server.halt(false);
        }
    }
}
