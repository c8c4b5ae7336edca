// Stand-in for Minecraft's ServerStatsCounter; not the real class. One counter a Stat for one player.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void increment(Stat<?> stat, int amount) {
        values.put(stat, (int) Math.min(Integer.MAX_VALUE, (long) getValue(stat) + amount));
    }
}
