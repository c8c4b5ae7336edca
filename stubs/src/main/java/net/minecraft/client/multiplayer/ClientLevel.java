// Stand-in for Minecraft's ClientLevel; not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/**
 * The player's level as the client sees it. Client and server share one JVM, so instead of a
 * synced copy it reads the player's server level; the host makes a new one when the player
 * changes level.
 */
public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        // No surface of its own: only the clock is read, through the server level.
        super(server.dimension(), MIN_Y - 1, server.getRandom());
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    @Override
    public long getOverworldClockTime() {
        return server.getOverworldClockTime();
    }
}
