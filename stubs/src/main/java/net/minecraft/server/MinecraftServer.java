// Stand-in for Minecraft's MinecraftServer; not the real class. Holds the levels and the player list, runs
// queued tasks and one tick at a time when the host asks, and keeps a flag once halted.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final RandomSource random = RandomSource.create(Long.getLong("telralor.seed", 20260101L));
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final List<Runnable> tasks = new ArrayList<>();
    private int tickCount;
    private boolean halted;

    /** A server with the flat overworld (surface block at y 63). */
    public MinecraftServer() {
        addLevel(Level.OVERWORLD, 63);
    }

    /** Adds a flat level whose top filler block is at surfaceY (below Level.MIN_Y: an empty level). */
    public ServerLevel addLevel(ResourceKey<Level> key, int surfaceY) {
        ServerLevel level = new ServerLevel(this, key, surfaceY, RandomSource.create(random.nextLong()));
        levels.put(key, level);
        return level;
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public int getTickCount() { return tickCount; }

    /** Queues work for the server thread: it runs before the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void halt(boolean wait) {
        halted = true;
    }

    /** False once halted; the host stops then. */
    public boolean isRunning() { return !halted; }
}
