// Stand-in for Minecraft's EntityRenderer; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

/** Copies an entity into a render state, then submits what to draw from that state alone. */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTicks) {
        state.ageInTicks = entity.tickCount + partialTicks;
        state.isInvisible = entity.isInvisible();
        state.nameTag = entity.isCustomNameVisible() ? entity.getCustomName() : null;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.nameTag != null) collector.submitNameTag(poseStack, state.nameTag, state.lightCoords);
    }

    /** The host's frame for one entity: a fresh state filled from it, then submitted. */
    public void render(T entity, SubmitNodeCollector collector) {
        S state = createRenderState();
        extractRenderState(entity, state, 0.0f);
        submit(state, new PoseStack(), collector, new CameraRenderState());
    }
}
