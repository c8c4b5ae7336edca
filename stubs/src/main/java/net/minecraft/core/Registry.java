// Stand-in for Minecraft's Registry; not the real class.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Id to value in registration order, plus the tags bound to its entries. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key, id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.add(ResourceKey.create(registry.key, id), value);
    }

    /**
     * This stub never freezes, so late registration still works; Minecraft's registries throw once
     * frozen after startup.
     */
    private Holder.Reference<T> add(ResourceKey<T> k, T value) {
        if (byId.containsKey(k.identifier())) throw new IllegalStateException("Duplicate registration: " + k.identifier());
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byId.put(k.identifier(), ref);
        byValue.put(value, ref);
        return ref;
    }

    /** Puts an entry into a tag (vanilla content binds its few tags this way). */
    public void bindTag(TagKey<T> tag, Holder<T> entry) {
        tags.computeIfAbsent(tag, t -> new ArrayList<>()).add(entry);
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        BuiltInRegistries.bootstrap();
        return tags.getOrDefault(tag, List.of());
    }

    /** The entry with that id, or null. */
    public T getValue(Identifier id) {
        BuiltInRegistries.bootstrap();
        // Unknown ids give null for every registry in this stub; Minecraft's defaulted registries,
        // such as items and blocks, return their default entry instead.
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    /** The id of a registered value, or null. */
    public Identifier getKey(T value) {
        BuiltInRegistries.bootstrap();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    @Override
    public Iterator<T> iterator() {
        BuiltInRegistries.bootstrap();
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
