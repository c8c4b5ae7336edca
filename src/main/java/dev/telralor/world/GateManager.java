/*
 * Every gateSpawnIntervalSeconds of server ticks, scans overworld players who are awakened and not
 * under penalty. For each one with fewer than maxGatesNearPlayer non-exit gates within 160 blocks,
 * it opens one gate on a dry surface spot 24 to 56 blocks away, with a rank based on the player's
 * level and sometimes red. spawnGate refuses the dungeon and penalty dimensions, and spawnMob
 * places rank-scaled mobs on the surface outside the dungeon dimension. dungeonBreak uses spawnMob
 * to release a gate's monsters, warns nearby players and closes the gate. Calling init twice would
 * register tick twice, and the shared timer would then advance twice per tick.
 */
package dev.telralor.world;

import dev.telralor.SLConfig;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.GateEntity;
import dev.telralor.entity.MobKind;
import dev.telralor.net.Payloads;
import dev.telralor.registry.ModEntities;
import dev.telralor.registry.ModSounds;
import dev.telralor.system.Notify;
import dev.telralor.system.Rank;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Periodically opens gates near awakened players, breaks neglected ones into dungeon floods. */
public final class GateManager {

    /**
     * Counts server ticks since the last spawn pass and is shared by all players. It is reset only
     * after a pass starts, and it stays frozen while gates are disabled.
     */
    private static int timer = 0;

    private GateManager() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(GateManager::tick);
    }

    private static void tick(MinecraftServer server) {
        SLConfig cfg = SLConfig.get();
        if (!cfg.gatesEnabled) return;
        // The interval is in seconds at 20 ticks each, so 30 seconds means a pass on the 600th
        // tick. With an interval of zero or less, every tick runs a pass.
        if (++timer < cfg.gateSpawnIntervalSeconds * 20) return;
        timer = 0;

        ServerLevel overworld = server.overworld();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only the overworld level itself gets gates, not other dimensions that
            // isOverworldLike accepts.
            if (player.level() != overworld || player.isSpectator()) continue;
            PlayerData data = PlayerDataManager.get(player);
            if (!data.awakened || data.penalty) continue;

            // already enough gates nearby?
            int nearby = overworld.getEntitiesOfClass(GateEntity.class,
                    player.getBoundingBox().inflate(160.0),
                    g -> !g.isExit()).size();
            // Exit gates are left out of the count, and the box reaches 160 blocks beyond the
            // player's bounds on every axis.
            if (nearby >= cfg.maxGatesNearPlayer) continue;

            RandomSource rnd = player.getRandom();
            // try a handful of spots around the player
            for (int attempt = 0; attempt < 12; attempt++) {
                double ang = rnd.nextDouble() * Math.PI * 2;
                // The distance is uniform from 24 to 56 blocks; the angle is uniform around the
                // player.
                double dist = 24 + rnd.nextDouble() * 32;
                // The int cast truncates toward zero, so negative coordinates move one block
                // toward the origin compared with flooring.
                int x = (int) (player.getX() + Math.cos(ang) * dist);
                int z = (int) (player.getZ() + Math.sin(ang) * dist);
                // The heightmap gives the first free block above the highest motion-blocking,
                // non-leaf block, which is where the gate stands.
                BlockPos top = overworld.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        new BlockPos(x, 0, z));
                // Rejects a spot if either the ground block or the standing block holds fluid, for
                // example a lake surface; the loop then tries a new angle.
                if (!overworld.getFluidState(top.below()).isEmpty()
                        || !overworld.getFluidState(top).isEmpty()) continue;

                int rank = rankForLevel(data.level, rnd);
                // Red gates can only roll at rank 2 or higher.
                boolean red = rank >= 2 && rnd.nextDouble() < cfg.redGateChance;
                GateEntity gate = spawnGate(overworld, Vec3.atBottomCenterOf(top).add(0, 0.2, 0),
                        rank, red, null);
                if (gate != null) {
                    String dir = direction(player.position(), gate.position());
                    Notify.send(player,
                            red ? Payloads.Notify.ALERT : Payloads.Notify.QUEST,
                            red ? "RED GATE DETECTED" : "GATE DETECTED",
                            "A " + Rank.byId(rank).letter + "-Rank " + (red ? "RED " : "")
                            + "Gate has opened " + (int) player.position().distanceTo(gate.position())
                            + " blocks to the " + dir + ". It will break in "
                            + cfg.dungeonBreakMinutes + " minutes.");
                }
                // Ends the attempts at the first dry spot even if spawnGate returned null, so each
                // player gets at most one gate per pass.
                break;
            }
        }
    }

    /**
     * The level bracket gives a base rank from 0 to 5. A 20% roll lowers it by one, a 12% roll
     * above 0.88 raises it, and the result is clamped. Level 20 gives base 2, a roll of 0.1 gives
     * 1, and a roll of 0.95 gives 3.
     */
    public static int rankForLevel(int level, RandomSource rnd) {
        int base = level < 8 ? 0 : level < 18 ? 1 : level < 30 ? 2 : level < 45 ? 3 : level < 65 ? 4 : 5;
        float roll = rnd.nextFloat();
        if (roll < 0.20f) base -= 1;
        else if (roll > 0.88f) base += 1;
        return Math.max(0, Math.min(5, base));
    }

    private static String direction(Vec3 from, Vec3 to) {
        // atan2 of (dz, dx) puts 0° on +x (east) and 90° on +z (south). For a gate at +10 x and
        // +10 z this gives 45°, which maps to south-east.
        double ang = Math.toDegrees(Math.atan2(to.z - from.z, to.x - from.x));
        String[] names = {"east", "south-east", "south", "south-west", "west", "north-west", "north", "north-east"};
        // Adding 360 and taking the remainder maps negative angles into 0 to 360. Rounding picks
        // the nearest 45° sector, and the final %8 wraps 350° (which rounds to 8) back to east.
        int index = (int) Math.round(((ang + 360) % 360) / 45.0) % 8;
        return names[index];
    }

    public static GateEntity spawnGate(ServerLevel level, Vec3 pos, int rank, boolean red, ServerPlayer opener) {
        // Only a non-null opener gets a warning; the timed spawns pass null and fail silently.
        if (level.dimension() == WorldUtil.DUNGEON || level.dimension() == WorldUtil.PENALTY) {
            if (opener != null) Notify.send(opener, Payloads.Notify.WARNING, "SYSTEM",
                    "A gate cannot open inside another dungeon.");
            return null;
        }
        GateEntity gate = ModEntities.GATE.create(level, EntitySpawnReason.EVENT);
        if (gate == null) return null;
        gate.setup(rank, red, false);
        // Gives the gate a random yaw with zero pitch.
        gate.snapTo(pos.x, pos.y, pos.z, level.getRandom().nextFloat() * 360F, 0);
        level.addFreshEntity(gate);
        level.playSound(null, gate.blockPosition(), ModSounds.GATE, SoundSource.AMBIENT, 2.0F, 0.6F);
        return gate;
    }

    /** A gate was neglected: its dungeon floods the world with monsters. */
    public static void dungeonBreak(ServerLevel level, GateEntity gate) {
        int rank = gate.rank();
        DungeonManager.Pool pool = DungeonManager.poolFor(rank);
        // Spawns 3 + rank mobs, cycling through the pool's mobs. Rank 2 with a three-mob pool
        // gives 5 mobs, so the first two kinds appear twice. The pool needs at least one mob, or
        // the modulo throws.
        int count = 3 + rank;
        for (int i = 0; i < count; i++) {
            // Each mob is scattered with a Gaussian spread of about 3 blocks on x and z; spawnMob
            // sets the height.
            spawnMob(level, pool.mobs()[i % pool.mobs().length], rank,
                    gate.position().add(level.getRandom().nextGaussian() * 3, 0,
                            level.getRandom().nextGaussian() * 3));
        }
        // Bosses join the break only from rank 3 up, placed at the gate itself.
        if (rank >= 3) spawnMob(level, pool.boss(), rank, gate.position());
        for (ServerPlayer player : level.players()) {
            // Compares squared distances, which avoids a square root; this is the same 160-block
            // radius used for gate counting.
            if (player.distanceToSqr(gate) < 160 * 160) {
                Notify.send(player, Payloads.Notify.ALERT, "DUNGEON BREAK",
                        "A " + Rank.byId(rank).letter + "-Rank gate was left uncleared. "
                        + "Its monsters have broken out!");
            }
        }
        gate.close(level);
    }

    public static DungeonMob spawnMob(ServerLevel level, MobKind kind, int rank, Vec3 pos) {
        DungeonMob mob = ModEntities.type(kind).create(level, EntitySpawnReason.EVENT);
        if (mob == null) return null;
        BlockPos p = BlockPos.containing(pos);
        // In the dungeon dimension the given height is kept. Elsewhere the mob moves to the
        // surface of its x/z column.
        if (level.dimension() != WorldUtil.DUNGEON) {
            p = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p);
        }
        // Centers the mob on its block and gives it a random yaw.
        mob.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, level.getRandom().nextFloat() * 360F, 0);
        mob.setRank(rank);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * True for every dimension except the two custom ones, including the vanilla Nether and End.
     */
    public static boolean isOverworldLike(Level level) {
        return level.dimension() != WorldUtil.DUNGEON && level.dimension() != WorldUtil.PENALTY;
    }
}
