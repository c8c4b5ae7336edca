// Stand-in for Minecraft's EntityModel; not the real class.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** A baked part tree posed from a render state each frame. */
public abstract class EntityModel<S extends EntityRenderState> {
    protected final ModelPart root;

    protected EntityModel(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }

    /** Every frame starts from the baked pose; subclasses animate on top of it. */
    public void setupAnim(S state) {
        root.resetPose();
    }
}
