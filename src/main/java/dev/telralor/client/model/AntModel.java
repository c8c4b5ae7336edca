/*
 * Poses an ant each frame from the extracted render state, with every part looked up by name once
 * in the constructor. A shared walk cycle drives the legs and the tucked arms. Age drives small
 * head, abdomen and wing sways, and the wings show only for appearances that have them. An attack
 * replaces both arm pitches.
 */
package dev.telralor.client.model;

import dev.telralor.client.render.SLRenderState;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Ant: tucked arms, swaying abdomen, and optional wings. */
public class AntModel extends SLModel {

    private final ModelPart head, body, abdomen;
    private final ModelPart rightArm, leftArm, rightLeg, leftLeg;
    private final ModelPart wingL, wingR;

    public AntModel(ModelPart root) {
        super(root);
        this.head = part(root, "head");
        this.body = part(root, "body");
        this.abdomen = part(root, "abdomen");
        this.rightArm = part(root, "right_arm");
        this.leftArm = part(root, "left_arm");
        this.rightLeg = part(root, "right_leg");
        this.leftLeg = part(root, "left_leg");
        this.wingL = part(root, "wing_l");
        this.wingR = part(root, "wing_r");
    }

    @Override
    public void setupAnim(SLRenderState state) {
        super.setupAnim(state);

        float pos = state.walkAnimationPos;
        float spd = Math.min(1.0f, state.walkAnimationSpeed);
        float time = state.ageInTicks;

        look(head, state);

        rightLeg.xRot = Mth.cos(pos * 0.9f) * 1.2f * spd;
        leftLeg.xRot = Mth.cos(pos * 0.9f + Mth.PI) * 1.2f * spd;

        float walkFront = Mth.cos(pos * 0.9f + Mth.PI) * 0.6f * spd;
        float walkBack = Mth.cos(pos * 0.9f) * 0.6f * spd;
        float tuck = -0.5f;
        // Arms rest tucked at -0.5 and swing in counter-phase to the leg on their own side, so the
        // right arm takes the right leg's cosine shifted by PI.
        rightArm.xRot = tuck + walkFront;
        leftArm.xRot = tuck + walkBack;
        rightArm.zRot = 0.25f;
        leftArm.zRot = -0.25f;

        head.zRot = Mth.sin(time * 0.6f) * 0.03f;
        abdomen.xRot += Mth.sin(time * 0.1f) * 0.05f;

        boolean hasWings = state.appearance.hasWings();
        wingL.visible = hasWings;
        wingR.visible = hasWings;
        if (hasWings) {
            // Above 0.1 walk speed the wings flap fast and wide (2.2 rad per tick, amplitude 0.5);
            // otherwise they idle at 0.35 and 0.12. The opposite signs below mirror the two wings.
            float flap = Mth.sin(time * (spd > 0.1f ? 2.2f : 0.35f))
                    * (spd > 0.1f ? 0.5f : 0.12f);
            wingL.yRot += flap;
            wingR.yRot -= flap;
        }

        float swing = state.attackTime;
        if (swing > 0.0f) {
            float s = swing(state);
            // Assigned, not added, so the tuck and walk swing drop out. The left arm lags by 0.2,
            // so at swing 0.5 the arms sit at -0.9 and -1.42 while the head dips by the full 0.4.
            rightArm.xRot = -2.2f + swing * 2.6f;
            leftArm.xRot = -2.2f + Mth.clamp(swing - 0.2f, 0.0f, 1.0f) * 2.6f;
            head.xRot += 0.4f * s;
        }
    }
}
