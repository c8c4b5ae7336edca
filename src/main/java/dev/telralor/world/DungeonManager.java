/*
 * Builds and runs walled arena instances in the dungeon dimension, each placed at an x offset of
 * 1000 blocks per instance id so rooms never overlap. A player entering a gate or starting the
 * job-change quest creates or reuses an Instance, builds its room, and teleports them to its spawn
 * point. A server-tick handler then drives each occupied instance through a small state machine of
 * timed waves, a boss, and a clear that pays rewards and opens an exit. INSTANCES, BY_GATE and the
 * shared per-player COOLDOWN tie gate entities, players and instances together, and instances left
 * empty long enough are torn down and their ids reused.
 */
package dev.telralor.world;

import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.GateEntity;
import dev.telralor.entity.MobKind;
import dev.telralor.net.Payloads;
import dev.telralor.registry.ModEntities;
import dev.telralor.registry.ModItems;
import dev.telralor.registry.ModSounds;
import dev.telralor.system.Notify;
import dev.telralor.system.Rank;
import dev.telralor.system.SystemEngine;
import dev.telralor.system.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Runs every built gate instance in the dungeon dimension.
 * Each instance is its own room: arena geometry, wave table, boss, and loot — all
 * scaled to the gate's rank and the size of the party inside it. Also exposes the job-change
 * quest, which reuses the machinery with a forced knight wave and Igris.
 */
public final class DungeonManager {

    /**
     * Block palette for a room: two floor blocks laid as a checkerboard, a wall block, a pillar
     * block, a light block used in walls, ceiling and pillars, and a ceiling block.
     */
    public enum Theme {
        CAVE(Blocks.DEEPSLATE_TILES, Blocks.COBBLED_DEEPSLATE, Blocks.DEEPSLATE_BRICKS, Blocks.MOSSY_COBBLESTONE, Blocks.GLOWSTONE, Blocks.TUFF),
        NEST(Blocks.PACKED_MUD, Blocks.MUD, Blocks.MUD_BRICKS, Blocks.ROOTED_DIRT, Blocks.SHROOMLIGHT, Blocks.PACKED_MUD),
        FORT(Blocks.STONE_BRICKS, Blocks.COBBLESTONE, Blocks.STONE_BRICKS, Blocks.DARK_OAK_LOG, Blocks.GLOWSTONE, Blocks.DARK_OAK_PLANKS),
        HALL(Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.POLISHED_BLACKSTONE, Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.POLISHED_BASALT, Blocks.SEA_LANTERN, Blocks.BLACKSTONE),
        FROZEN(Blocks.PACKED_ICE, Blocks.SNOW_BLOCK, Blocks.BLUE_ICE, Blocks.PACKED_ICE, Blocks.SEA_LANTERN, Blocks.SNOW_BLOCK);

        final Block floor, floor2, wall, pillar, light, ceiling;

        Theme(Block floor, Block floor2, Block wall, Block pillar, Block light, Block ceiling) {
            this.floor = floor;
            this.floor2 = floor2;
            this.wall = wall;
            this.pillar = pillar;
            this.light = light;
            this.ceiling = ceiling;
        }
    }

    /** One wave table plus the boss that guards the way out. */
    public record Pool(MobKind[] mobs, MobKind boss, Theme theme, int waves) {}

    /** Indexed by gate rank (0-5). */
    private static final Pool[] POOLS = {
            new Pool(new MobKind[]{MobKind.LYCAN}, MobKind.ALPHA_LYCAN, Theme.CAVE, 2),
            new Pool(new MobKind[]{MobKind.LYCAN, MobKind.CENTIPEDE}, MobKind.KASAKA, Theme.CAVE, 3),
            new Pool(new MobKind[]{MobKind.HIGH_ORC, MobKind.CENTIPEDE}, MobKind.KASAKA, Theme.FORT, 3),
            new Pool(new MobKind[]{MobKind.HIGH_ORC, MobKind.KNIGHT}, MobKind.KARGALGAN, Theme.FORT, 3),
            new Pool(new MobKind[]{MobKind.KNIGHT, MobKind.ANT, MobKind.HIGH_ORC}, MobKind.IGRIS, Theme.HALL, 4),
            new Pool(new MobKind[]{MobKind.ANT}, MobKind.ANT_KING, Theme.NEST, 4)
    };

    /**
     * Rank-1 pool used only by startJobChange: two knight waves, then Igris, in a HALL room.
     */
    private static final Pool JOB_CHANGE = new Pool(new MobKind[]{MobKind.KNIGHT}, MobKind.IGRIS, Theme.HALL, 2);
    /**
     * R is the interior half-width, so open floor runs from -20 to 20 on x and z; H is the top air
     * layer above origin, giving air from y 0 to 11 relative to origin.
     */
    private static final int R = 20, H = 11;

    /**
     * Live state for one room; the final fields are fixed at creation, the rest change as the tick
     * handler advances the fight.
     */
    static final class Instance {
        final int id, rank;
        final boolean red, jobChange;
        final UUID gateId;
        final Pool pool;
        final Theme theme;
        final BlockPos origin;
        /**
         * Refilled every 20 ticks with every player within 64 blocks of origin, so it is not a
         * strict list of who entered.
         */
        final Set<UUID> participants = new HashSet<>();
        /**
         * UUIDs of the current wave's mobs; pruned of dead or unloaded entities during the
         * fighting state.
         */
        final List<UUID> alive = new ArrayList<>();
        int wave, state, timer = 100; // 0 spawning, 1 fighting, 2 boss, 3 cleared
        UUID boss;
        /**
         * Counted in steps of 20 while nobody is near; reset to 0 as soon as anyone is.
         */
        int emptyTicks;
        GateEntity exit;

        Instance(int id, int rank, boolean red, boolean jobChange, UUID gateId, Pool pool) {
            this.id = id;
            this.rank = rank;
            this.red = red;
            this.jobChange = jobChange;
            this.gateId = gateId;
            this.pool = pool;
            // Red gates always use the FROZEN palette, whatever their pool's theme.
            this.theme = red ? Theme.FROZEN : pool.theme();
            // Example: id 2 gives origin (2500, 64, 500); the ±22-block shell stays far inside the
            // 1000-block spacing.
            this.origin = new BlockPos(id * 1000 + 500, 64, 500);
        }

        Vec3 spawnPoint() {
            // Near the positive-z wall, three blocks inside the interior edge at z = 20, facing
            // the boss end at negative z.
            return Vec3.atBottomCenterOf(origin.offset(0, 0, 17));
        }

        int mobRank() {
            // Red gates field mobs one rank higher, capped at 5; rank 2 red gives 3, rank 5 red
            // stays 5.
            return Math.min(5, rank + (red ? 1 : 0));
        }
    }

    /**
     * Instance id to instance; ids are chosen by freeId and decide where the room is built.
     */
    private static final Map<Integer, Instance> INSTANCES = new HashMap<>();
    /**
     * Gate entity UUID to instance id, so everyone entering the same gate shares one room until
     * cleanup drops the mapping.
     */
    private static final Map<UUID, Integer> BY_GATE = new HashMap<>();
    /**
     * Server tick until which a player's next gate entry or exit is ignored; enter and exit share
     * it.
     */
    private static final Map<UUID, Long> COOLDOWN = new HashMap<>();
    /**
     * Tasks queued by defer, drained at the start of each server tick.
     */
    private static final List<Runnable> DEFERRED = new ArrayList<>();

    private DungeonManager() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(DungeonManager::tick);
        // Anyone who joins inside the dungeon dimension but outside every instance is sent back.
        ServerPlayerEvents.JOIN.register(player -> {
            // Player data is read before the check because sendBack needs it for the return
            // position.
            PlayerData d = PlayerDataManager.get(player);
            // Only instances within 64 blocks of the joining player count; anyone else in the
            // dimension has no live room around them.
            if (player.level().dimension() == WorldUtil.DUNGEON && findInstanceAt(player) == null) {
                WorldUtil.sendBack(player, d);
            }
        });
    }

    /** The monster table for a gate rank. */
    public static Pool poolFor(int rank) {
        // Out-of-range ranks clamp to the table ends: -1 gives POOLS[0], 9 gives POOLS[5].
        return POOLS[Math.max(0, Math.min(5, rank))];
    }

    /**
     * Linear scan; returns the first instance whose origin lies within 64 blocks, comparing
     * squared distances against 4096.
     */
    private static Instance findInstanceAt(ServerPlayer p) {
        for (Instance inst : INSTANCES.values()) {
            if (p.position().distanceToSqr(Vec3.atCenterOf(inst.origin)) < 64 * 64) return inst;
        }
        return null;
    }

    /**
     * Lowest id not in use, so ids freed by cleanup are reused and a new room is rebuilt over the
     * old area.
     */
    private static int freeId() {
        int id = 0;
        while (INSTANCES.containsKey(id)) id++;
        return id;
    }

    private static ServerLevel dungeonLevel(MinecraftServer server) {
        // May be null when the dungeon dimension is absent; every caller checks before building.
        return server.getLevel(WorldUtil.DUNGEON);
    }

    // ===== Entry points =====

    public static void enterGate(ServerPlayer player, GateEntity gate) {
        long now = player.level().getServer().getTickCount();
        Long cd = COOLDOWN.get(player.getUUID());
        // The 60-tick (3 second) window stops a player who is still touching the gate from
        // re-entering every tick.
        if (cd != null && now < cd) return;
        COOLDOWN.put(player.getUUID(), now + 60);

        PlayerData d = PlayerDataManager.get(player);
        // Unawakened players only get an overlay message and start no instance.
        if (!d.awakened) {
            player.sendOverlayMessage(Component.literal("An ordinary person cannot survive inside a gate..."));
            return;
        }
        if (d.penalty) return;

        ServerLevel dl = dungeonLevel(player.level().getServer());
        if (dl == null) return;
        // A gate that already has a room sends later entrants into it instead of building a second
        // one.
        Integer id = BY_GATE.get(gate.getUUID());
        Instance inst = id == null ? null : INSTANCES.get(id);
        if (inst == null) {
            inst = new Instance(freeId(), gate.rank(), gate.isRed(), false, gate.getUUID(), poolFor(gate.rank()));
            INSTANCES.put(inst.id, inst);
            BY_GATE.put(gate.getUUID(), inst.id);
            // Stored on the gate so it knows which room it leads to; cleanup resets it to -1.
            gate.dungeonId = inst.id;
            build(dl, inst);
        }

        // Remember return position just outside the gate.
        Vec3 away = player.position().subtract(gate.position()).multiply(1, 0, 1);
        // Horizontal direction from gate to player; a player standing on the gate's centre falls
        // back to +z so normalize never sees a zero vector.
        away = away.lengthSqr() < 0.01 ? new Vec3(0, 0, 1) : away.normalize();
        // Example: gate at (10, 64, 0) with width 2 and player at (10, 64, 3) gives direction (0,
        // 0, 1) and a return spot at (10, 3.5), outside the gate's box.
        Vec3 ret = gate.position().add(away.scale(gate.getBbWidth() + 1.5));
        d.retDim = player.level().dimension().identifier().toString();
        d.retX = ret.x;
        // Y comes from the player, not the gate, so they return at the height they entered from.
        d.retY = player.getY();
        d.retZ = ret.z;

        join(player, dl, inst);

        Rank r = Rank.byId(inst.rank);
        if (inst.red) {
            Notify.send(player, Payloads.Notify.ALERT, "RED GATE", "The gate has turned red. You cannot leave until the boss is defeated.");
        } else {
            Notify.send(player, Payloads.Notify.QUEST, r.letter + "-RANK DUNGEON",
                    "Clear every wave and defeat the boss. Recommended level: " + r.recommendedLevel + ".");
        }
    }

    /** The job-change quest. Returns false when it cannot be started. */
    public static boolean startJobChange(ServerPlayer player) {
        ServerLevel dl = dungeonLevel(player.level().getServer());
        // Refused from inside the dungeon dimension, so an active dungeon can't be abandoned for a
        // second room.
        if (dl == null || player.level().dimension() == WorldUtil.DUNGEON) return false;
        if (PlayerDataManager.get(player).penalty) return false;

        // No gate UUID and no BY_GATE entry: this room is private to the player and cleanup has no
        // gate to reset.
        Instance inst = new Instance(freeId(), 1, false, true, null, JOB_CHANGE);
        INSTANCES.put(inst.id, inst);
        build(dl, inst);
        PlayerData d = PlayerDataManager.get(player);
        WorldUtil.rememberReturn(player, d);
        join(player, dl, inst);
        Notify.send(player, Payloads.Notify.ALERT, "JOB CHANGE QUEST",
                "Defeat the knights of the hall and their commander, Blood-Red Commander Igris. Death here is real.");
        return true;
    }

    private static void join(ServerPlayer player, ServerLevel dl, Instance inst) {
        // Added before teleporting so the room is marked occupied right away rather than at the
        // next 20-tick scan.
        inst.participants.add(player.getUUID());
        Vec3 sp = inst.spawnPoint();
        // Yaw 180 turns the player toward negative z, where waves and the boss appear.
        player.teleport(new TeleportTransition(dl, sp, Vec3.ZERO, 180f, 0f, TeleportTransition.DO_NOTHING));
        dl.playSound(null, BlockPos.containing(sp), ModSounds.GATE, SoundSource.AMBIENT, 1.5f, 0.8f);
        PlayerDataManager.sync(player);
    }

    public static void exitThroughGate(ServerPlayer player, GateEntity exit) {
        long now = player.level().getServer().getTickCount();
        Long cd = COOLDOWN.get(player.getUUID());
        if (cd != null && now < cd) return;
        COOLDOWN.put(player.getUUID(), now + 60);

        // Looked up by the exit gate's dungeonId; a missing instance still lets the player leave.
        Instance inst = INSTANCES.get(exit.dungeonId);
        if (inst != null && inst.red && inst.state != 3) return; // red gates lock until cleared
        // Removing the player keeps rewards and broadcasts from reaching them until the next
        // 20-tick rescan.
        if (inst != null) inst.participants.remove(player.getUUID());
        WorldUtil.sendBack(player, PlayerDataManager.get(player));
    }

    // ===== Construction =====

    private static void build(ServerLevel level, Instance inst) {
        Theme t = inst.theme;
        BlockPos o = inst.origin;
        // UPDATE_CLIENTS sends the changes to clients without neighbour updates, so placing
        // thousands of blocks sets off no block reactions.
        final int flags = Block.UPDATE_CLIENTS;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        // One pass fills the whole 45×45×16 box: bedrock at the outer layer, then walls, floor,
        // ceiling and air inside.
        for (int x = -R - 2; x <= R + 2; x++) {
            for (int z = -R - 2; z <= R + 2; z++) {
                int ax = Math.abs(x), az = Math.abs(z);
                for (int y = -2; y <= H + 2; y++) {
                    BlockState s;
                    if (ax == R + 2 || az == R + 2 || y == -2 || y == H + 2) {
                        s = Blocks.BEDROCK.defaultBlockState();
                    } else if (ax == R + 1 || az == R + 1) {
                        // Lights appear in wall layers y = 2, 6 and 10 where x + z is a multiple
                        // of 6, spacing them along each wall.
                        s = y % 4 == 2 && (x + z) % 6 == 0 ? t.light.defaultBlockState() : t.wall.defaultBlockState();
                    } else if (y == -1) {
                        // Checkerboard from the parity of x and z: (0,0) and (1,1) take floor,
                        // (1,0) takes floor2.
                        s = ((x & 1) ^ (z & 1)) == 0 ? t.floor.defaultBlockState() : t.floor2.defaultBlockState();
                    } else if (y == H + 1) {
                        // A ceiling light every 8 blocks on both axes, e.g. at (0,0), (8,-16) and
                        // (-8,8).
                        s = (x % 8 == 0 && z % 8 == 0) ? t.light.defaultBlockState() : t.ceiling.defaultBlockState();
                    } else {
                        s = air;
                    }
                    level.setBlock(m.set(o.getX() + x, o.getY() + y, o.getZ() + z), s, flags);
                }
            }
        }
        // Pillars.
        for (int px : new int[]{-12, 12}) {
            // Six 2×2 pillars in two rows at x -12 and 12, from floor to ceiling, with light
            // blocks at heights 3 and 8.
            for (int pz : new int[]{-12, -2, 8}) {
                for (int y = 0; y <= H; y++) {
                    BlockState s = y == 3 || y == 8 ? t.light.defaultBlockState() : t.pillar.defaultBlockState();
                    for (int dx = 0; dx < 2; dx++)
                        for (int dz = 0; dz < 2; dz++)
                            level.setBlock(m.set(o.getX() + px + dx, o.getY() + y, o.getZ() + pz + dz), s, flags);
                }
            }
        }
        // Themed dressing.
        if (t == Theme.HALL) {
            // Red carpet runner three wide along the centre from z -14 to the spawn wall; y 0 sits
            // on top of the floor layer.
            for (int z = -14; z <= 20; z++)
                for (int x = -1; x <= 1; x++)
                    level.setBlock(m.set(o.getX() + x, o.getY(), o.getZ() + z), Blocks.CARPET.red().defaultBlockState(), flags);
            // Raised gilded blackstone platform at the boss end, filling z -20 to -16 across x -4
            // to 4; spawnBoss lifts the HALL boss one block to stand on it.
            for (int x = -4; x <= 4; x++)
                for (int z = -R; z <= -R + 4; z++)
                    level.setBlock(m.set(o.getX() + x, o.getY(), o.getZ() + z), Blocks.GILDED_BLACKSTONE.defaultBlockState(), flags);
            for (int y = 1; y <= 4; y++)
                for (int x = -1; x <= 1; x++)
                    level.setBlock(m.set(o.getX() + x, o.getY() + y, o.getZ() - R), Blocks.POLISHED_BLACKSTONE.defaultBlockState(), flags);
            level.setBlock(m.set(o.getX(), o.getY() + 1, o.getZ() - R + 1), Blocks.WOOL.red().defaultBlockState(), flags);
            // Steps by 12, so this runs only at x = -6 and x = 6, making two red columns six
            // blocks tall.
            for (int x = -6; x <= 6; x += 12)
                for (int y = 1; y <= 6; y++)
                    level.setBlock(m.set(o.getX() + x, o.getY() + y, o.getZ() - R + 1), Blocks.WOOL.red().defaultBlockState(), flags);
        }
        if (t == Theme.NEST) {
            RandomSource rnd = level.getRandom();
            for (int i = 0; i < 40; i++) {
                // nextInt(36) - 18 gives -18..17 on both axes, keeping patches off the outer two
                // interior rows.
                int x = rnd.nextInt(R * 2 - 4) - R + 2, z = rnd.nextInt(R * 2 - 4) - R + 2;
                level.setBlock(m.set(o.getX() + x, o.getY(), o.getZ() + z), Blocks.MUD.defaultBlockState(), flags);
                // Roots hang from the top air layer, under the ceiling above each mud patch.
                level.setBlock(m.set(o.getX() + x, o.getY() + H, o.getZ() + z), Blocks.HANGING_ROOTS.defaultBlockState(), flags);
            }
        }
        if (t == Theme.FROZEN) {
            for (int x = -R; x <= R; x += 2)
                for (int z = -R; z <= R; z += 3)
                    level.setBlock(m.set(o.getX() + x, o.getY(), o.getZ() + z), Blocks.SNOW.defaultBlockState(), flags);
        }
        // Red rooms get no exit at build time; their only exit is spawned by clear.
        if (!inst.red) spawnExit(level, inst, inst.spawnPoint().add(0, 0, 1.5));
    }

    private static void spawnExit(ServerLevel level, Instance inst, Vec3 pos) {
        // If the entity can't be created the method returns and the instance's previous exit, if
        // any, stays.
        GateEntity exit = ModEntities.GATE.create(level, EntitySpawnReason.EVENT);
        if (exit == null) return;
        exit.setup(inst.rank, false, true);
        exit.dungeonId = inst.id;
        exit.snapTo(pos.x, pos.y, pos.z, 0f, 0f);
        level.addFreshEntity(exit);
        // The old exit is discarded only after the new one is in the world, so an instance keeps
        // at most one tracked exit.
        if (inst.exit != null) inst.exit.discard();
        inst.exit = exit;
    }

    /** Schedules work to run at the start of the next server tick. */
    public static void defer(Runnable r) {
        DEFERRED.add(r);
    }

    // ===== Tick =====

    private static void tick(MinecraftServer server) {
        if (!DEFERRED.isEmpty()) {
            // Runs from a copy so tasks that call defer add to the next tick's batch instead of
            // changing the list mid-loop.
            List<Runnable> run = new ArrayList<>(DEFERRED);
            DEFERRED.clear();
            run.forEach(Runnable::run);
        }
        if (INSTANCES.isEmpty()) return;
        ServerLevel level = dungeonLevel(server);
        if (level == null) return;
        // Explicit iterator so cleared-out instances can be removed during the loop.
        for (Iterator<Instance> it = INSTANCES.values().iterator(); it.hasNext(); ) {
            Instance inst = it.next();

            if (server.getTickCount() % 20 == 0) {
                inst.participants.clear();
                for (ServerPlayer p : level.players())
                    if (p.position().distanceToSqr(Vec3.atCenterOf(inst.origin)) < 64 * 64)
                        inst.participants.add(p.getUUID());
                if (inst.participants.isEmpty()) {
                    inst.emptyTicks += 20;
                    // Cleared rooms are torn down after 100 empty ticks; unfinished ones wait
                    // 1200, a minute at 20 ticks per second.
                    if (inst.emptyTicks >= (inst.state == 3 ? 100 : 1200)) {
                        cleanup(server, level, inst);
                        it.remove();
                        continue;
                    }
                } else {
                    inst.emptyTicks = 0;
                }
            }
            // Empty rooms are frozen: timers, wave checks and the boss check all pause until
            // someone returns.
            if (inst.participants.isEmpty()) continue;
            runInstance(server, level, inst);
        }
    }

    private static void runInstance(MinecraftServer server, ServerLevel level, Instance inst) {
        // The timer starts at 100, so the first wave arrives five seconds after entry; between
        // waves it is set to 60.
        if (inst.timer > 0) {
            inst.timer--;
            return;
        }
        switch (inst.state) {
            case 0 -> {
                inst.state = 1;
                spawnWave(server, level, inst);
            }
            case 1 -> {
                // Alive checks run every 10 ticks to avoid scanning entities every tick.
                if (server.getTickCount() % 10 != 0) return;
                inst.alive.removeIf(id -> {
                    Entity e = level.getEntity(id);
                    // Mobs that unloaded or vanished count as dead, so a lost mob cannot stall the
                    // wave.
                    return e == null || !e.isAlive();
                });
                if (!inst.alive.isEmpty()) return;
                inst.wave++;
                // Red gates add one wave; a rank-3 red gate runs 3 + 1 = 4 waves before the boss.
                if (inst.wave < inst.pool.waves() + (inst.red ? 1 : 0)) {
                    inst.timer = 60; // 3 second breather
                    inst.state = 0;
                    broadcast(server, inst, Payloads.Notify.INFO, "WAVE CLEARED", "Next wave incoming...");
                } else {
                    spawnBoss(server, level, inst);
                }
            }
            case 2 -> {
                if (server.getTickCount() % 10 != 0) return;
                Entity boss = inst.boss == null ? null : level.getEntity(inst.boss);
                // A boss that never spawned (null UUID) or can't be found also counts as defeated,
                // which clears the room.
                if (boss == null || !boss.isAlive()) clear(server, level, inst);
            }
            default -> {
            }
        }
    }

    private static void spawnWave(MinecraftServer server, ServerLevel level, Instance inst) {
        int total = inst.pool.waves() + (inst.red ? 1 : 0);
        // Grows with rank, headcount and wave, capped at 8; rank 4 with 2 players on the second
        // wave gives 2 + 2 + 2 + 1 = 7.
        int count = Math.min(8, 2 + inst.rank / 2 + inst.participants.size() + inst.wave);
        RandomSource rnd = level.getRandom();
        for (int i = 0; i < count; i++) {
            MobKind kind = inst.pool.mobs()[rnd.nextInt(inst.pool.mobs().length)];
            // x falls in -16..15 and z in -13..2, keeping waves in the far half, away from the
            // spawn point at z = +17. A spot on a pillar is drawn again, so no mob starts inside one.
            BlockPos at;
            do at = inst.origin.offset(rnd.nextInt(R * 2 - 8) - R + 4, 0, -rnd.nextInt(R - 4) + 2);
            while (level.getBlockState(at).is(inst.theme.pillar));
            Vec3 pos = Vec3.atBottomCenterOf(at);
            DungeonMob m = GateManager.spawnMob(level, kind, inst.mobRank(), pos);
            if (m != null) {
                // Persistence keeps wave mobs from despawning, which would otherwise count as a
                // kill.
                m.setPersistenceRequired();
                inst.alive.add(m.getUUID());
                level.sendParticles(ParticleTypes.PORTAL, m.getX(), m.getY() + 1, m.getZ(), 20, 0.4, 0.8, 0.4, 0.3);
            }
        }
        broadcast(server, inst, Payloads.Notify.WARNING, "WAVE " + (inst.wave + 1) + " / " + total, count + " monsters have appeared.");
    }

    private static void spawnBoss(MinecraftServer server, ServerLevel level, Instance inst) {
        // Spawned centred at z = -16, at the far end from the entry point.
        Vec3 pos = Vec3.atBottomCenterOf(inst.origin.offset(0, inst.theme == Theme.HALL ? 1 : 0, -R + 4));
        DungeonMob boss = GateManager.spawnMob(level, inst.pool.boss(), inst.mobRank(), pos);
        // State moves to 2 before the null check, so a failed boss spawn is handled by the state-2
        // check rather than left in state 1.
        inst.state = 2;
        if (boss == null) return;
        boss.setPersistenceRequired();
        inst.boss = boss.getUUID();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y + 1, pos.z, 1, 0, 0, 0, 0);
        level.playSound(null, BlockPos.containing(pos), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.2f, 0.8f);
        broadcast(server, inst, Payloads.Notify.ALERT, "BOSS", inst.pool.boss().display + " has appeared!");
    }

    private static void clear(MinecraftServer server, ServerLevel level, Instance inst) {
        inst.state = 3;
        // Job change always gives 400; otherwise 60 × (rank + 1)², doubled for red: rank 0 gives
        // 60, rank 3 red gives 60 × 16 × 2 = 1920.
        int xp = inst.jobChange ? 400 : 60 * (inst.rank + 1) * (inst.rank + 1) * (inst.red ? 2 : 1);
        for (UUID id : inst.participants) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // Participants who are offline are skipped and get no reward.
            if (p == null) continue;
            PlayerData d = PlayerDataManager.get(p);
            Notify.send(p, Payloads.Notify.QUEST, inst.jobChange ? "QUEST COMPLETE" : "DUNGEON CLEARED",
                    "Rewards: " + xp + " XP, Random Box x" + (inst.red ? 2 : 1) + ". The exit has opened.");
            SystemEngine.addXp(p, xp);
            ItemStack box = new ItemStack(ModItems.RANDOM_BOX, inst.red ? 2 : 1);
            // When the inventory has no room the box is dropped at the player instead of lost.
            if (!p.getInventory().add(box)) p.drop(box, false);
            if (inst.jobChange) {
                SystemEngine.completeJobChange(p);
            } else {
                d.gatesCleared++;
                SystemEngine.checkTitles(p, d);
            }
            // Title checks use the boss kind, so Igris in the job-change quest also grants
            // KNIGHT_SLAYER.
            if (inst.pool.boss() == MobKind.ANT_KING) {
                SystemEngine.unlockTitle(p, Title.KING_HUNTER);
            }
            if (inst.pool.boss() == MobKind.IGRIS) {
                SystemEngine.unlockTitle(p, Title.KNIGHT_SLAYER);
            }
            PlayerDataManager.sync(p);
        }
        // The exit appears at the room centre; spawnExit discards any earlier exit first.
        spawnExit(level, inst, Vec3.atBottomCenterOf(inst.origin));
        if (inst.gateId != null) {
            // The source gate may be in any dimension, so every level is searched for its UUID.
            for (ServerLevel l : server.getAllLevels())
                if (l.getEntity(inst.gateId) instanceof GateEntity g) g.cleared = true;
        }
    }

    private static void cleanup(MinecraftServer server, ServerLevel level, Instance inst) {
        // A 24-block radius around origin covers the whole 22-block shell, catching all remaining
        // mobs and the boss.
        for (DungeonMob m : level.getEntitiesOfClass(DungeonMob.class, new AABB(inst.origin).inflate(24)))
            m.discard();
        if (inst.exit != null) inst.exit.discard();
        if (inst.gateId != null) {
            BY_GATE.remove(inst.gateId);
            for (ServerLevel l : server.getAllLevels())
                if (l.getEntity(inst.gateId) instanceof GateEntity g) {
                    g.dungeonId = -1;
                    // Gates still uncleared stay open with dungeonId -1, so the next entry builds
                    // a fresh room.
                    if (g.cleared) g.close(l); // the gate was cleared: collapse it
                }
        }
    }

    /** Builds and immediately tears down one instance for every pool. */
    public static boolean selfTestBuild(MinecraftServer server) {
        ServerLevel dl = dungeonLevel(server);
        if (dl == null) return false;
        for (int r = 0; r < POOLS.length; r++) {
            // Ids from 900 up keep test rooms away from low real ids, and the rank-5 test is built
            // red so the FROZEN palette is also checked.
            Instance inst = new Instance(900 + r, r, r == 5, false, null, POOLS[r]);
            build(dl, inst);
            // The block below origin is floor in every theme, so air there means the build did not
            // take.
            if (dl.getBlockState(inst.origin.below()).isAir()) return false;
            // Test instances never enter INSTANCES, so cleanup here only removes mobs and the exit
            // gate.
            cleanup(server, dl, inst);
        }
        return true;
    }

    private static void broadcast(MinecraftServer server, Instance inst, int kind, String title, String body) {
        // Uses the participant set from the last 20-tick scan; offline players are skipped.
        for (UUID id : inst.participants) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) Notify.send(p, kind, title, body);
        }
    }
}
