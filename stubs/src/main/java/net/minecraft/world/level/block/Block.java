// Stand-in for Minecraft's Block; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A kind of block; it has one state (no block properties are kept). */
public class Block {
    /** setBlock flag: tell clients (the stand-in's one client reads the level directly). */
    public static final int UPDATE_CLIENTS = 2;

    private final BlockState defaultState = new BlockState(this);
    /** False for layers and plants (snow, carpet, roots, crops): nothing stands on them or is hidden by them. */
    private final boolean hasCollision;

    public Block(boolean hasCollision) { this.hasCollision = hasCollision; }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean hasCollision() { return hasCollision; }
}
