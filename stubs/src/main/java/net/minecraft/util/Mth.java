// Stand-in for Minecraft's Mth; not the real class.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;

    private Mth() {}

    /**
     * This is an exact Math.sin; Minecraft reads a lookup table.
     */
    public static float sin(double a) { return (float) Math.sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
