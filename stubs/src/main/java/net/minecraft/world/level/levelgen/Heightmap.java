// Stand-in for Minecraft's Heightmap; not the real class. Only its kinds: which blocks a column's top counts.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    public enum Types {
        MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Whether the block stops the search down the column. */
        public boolean counts(BlockState state) {
            if (state.isAir()) return false;
            return this == MOTION_BLOCKING
                    || !BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().endsWith("_leaves");
        }
    }
}
