// Stand-in for Minecraft's Stat; not the real class.
package net.minecraft.stats;

/** One counter key: a stat type and the thing it counts; StatType.get makes one for each value, so identity tells them apart. */
public final class Stat<T> {
    Stat() {}
}
