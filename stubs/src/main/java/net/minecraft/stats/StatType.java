// Stand-in for Minecraft's StatType; not the real class.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** A family of stats; get returns the same Stat for the same value, so counters key on it. */
public final class StatType<T> {
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>());
    }
}
