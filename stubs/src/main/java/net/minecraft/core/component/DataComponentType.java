// Stand-in for Minecraft's DataComponentType; not the real class.
package net.minecraft.core.component;

/** Names one kind of value an item or stack carries. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override public String toString() { return "minecraft:" + name; }
}
