/*
 * Poses an orc from the render state. A slow 0.55 stride drives the legs, the opposite arms and a
 * body yaw. A fixed forward lean, a head offset along z and an age-driven sway shape the idle
 * stance. An attack swings the right arm overhead and twists and pitches the body by the swing
 * curve.
 */
package dev.telralor.client.model;

import dev.telralor.client.render.SLRenderState;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Orc: broad body, stout limbs, and an overhead right-arm swing. */
public class OrcModel extends SLModel {

    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public OrcModel(ModelPart root) {
        super(root);
        this.head = part(root, "head");
        this.body = part(root, "body");
        this.rightArm = part(root, "right_arm");
        this.leftArm = part(root, "left_arm");
        this.rightLeg = part(root, "right_leg");
        this.leftLeg = part(root, "left_leg");
    }

    @Override
    public void setupAnim(SLRenderState state) {
        super.setupAnim(state);

        float pos = state.walkAnimationPos;
        float spd = Math.min(1.0f, state.walkAnimationSpeed);
        float time = state.ageInTicks;

        look(head, state);

        rightLeg.xRot = Mth.cos(pos * 0.55f) * 1.1f * spd;
        leftLeg.xRot = Mth.cos(pos * 0.55f + Mth.PI) * 1.1f * spd;
        rightArm.xRot = Mth.cos(pos * 0.55f + Mth.PI) * 0.7f * spd - 0.2f;
        leftArm.xRot = Mth.cos(pos * 0.55f) * 0.7f * spd;

        // Stance: brutish forward lean with slow menacing sway.
        body.yRot = Mth.cos(pos * 0.55f) * 0.12f * spd;
        body.xRot = 0.12f + Mth.sin(time * 0.07f) * 0.03f;
        head.z = -1.0f;

        leftArm.zRot = -0.1f - Mth.sin(time * 0.07f) * 0.03f;
        rightArm.zRot = 0.1f + Mth.sin(time * 0.07f) * 0.03f;

        float swing = state.attackTime;
        if (swing > 0.0f) {
            float s = swing(state);
            // The right arm sweeps from -2.8 to 0.6. The body twist and lean are added onto the
            // walk values and peak mid-swing, giving -0.4 yaw and +0.3 pitch at swing 0.5.
            rightArm.xRot = -2.8f + swing * 3.4f;
            body.yRot -= 0.4f * s;
            body.xRot += 0.3f * s;
        }
    }
}
