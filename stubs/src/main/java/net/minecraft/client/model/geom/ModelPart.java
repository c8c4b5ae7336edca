// Stand-in for Minecraft's ModelPart; not the real class.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.model.geom.builders.PartPose;

/** One baked part: its boxes, its pose (model units, y down) and its named children. */
public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<float[]> cubes;
    private final Map<String, ModelPart> children;
    private final PartPose initial;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children, PartPose initial) {
        this.cubes = cubes;
        this.children = children;
        this.initial = initial;
        resetPose();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Puts this part and all below it back into the baked pose. */
    public void resetPose() {
        x = initial.x();
        y = initial.y();
        z = initial.z();
        xRot = initial.xRot();
        yRot = initial.yRot();
        zRot = initial.zRot();
        for (ModelPart child : children.values()) child.resetPose();
    }

    /** Boxes that would be drawn: a hidden part hides its children too. */
    public int visibleCubes() {
        if (!visible) return 0;
        int n = cubes.size();
        for (ModelPart child : children.values()) n += child.visibleCubes();
        return n;
    }
}
