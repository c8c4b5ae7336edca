// Stand-in for Minecraft's FluidState; not the real class. The fluid a block holds: none, water or lava.
package net.minecraft.world.level.material;

public enum FluidState {
    EMPTY, WATER, LAVA;

    public boolean isEmpty() { return this == EMPTY; }
}
