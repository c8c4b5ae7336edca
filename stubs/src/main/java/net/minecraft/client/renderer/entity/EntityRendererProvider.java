// Stand-in for Minecraft's EntityRendererProvider; not the real class.
package net.minecraft.client.renderer.entity;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Makes the renderer of one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        /** A fresh part tree from the registered layer; an unknown layer throws. */
        public ModelPart bakeLayer(ModelLayerLocation location) {
            return ModelLayerRegistry.definition(location).bakeRoot();
        }
    }
}
