// Stand-in for Minecraft's ServerPlayer; not the real class. The server's side of a connected player: its
// connection, stats kept by the player list, messages shown by the one client, permission level and
// teleports between levels.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import standin.HostLog;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final ServerStatsCounter stats;
    private int permissionLevel;

    /** A player in the level, not yet placed: the host adds it through PlayerList.placeNewPlayer. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        // The same name gets the same UUID, as offline players do, so saved data and stats find it again.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        stats = server.getPlayerList().getPlayerStats(getUUID());
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public ServerStatsCounter getStats() { return stats; }

    @Override
    public void awardStat(Stat<?> stat, int amount) { stats.increment(stat, amount); }

    public void sendOverlayMessage(Component message) {
        HostLog.print("[actionbar] " + message.getString());
    }

    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    /** Moves the player, into the target level's entity list when that is another level. */
    public ServerPlayer teleport(TeleportTransition to) {
        ServerLevel from = level();
        if (from != to.newLevel()) {
            from.removeEntityInternal(this);
            setLevel(to.newLevel());
            to.newLevel().addEntityInternal(this);
        }
        Vec3 p = to.position();
        snapTo(p.x, p.y, p.z, to.yRot(), to.xRot());
        setDeltaMovement(to.deltaMovement());
        to.postTeleportTransition().onTransition(this);
        return this;
    }
}
