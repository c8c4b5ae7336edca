// Stand-in for Minecraft's MeshDefinition; not the real class.
package net.minecraft.client.model.geom.builders;

import java.util.List;

/** A model's part tree before baking; parts hang from its root. */
public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

    public PartDefinition getRoot() {
        return root;
    }
}
