// Stand-in for Minecraft's PlayerList; not the real class. The players online, and each player's stats
// kept by UUID so they outlive a respawn or a leave and join.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerStatsCounter getPlayerStats(UUID id) {
        return stats.computeIfAbsent(id, k -> new ServerStatsCounter());
    }

    /** The host's join: the player goes online and into its level. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addEntityInternal(player);
    }

    /** The host's leave (or the old body on respawn): off the list and out of its level. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().removeEntityInternal(player);
    }
}
