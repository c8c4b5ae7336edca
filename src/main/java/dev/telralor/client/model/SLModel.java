package dev.telralor.client.model;

import dev.telralor.client.render.SLRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Shared pose mechanics for the layered-box models. Root children are
 * addressed by path ("seg0/leg1l") so segmented bodies read cleanly.
 */
public abstract class SLModel extends EntityModel<SLRenderState> {

    protected SLModel(ModelPart root) {
        super(root);
    }

    /**
     * The path is split on "/" to reach nested parts. A wrong name makes getChild throw while the
     * model is built.
     */
    protected static ModelPart part(ModelPart root, String path) {
        ModelPart current = root;
        for (String child : path.split("/")) {
            current = current.getChild(child);
        }
        return current;
    }

    /** Head tracking, added on top of the current head rotation. */
    protected static void look(ModelPart head, SLRenderState state) {
        // State angles are in degrees. They are added, not assigned, so any earlier head offset is
        // kept.
        head.yRot += state.yRot * Mth.DEG_TO_RAD;
        head.xRot += state.xRot * Mth.DEG_TO_RAD;
    }

    /** 0..1..0 over the swing; zero outside the window. */
    protected static float swing(SLRenderState state) {
        // This gives 0 at attackTime 0 and 1, and 1 at 0.5. At 0.25 it is about 0.71.
        return Mth.sin(state.attackTime * Mth.PI);
    }
}
