// Stand-in for Minecraft's DataComponentType; not the real class.
package net.minecraft.core.component;

/** Names one kind of value an item or stack carries; compared by identity. */
public final class DataComponentType<T> {}
