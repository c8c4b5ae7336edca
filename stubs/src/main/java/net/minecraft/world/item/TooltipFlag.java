// Stand-in for Minecraft's TooltipFlag; not the real class.
package net.minecraft.world.item;

/** Whether advanced tooltips (F3+H) are on. */
public enum TooltipFlag { NORMAL }
