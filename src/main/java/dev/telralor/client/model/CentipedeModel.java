/*
 * Poses an eight-segment centipede whose legs are looked up by path as children of their segment,
 * so each pair rides its segment's motion. setupAnim sends a sine wave down the body that lags per
 * segment and grows toward the tail. Legless appearances widen that wave, hide the legs, and shift
 * and tilt the head.
 */
package dev.telralor.client.model;

import dev.telralor.client.render.SLRenderState;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Centipede: articulated head and segments, with optional legs. */
public class CentipedeModel extends SLModel {

    private static final int SEGS = 8;
    private final ModelPart head;
    private final ModelPart[] segs = new ModelPart[SEGS];
    private final ModelPart[] legsL = new ModelPart[SEGS];
    private final ModelPart[] legsR = new ModelPart[SEGS];

    public CentipedeModel(ModelPart root) {
        super(root);
        this.head = part(root, "head");
        for (int i = 0; i < SEGS; i++) {
            segs[i] = part(root, "seg" + i);
            legsL[i] = part(root, "seg" + i + "/leg" + i + "l");
            legsR[i] = part(root, "seg" + i + "/leg" + i + "r");
        }
    }

    @Override
    public void setupAnim(SLRenderState state) {
        super.setupAnim(state);

        float pos = state.walkAnimationPos;
        float spd = Math.min(1.0f, state.walkAnimationSpeed);
        float time = state.ageInTicks;
        boolean legless = state.appearance.legless();

        float wave = legless ? 0.35f : 0.12f;

        // head searches side to side, following a gentler version of look state.
        head.yRot += state.yRot * Mth.DEG_TO_RAD * 0.7f + Mth.sin(time * 0.2f + pos) * wave * 0.5f;
        head.xRot += -swing(state) * 0.6f + (legless ? -0.35f : 0.0f);

        if (legless) {
            head.y -= 4.0f;
        }

        for (int i = 0; i < SEGS; i++) {
            float phase = time * 0.2f + pos * 0.9f - i * 0.7f;
            // Each segment lags its neighbour by 0.7 rad, so the wave travels tailward. The yaw
            // factor grows from 0.4 at seg0 to 1.1 at seg7, and the sideways shift factor grows
            // from 0.2 to 1.2.
            segs[i].yRot = Mth.sin(phase) * wave * (0.4f + i * 0.1f);

            segs[i].x = Mth.sin(phase) * (legless ? 2.2f : 0.6f) * (i / (float) (SEGS - 1) + 0.2f);

            legsL[i].visible = !legless;
            legsR[i].visible = !legless;
            // The 0.15 added to speed keeps the legs stirring at rest: amplitude 0.0675 when
            // standing, 0.5175 at full speed.
            float legswing = Mth.cos(pos * 1.6f + i * 1.3f) * 0.45f * (spd + 0.15f);
            legsL[i].yRot = legswing;
            legsR[i].yRot = -legswing;
        }
    }
}
