package dev.telralor.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telralor.TelraLor;
import dev.telralor.entity.GateEntity;
import dev.telralor.system.Rank;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Draws a gate as an upright glowing rift sized by its rank. Entrances show a swirling core inside
 * the rim; exits are a plain pale doorway.
 */
public class GateRenderer extends EntityRenderer<GateEntity, GateRenderer.GateRenderState> {

    private static final RenderType RIFT = RenderTypes.entityTranslucentEmissive(
            TelraLor.id("textures/entity/gate.png"));
    private static final RenderType EXIT = RenderTypes.entityTranslucentEmissive(
            TelraLor.id("textures/entity/gate_exit.png"));

    private final RiftModel model;

    public GateRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The gate has no registered model layer, so its mesh is baked here.
        this.model = new RiftModel(RiftModel.mesh().bakeRoot());
    }

    @Override
    public GateRenderState createRenderState() {
        return new GateRenderState();
    }

    @Override
    public void extractRenderState(GateEntity gate, GateRenderState state, float partialTicks) {
        super.extractRenderState(gate, state, partialTicks);
        state.scale = gate.riftScale();
        state.rank = gate.rank();
        state.red = gate.isRed();
        state.exit = gate.isExit();
    }

    @Override
    public void submit(GateRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        poseStack.pushPose();
        // At scale 1 the mesh is 1.4 by 3 blocks, so scaling by riftScale keeps it filling the
        // hitbox that GateEntity.getDimensions gives. Model y points down, hence the flip.
        poseStack.scale(-state.scale, -state.scale, state.scale);
        // The mesh's ground is y = 24 (1.5 blocks), so lift it there to stand on the gate's feet.
        poseStack.translate(0.0f, -1.5f, 0.0f);
        model.setupAnim(state);
        // Red wins over exit, which wins over the rank colour, the same order as the gate's name.
        int rgb = state.red ? 0xFF4040 : state.exit ? 0x80FFFF : Rank.byId(state.rank).color;
        // The alpha breathes between 0xB0 and 0xF0, so the rift never turns fully solid.
        int alpha = (int) (0xD0 + 0x20 * Mth.sin(state.ageInTicks * 0.1f));
        // Full brightness: the rift is its own light source, even in a dark dungeon.
        collector.submitModel(model, state, poseStack, state.exit ? EXIT : RIFT, 0xF000F0,
                OverlayTexture.NO_OVERLAY, (alpha << 24) | (rgb & 0xFFFFFF), null,
                state.outlineColor, null);
        poseStack.popPose();
        // The base renderer draws the "[ C-Rank Gate ]" name above it.
        super.submit(state, poseStack, collector, camera);
    }

    /** What the renderer needs of a gate, copied out once a frame. */
    public static class GateRenderState extends EntityRenderState {
        public float scale = 1.0f;
        public int rank;
        public boolean red;
        public boolean exit;
    }

    /** The rim frame and the core sheet inside it. */
    static class RiftModel extends EntityModel<GateRenderState> {
        private final ModelPart core;

        RiftModel(ModelPart root) {
            super(root);
            this.core = root.getChild("core");
        }

        static LayerDefinition mesh() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            // 22 by 48 units is 1.4 by 3 blocks, standing on the ground at y = 24.
            root.addOrReplaceChild("rim", CubeListBuilder.create().addBox(-11, -48, -0.5f, 22, 48, 1),
                    PartPose.offset(0, 24, 0));
            // The core pivots at the rift's centre so its spin stays inside the rim.
            root.addOrReplaceChild("core", CubeListBuilder.create().addBox(-8, -20, -1, 16, 40, 2),
                    PartPose.offset(0, 0, 0));
            return LayerDefinition.create(mesh, 64, 64);
        }

        @Override
        public void setupAnim(GateRenderState state) {
            super.setupAnim(state);
            // An exit leads home, so it shows no swirl, only the open rim.
            core.visible = !state.exit;
            // Red gates churn twice as fast as ordinary ones.
            core.zRot = state.ageInTicks * (state.red ? 0.1f : 0.05f);
        }
    }
}
