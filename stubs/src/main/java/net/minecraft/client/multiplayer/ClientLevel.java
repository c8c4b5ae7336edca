// Stand-in for Minecraft's ClientLevel; not the real class.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The player's level as the client sees it. Client and server share one JVM, so instead of a
 * synced copy it reads the player's server level; the host makes a new one when the player
 * changes level.
 */
public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        // No surface of its own: blocks are read through the server level.
        super(server.dimension(), MIN_Y - 1, server.getRandom());
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    @Override
    public List<Entity> entityList() {
        return server.entityList();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public long getOverworldClockTime() {
        return server.getOverworldClockTime();
    }
}
