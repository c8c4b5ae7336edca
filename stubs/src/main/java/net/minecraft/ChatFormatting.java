// Stand-in for Minecraft's ChatFormatting; not the real class.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA, DARK_RED, DARK_PURPLE, GRAY, AQUA, RED, LIGHT_PURPLE, BOLD
}
