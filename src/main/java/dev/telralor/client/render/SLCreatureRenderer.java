/*
 * Draws every creature family with one renderer by swapping its model each frame. The constructor
 * bakes one model per family. extractRenderState copies the mob's appearance, interpolated attack
 * progress, aggression and rise fraction into the state. submit then picks the model and shadow
 * size from that appearance before the superclass draws the body and layers. Textures and eye
 * render types are cached by texture name in static maps shared by all instances.
 */
package dev.telralor.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telralor.TelraLor;
import dev.telralor.client.TelraLorClient;
import dev.telralor.client.model.AntModel;
import dev.telralor.client.model.CentipedeModel;
import dev.telralor.client.model.KnightModel;
import dev.telralor.client.model.LycanModel;
import dev.telralor.client.model.OrcModel;
import dev.telralor.entity.Appearance;
import dev.telralor.entity.ShadowSoldier;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

/**
 * Creature renderer whose model and texture are chosen by the entity's
 * {@link Appearance}. Shadow soldiers are offset while their rise animation runs.
 */
public class SLCreatureRenderer<T extends Mob>
        extends LivingEntityRenderer<T, SLRenderState, EntityModel<SLRenderState>> {

    /**
     * Filled lazily by texture(), so each name maps to one identifier under textures/entity/.
     */
    private static final Map<String, Identifier> TEXTURES = new HashMap<>();
    /**
     * Keyed by the base texture name, so each appearance's eye render type is built once.
     */
    private static final Map<String, RenderType> EYES = new HashMap<>();
    private static final Identifier AURA = TelraLor.id("textures/entity/aura.png");

    /** One baked model per family, swapped in per frame. */
    private final Map<Appearance.Family, EntityModel<SLRenderState>> models =
            new EnumMap<>(Appearance.Family.class);
    private final Function<T, Appearance> appearanceOf;

    public SLCreatureRenderer(EntityRendererProvider.Context ctx,
                              Function<T, Appearance> appearanceOf) {
        // The knight model serves as the superclass default and as the KNIGHT entry below, so it
        // is baked only once.
        super(ctx, new KnightModel(ctx.bakeLayer(TelraLorClient.KNIGHT_LAYER)), 0.6f);
        this.appearanceOf = appearanceOf;
        models.put(Appearance.Family.KNIGHT, this.model);
        models.put(Appearance.Family.LYCAN, new LycanModel(
                ctx.bakeLayer(TelraLorClient.LYCAN_LAYER)));
        models.put(Appearance.Family.CENTIPEDE, new CentipedeModel(
                ctx.bakeLayer(TelraLorClient.CENTIPEDE_LAYER)));
        models.put(Appearance.Family.ORC, new OrcModel(
                ctx.bakeLayer(TelraLorClient.ORC_LAYER)));
        models.put(Appearance.Family.ANT, new AntModel(
                ctx.bakeLayer(TelraLorClient.ANT_LAYER)));

        addLayer(new AuraLayer(this));
        addLayer(new GlowEyesLayer(this));
    }

    static Identifier texture(String name) {
        return TEXTURES.computeIfAbsent(name,
                n -> TelraLor.id("textures/entity/" + n + ".png"));
    }

    @Override
    public SLRenderState createRenderState() {
        return new SLRenderState();
    }

    @Override
    public void extractRenderState(T entity, SLRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.appearance = appearanceOf.apply(entity);
        state.attackTime = entity.getAttackAnim(partialTicks);
        state.aggressive = entity.isAggressive();
        // Only shadow soldiers with a running countdown rise. The remaining ticks minus the
        // partial tick, divided by RISE_TICKS and clamped to 0..1, give a fraction that falls
        // smoothly to 0, for example 0.5 halfway through.
        state.rise = entity instanceof ShadowSoldier soldier && soldier.riseTicks() > 0
                ? Mth.clamp((soldier.riseTicks() - partialTicks) / ShadowSoldier.RISE_TICKS, 0.0f, 1.0f)
                : 0.0f;
    }

    @Override
    public void submit(SLRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        // The swap must come before super.submit, because the body and both layers draw through
        // the current model. Five families are registered in the constructor.
        this.model = models.get(state.appearance.family);
        // The shadow radius is half the appearance width, cut to 60% for shadow appearances, so a
        // width of 1.0 gives 0.5, or 0.3.
        this.shadowRadius = 0.5f * state.appearance.width
                * (state.appearance.shadow ? 0.6f : 1.0f);
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected void scale(SLRenderState state, PoseStack poseStack) {
        if (state.rise > 0.0f) {
            // This is translated before the scaling, so the offset is in unscaled units. At rise 1
            // the model shifts by 1.05 of its height, and the shift shrinks to nothing as rise
            // reaches 0.
            poseStack.translate(0.0f, state.rise * state.appearance.height * 1.05f, 0.0f);
        }
        float s = state.appearance.scale;
        poseStack.scale(s, s, s);
    }

    @Override
    public Identifier getTextureLocation(SLRenderState state) {
        return texture(state.appearance.texture);
    }

    protected float getFlipDegrees() {
        // The superclass uses this as the angle the body tips to when dying.
        return 90.0f;
    }

    /** Emissive eyes drawn from the texture's "_eyes" variant. */
    static class GlowEyesLayer extends RenderLayer<SLRenderState, EntityModel<SLRenderState>> {
        GlowEyesLayer(RenderLayerParent<SLRenderState, EntityModel<SLRenderState>> parent) {
            super(parent);
        }

        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
                           SLRenderState state, float yRot, float xRot) {
            if (state.isInvisible) {
                return;
            }
            RenderType eyes = EYES.computeIfAbsent(state.appearance.texture,
                    name -> RenderTypes.eyes(texture(name + "_eyes")));
            collector.order(1).submitModel(getParentModel(), state, poseStack, eyes,
                    light, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        }
    }

    /**
     * Shadow haze drawn as a scaled emissive shell of the model,
     * brighter while rising.
     */
    static class AuraLayer extends RenderLayer<SLRenderState, EntityModel<SLRenderState>> {

        private static final RenderType TYPE = RenderTypes.entityTranslucentEmissive(AURA);

        AuraLayer(RenderLayerParent<SLRenderState, EntityModel<SLRenderState>> parent) {
            super(parent);
        }

        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
                           SLRenderState state, float yRot, float xRot) {
            if (!state.appearance.shadow || state.isInvisible) {
                return;
            }
            float pulse = 0.5f + 0.5f * Mth.sin(state.ageInTicks * 0.15f);
            // Alpha pulses between 16 and 30 with age, and rising adds up to 70 more: pulse 1 at
            // rise 0.5 gives 16 + 14 + 35 = 65.
            int alpha = (int) (16.0f + 14.0f * pulse
                    + (state.rise > 0.0f ? 70.0f * state.rise : 0.0f));
            // The alpha sits in the top byte over a fixed RGB. The shell is then lit at full
            // brightness by 0xF000F0, whatever light is passed in.
            int color = (alpha << 24) | 0x7048FF;
            poseStack.pushPose();
            // Scale the haze about a point 0.75 blocks up.
            poseStack.translate(0.0f, 0.75f, 0.0f);
            // Between the two translations, the shell grows 12% wider and 6% taller around that
            // point without drifting.
            poseStack.scale(1.12f, 1.06f, 1.12f);
            poseStack.translate(0.0f, -0.75f, 0.0f);
            collector.order(2).submitModel(getParentModel(), state, poseStack, TYPE,
                    0xF000F0, OverlayTexture.NO_OVERLAY, color, null,
                    state.outlineColor, null);
            // Popping restores the pose, so later submissions are not scaled.
            poseStack.popPose();
        }
    }
}
