// Stand-in for Minecraft's FormattedCharSequence; not the real class. A line of text ready to draw.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    public static FormattedCharSequence forward(String text) { return new FormattedCharSequence(text); }
}
