// Stand-in for Minecraft's ServerLevel; not the real class. Ticks its entities, lets players touch what
// their box meets, tells entities which players are near (boss bars), and keeps the overworld clock.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Players within this many blocks see an entity. */
    private static final double TRACK_RANGE = 64;
    /**
     * Fixed spawn; vanilla's is stored with the world and set by /setworldspawn.
     */
    private static final RespawnData SPAWN = new RespawnData(new BlockPos(0, 64, 0));

    private final MinecraftServer server;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int surfaceY, RandomSource random) {
        super(dimension, surfaceY, random);
        this.server = server;
    }

    @Override
    public boolean isClientSide() { return false; }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** The world spawn, shared by every level. */
    public RespawnData getRespawnData() { return SPAWN; }

    public record RespawnData(BlockPos pos) {}

    // The one overworld clock, whichever level is asked.
    @Override
    public long getOverworldClockTime() {
        ServerLevel ow = server.overworld();
        return ow == this ? clockTime : ow.getOverworldClockTime();
    }

    @Override
    public void setOverworldClockTime(long time) {
        ServerLevel ow = server.overworld();
        if (ow == this) clockTime = time;
        else ow.setOverworldClockTime(time);
    }

    public void tick() {
        if (dimension() == OVERWORLD) clockTime++;
        for (Entity e : new ArrayList<>(entityList())) {
            if (!e.isRemoved() && e.level() == this) e.tick();
        }
        for (ServerPlayer p : players()) {
            if (!p.isAlive()) continue;
            // Exact box here; vanilla's player touch check inflates the player's box by 1, 0.5, 1.
            for (Entity e : getEntities(p, p.getBoundingBox())) {
                if (!e.isRemoved() && p.level() == this) e.playerTouch(p);
            }
        }
        track();
    }

    private void track() {
        List<ServerPlayer> players = players();
        for (Entity e : new ArrayList<>(entityList())) {
            if (e instanceof ServerPlayer) continue;
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new LinkedHashSet<>());
            for (ServerPlayer p : players) {
                // One fixed range for every entity; vanilla's range depends on the entity type and
                // the view distance.
                boolean near = e.distanceToSqr(p) < TRACK_RANGE * TRACK_RANGE;
                if (near && seen.add(p)) e.startSeenByPlayer(p);
                else if (!near && seen.remove(p)) e.stopSeenByPlayer(p);
            }
        }
    }

    @Override
    public void removeEntityInternal(Entity entity) {
        super.removeEntityInternal(entity);
        Set<ServerPlayer> seen = seenBy.remove(entity);
        if (seen != null) for (ServerPlayer p : seen) entity.stopSeenByPlayer(p);
        if (entity instanceof ServerPlayer p) {
            for (Map.Entry<Entity, Set<ServerPlayer>> en : seenBy.entrySet()) {
                if (en.getValue().remove(p)) en.getKey().stopSeenByPlayer(p);
            }
        }
    }

    // Particles are pixels: no job depends on them.
    public void sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {}

    /**
     * Sends nothing, like the overload above; vanilla sends each player in range a particle
     * packet.
     */
    public void sendParticles(ServerPlayer player, ParticleOptions particle, boolean force, boolean always,
                              double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
}
