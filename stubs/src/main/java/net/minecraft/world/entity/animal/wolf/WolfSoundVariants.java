// Stand-in for Minecraft's WolfSoundVariants; not the real class. Keys SoundEvents.WOLF_SOUNDS.
package net.minecraft.world.entity.animal.wolf;

public final class WolfSoundVariants {
    public enum SoundSet { CLASSIC }
}
