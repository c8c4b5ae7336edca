// Stand-in for Minecraft's CubeListBuilder; not the real class.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** The boxes of one part, each as origin and size {x, y, z, w, h, d} relative to its pivot. */
public class CubeListBuilder {
    final List<float[]> boxes = new ArrayList<>();

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        boxes.add(new float[] {x, y, z, w, h, d});
        return this;
    }
}
