// Stand-in for Minecraft's Level; not the real class. A flat world (filler at or below the surface height,
// air above, set blocks over both), the level's live entities, its random source and the clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Every level here bottoms out at y -64; Minecraft takes the floor from the dimension type, and
 * the Nether and End start at y 0.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** The lowest block of every level; below it is void. */
    public static final int MIN_Y = -64;

    private final ResourceKey<Level> dimension;
    private final int surfaceY;
    private final RandomSource random;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    // Highest y set in each column, so the heightmap knows where to start looking down.
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private DamageSources damageSources;
    protected long clockTime;

    /** surfaceY: the top filler block; below MIN_Y the level is empty (void). */
    protected Level(ResourceKey<Level> dimension, int surfaceY, RandomSource random) {
        this.dimension = dimension;
        this.surfaceY = surfaceY;
        this.random = random;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public abstract boolean isClientSide();

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- entities ----

    /** The live entities; a client level may answer with the server's. */
    public List<Entity> entityList() { return entities; }

    public void addEntityInternal(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntityInternal(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Always accepts; Minecraft's server level refuses an entity whose UUID is already present and
     * returns false.
     */
    public boolean addFreshEntity(Entity entity) {
        addEntityInternal(entity);
        return true;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entityList()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && test.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        return pos.getY() >= MIN_Y && pos.getY() <= surfaceY
                ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * The flags are ignored, so no neighbour or client updates follow, and heights outside the
     * build range are stored, where Minecraft refuses them.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        blocks.put(pos.immutable(), state);
        columnTop.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        return old != state;
    }

    /**
     * Only water and lava blocks give a fluid here; Minecraft reads it from the block state, so
     * waterlogged blocks hold water too.
     */
    public FluidState getFluidState(BlockPos pos) {
        String id = BuiltInRegistries.BLOCK.getKey(getBlockState(pos).getBlock()).getPath();
        return id.equals("water") ? FluidState.WATER : id.equals("lava") ? FluidState.LAVA : FluidState.EMPTY;
    }

    /** The y just above the highest block of the column that the heightmap counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(surfaceY, columnTop.getOrDefault(column(x, z), MIN_Y - 1));
        for (int y = top; y >= MIN_Y; y--) {
            if (type.counts(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    // ---- clock ----

    public long getOverworldClockTime() { return clockTime; }

    public void setOverworldClockTime(long time) { clockTime = time; }

    // ---- effects no job depends on ----

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {}

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
