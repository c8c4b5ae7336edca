// Stand-in for Minecraft's DataComponentMap; not the real class.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

/** The components of an item (its prototype) or of one stack (a copy it may change). */
public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> values = new HashMap<>();

    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) values.remove(type); else values.put(type, value);
    }

    public DataComponentMap copy() {
        DataComponentMap m = new DataComponentMap();
        m.values.putAll(values);
        return m;
    }

    @Override public boolean equals(Object o) { return o instanceof DataComponentMap m && m.values.equals(values); }

    @Override public int hashCode() { return values.hashCode(); }
}
