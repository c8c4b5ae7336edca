// Stand-in for Minecraft's TooltipDisplay; not the real class.
package net.minecraft.world.item.component;

/** Which tooltip parts a stack hides; the stand-in hides none. */
public record TooltipDisplay() {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();
}
