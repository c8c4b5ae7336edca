// Stand-in for Minecraft's Stat; not the real class.
package net.minecraft.stats;

/** One counter key: a stat type and the thing it counts (a custom id, an item, a block, an entity type). */
public final class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public T getValue() { return value; }

    @Override public String toString() { return type.name() + ":" + value; }
}
