// Stand-in for Minecraft's Block; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A kind of block; it has one state (no block properties are kept). */
public class Block {
    /** setBlock flag: tell clients (the stand-in's one client reads the level directly). */
    public static final int UPDATE_CLIENTS = 2;

    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() { return defaultState; }
}
