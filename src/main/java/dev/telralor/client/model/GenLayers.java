package dev.telralor.client.model;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;

/**
 * Box meshes for the five body families. Every name here is looked up by its model through
 * SLModel.part, so renaming a part breaks that model when it is built. Units are sixteenths of a
 * block, y points down, and the feet stand on y = 24.
 */
public final class GenLayers {
    private GenLayers() {}

    /** Armoured biped with a crest on the helmet and a cape hanging from the shoulders. */
    public static LayerDefinition knight() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = box(root, "head", PartPose.offset(0, 0, 0), -4.5f, -9, -4.5f, 9, 9, 9);
        // The plume is a child of the head so it turns with it; its pivot is at the crown.
        box(head, "plume", PartPose.offset(0, -9, 0), -1, -5, -3, 2, 5, 8);
        box(root, "body", PartPose.offset(0, 0, 0), -5, 0, -3, 10, 12, 6);
        // Pivoted at the back of the shoulders, so a positive xRot lifts it away from the body.
        box(root, "cape", PartPose.offset(0, 0.5f, 3), -5, 0, 0, 10, 20, 1);
        box(root, "right_arm", PartPose.offset(-6.5f, 2, 0), -3, -2, -2, 4, 12, 4);
        box(root, "left_arm", PartPose.offset(6.5f, 2, 0), -1, -2, -2, 4, 12, 4);
        box(root, "right_leg", PartPose.offset(-2.2f, 12, 0), -2, 0, -2, 4, 12, 4);
        box(root, "left_leg", PartPose.offset(2.2f, 12, 0), -2, 0, -2, 4, 12, 4);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** Four-legged wolf body with a snout, a hinged lower jaw and a tail. */
    public static LayerDefinition lycan() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .addBox(-3.5f, -4, -6, 7, 7, 6)
                .addBox(-2, -1, -11, 4, 3, 5), PartPose.offset(0, 10, -8));
        // The jaw hinges at the back of the snout, so a positive xRot drops it open.
        box(head, "jaw", PartPose.offset(0, 2, -6), -2, 0, -5, 4, 1.5f, 5);
        box(root, "body", PartPose.offset(0, 12, 0), -4.5f, -4, -8, 9, 8, 16);
        box(root, "tail", PartPose.offsetAndRotation(0, 10, 8, 0.6f, 0, 0), -1, -1, 0, 2, 2, 9);
        // Legs hang from the body's underside down to the ground.
        box(root, "leg_fr", PartPose.offset(-2.8f, 15, -6), -1.5f, 0, -1.5f, 3, 9, 3);
        box(root, "leg_fl", PartPose.offset(2.8f, 15, -6), -1.5f, 0, -1.5f, 3, 9, 3);
        box(root, "leg_br", PartPose.offset(-2.8f, 15, 6), -1.5f, 0, -1.5f, 3, 9, 3);
        box(root, "leg_bl", PartPose.offset(2.8f, 15, 6), -1.5f, 0, -1.5f, 3, 9, 3);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** A head and eight low segments, each carrying its own pair of legs. */
    public static LayerDefinition centipede() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        box(root, "head", PartPose.offset(0, 19.5f, -9), -3, -2.5f, -5, 6, 5, 5);
        for (int i = 0; i < 8; i++) {
            // Segments are root children, not a chain, because the model bends each one on its
            // own and sets its x outright.
            PartDefinition seg = box(root, "seg" + i, PartPose.offset(0, 20, -7 + i * 4),
                    -3, -2.5f, -2, 6, 4, 4);
            // The legs splay outwards and tilt 0.5 rad down so their tips reach the ground.
            box(seg, "leg" + i + "l", PartPose.offsetAndRotation(3, 1, 0, 0, 0, 0.5f), 0, 0, -0.5f, 6, 1, 1);
            box(seg, "leg" + i + "r", PartPose.offsetAndRotation(-3, 1, 0, 0, 0, -0.5f), -6, 0, -0.5f, 6, 1, 1);
        }
        return LayerDefinition.create(mesh, 64, 32);
    }

    /** Tall, broad biped with long arms and tusks. */
    public static LayerDefinition orc() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .addBox(-4.5f, -9, -4.5f, 9, 9, 9)
                .addBox(-3.5f, -2, -5.5f, 1, 3, 1)
                .addBox(2.5f, -2, -5.5f, 1, 3, 1), PartPose.offset(0, -4, 0));
        box(root, "body", PartPose.offset(0, -4, 0), -6, 0, -3.5f, 12, 14, 7);
        box(root, "right_arm", PartPose.offset(-8, -2, 0), -4, -2, -2.5f, 5, 16, 5);
        box(root, "left_arm", PartPose.offset(8, -2, 0), -1, -2, -2.5f, 5, 16, 5);
        box(root, "right_leg", PartPose.offset(-3, 10, 0), -2.5f, 0, -2.5f, 5, 14, 5);
        box(root, "left_leg", PartPose.offset(3, 10, 0), -2.5f, 0, -2.5f, 5, 14, 5);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** Upright ant with mandibles, a rear abdomen and a pair of wings for the winged forms. */
    public static LayerDefinition ant() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .addBox(-3.5f, -7, -4, 7, 7, 7)
                .addBox(-3.5f, -2, -7, 2, 1, 3)
                .addBox(1.5f, -2, -7, 2, 1, 3), PartPose.offset(0, -2, 0));
        box(root, "body", PartPose.offset(0, -2, 0), -4, 0, -2.5f, 8, 12, 5);
        // The abdomen juts backwards and droops 0.4 rad, so the sway swings about its waist.
        box(root, "abdomen", PartPose.offsetAndRotation(0, 9, 2.5f, -0.4f, 0, 0), -4, -1, 0, 8, 7, 10);
        box(root, "right_arm", PartPose.offset(-5.5f, 0, 0), -2, -1, -1.5f, 3, 14, 3);
        box(root, "left_arm", PartPose.offset(5.5f, 0, 0), -1, -1, -1.5f, 3, 14, 3);
        box(root, "right_leg", PartPose.offset(-2, 10, 0), -1.5f, 0, -1.5f, 3, 14, 3);
        box(root, "left_leg", PartPose.offset(2, 10, 0), -1.5f, 0, -1.5f, 3, 14, 3);
        // The wings sit swept back from the shoulder blades; the model's flap turns them about y.
        box(root, "wing_l", PartPose.offsetAndRotation(2, 0, 2.5f, 0, -0.5f, 0), 0, -1, 0, 10, 16, 1);
        box(root, "wing_r", PartPose.offsetAndRotation(-2, 0, 2.5f, 0, 0.5f, 0), -10, -1, 0, 10, 16, 1);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** Adds a part of one box and returns it, so children can hang from it. */
    private static PartDefinition box(PartDefinition parent, String name, PartPose pose,
                                      float x, float y, float z, float w, float h, float d) {
        return parent.addOrReplaceChild(name, CubeListBuilder.create().addBox(x, y, z, w, h, d), pose);
    }
}
