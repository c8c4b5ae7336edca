// Stand-in for Minecraft's Holder; not the real class.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A value, either bare or as a registered entry that knows its key. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {}

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override public T value() { return value; }

        @Override public String toString() { return key.identifier().toString(); }
    }
}
