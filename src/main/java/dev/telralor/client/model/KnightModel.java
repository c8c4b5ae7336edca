/*
 * Poses a caped knight from the render state. The legs swing in opposition on a shared walk cycle,
 * and each arm moves opposite its own-side leg. The cape and plume tilt with speed plus a slow
 * age-driven sway. During an attack the right arm chops while the body and right arm twist,
 * peaking mid-swing.
 */
package dev.telralor.client.model;

import dev.telralor.client.render.SLRenderState;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/*
 * Knight with a cape and a plumed helmet.
 */
public class KnightModel extends SLModel {

    private final ModelPart head, body, cape, leftArm, rightArm, leftLeg, rightLeg, plume;

    public KnightModel(ModelPart root) {
        super(root);
        this.head = part(root, "head");
        this.plume = part(root, "head/plume");
        this.body = part(root, "body");
        this.cape = part(root, "cape");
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

        rightLeg.xRot = Mth.cos(pos * 0.6662f) * 1.3f * spd;
        leftLeg.xRot = Mth.cos(pos * 0.6662f + Mth.PI) * 1.3f * spd;

        rightArm.xRot = Mth.cos(pos * 0.6662f + Mth.PI) * 0.9f * spd - 0.15f;
        leftArm.xRot = Mth.cos(pos * 0.6662f) * 0.9f * spd;
        rightArm.zRot = 0.06f + Mth.cos(time * 0.09f) * 0.04f;
        leftArm.zRot = -0.06f - Mth.cos(time * 0.09f) * 0.04f;

        // The cape lifts with speed: about 0.08 ± 0.05 at rest, rising to 0.78 ± 0.05 at full
        // speed.
        cape.xRot = 0.08f + spd * 0.7f + Mth.sin(time * 0.1f) * 0.05f;

        plume.xRot = -spd * 0.25f + Mth.sin(time * 0.13f) * 0.04f;

        float swing = state.attackTime;
        if (swing > 0.0f) {
            float s = swing(state);
            // The right arm sweeps from -2.6 to 0.4 across the swing. Both yaws are set only here,
            // so outside an attack they keep whatever super.setupAnim left.
            rightArm.xRot = -2.6f + swing * 3.0f;
            rightArm.yRot = -0.3f * s;
            body.yRot = -0.35f * s;
            leftArm.xRot -= 0.5f * s;
        }
    }
}
