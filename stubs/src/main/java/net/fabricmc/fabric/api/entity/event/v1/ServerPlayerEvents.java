// Stand-in for Fabric's ServerPlayerEvents; not the real class.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fabric also has COPY_FROM, for carrying data over to the respawned player; this stub has none.
 */
public final class ServerPlayerEvents {
    private ServerPlayerEvents() {}

    public static final Event<Join> JOIN = new Event<>(Join.class, ls -> player -> {
        for (Join l : ls) l.onJoin(player);
    });
    public static final Event<Leave> LEAVE = new Event<>(Leave.class, ls -> player -> {
        for (Leave l : ls) l.onLeave(player);
    });
    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(AfterRespawn.class, ls -> (oldPlayer, newPlayer, alive) -> {
        for (AfterRespawn l : ls) l.afterRespawn(oldPlayer, newPlayer, alive);
    });

    @FunctionalInterface
    public interface Join {
        void onJoin(ServerPlayer player);
    }

    @FunctionalInterface
    public interface Leave {
        void onLeave(ServerPlayer player);
    }

    /** alive: the player came back from the end rather than from death. */
    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
