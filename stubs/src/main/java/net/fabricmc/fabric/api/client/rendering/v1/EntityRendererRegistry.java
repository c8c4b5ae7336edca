// Stand-in for Fabric's EntityRendererRegistry; not the real class.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Renderer providers by entity type; each renderer is made once, when first needed. */
public final class EntityRendererRegistry {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?, ?>> RENDERERS = new HashMap<>();

    private EntityRendererRegistry() {}

    public static <E extends Entity> void register(EntityType<? extends E> type, EntityRendererProvider<E> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The renderer for a type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public static <E extends Entity> EntityRenderer<E, ?> renderer(EntityType<?> type) {
        return (EntityRenderer<E, ?>) RENDERERS.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> p = PROVIDERS.get(t);
            return p == null ? null : p.create(new EntityRendererProvider.Context());
        });
    }
}
