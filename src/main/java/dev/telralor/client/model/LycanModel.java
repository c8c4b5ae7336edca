/*
 * Poses a four-legged lycan whose jaw is a child of the head. The head follows 80% of yaw and 60%
 * of pitch rather than the full look. The legs and a body bob share one walk cycle, the tail wags
 * by age, and the swing curve opens the jaw and pitches the head.
 */
package dev.telralor.client.model;

import dev.telralor.client.render.SLRenderState;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Canine lycan: head/tail, churning legs, open-jaw swipe attack. */
public class LycanModel extends SLModel {

    private final ModelPart head, jaw, body, tail;
    private final ModelPart fr, fl, br, bl;

    public LycanModel(ModelPart root) {
        super(root);
        this.head = part(root, "head");
        this.jaw = part(root, "head/jaw");
        this.body = part(root, "body");
        this.tail = part(root, "tail");
        this.fr = part(root, "leg_fr");
        this.fl = part(root, "leg_fl");
        this.br = part(root, "leg_br");
        this.bl = part(root, "leg_bl");
    }

    @Override
    public void setupAnim(SLRenderState state) {
        super.setupAnim(state);

        float pos = state.walkAnimationPos;
        float spd = Math.min(1.0f, state.walkAnimationSpeed);
        float time = state.ageInTicks;

        head.yRot += state.yRot * Mth.DEG_TO_RAD * 0.8f;
        head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.6f;

        fr.xRot = Mth.cos(pos * 0.8f) * 1.2f * spd;
        // The front legs run opposite the back legs, and each left leg trails its right by 0.6
        // rad, giving a staggered gait.
        fl.xRot = Mth.cos(pos * 0.8f + 0.6f) * 1.2f * spd;
        br.xRot = Mth.cos(pos * 0.8f + Mth.PI) * 1.2f * spd;
        bl.xRot = Mth.cos(pos * 0.8f + Mth.PI + 0.6f) * 1.2f * spd;

        body.xRot = Mth.sin(pos * 0.8f) * 0.06f * spd;

        tail.yRot = Mth.sin(time * 0.25f) * 0.35f;
        tail.xRot += spd * 0.3f;

        jaw.xRot = 0.1f + Mth.sin(time * 0.08f) * 0.05f;
        // No attack branch is needed: swing(state) is sin(0) = 0 when attackTime is 0, so the jaw
        // and head return to idle.
        jaw.xRot += swing(state) * 0.7f;
        head.xRot -= swing(state) * 0.4f;
    }
}
