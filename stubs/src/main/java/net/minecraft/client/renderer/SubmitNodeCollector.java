// Stand-in for Minecraft's SubmitNodeCollector; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/** Collects what renderers submit in one frame, as lines the host can print. */
public class SubmitNodeCollector {
    private final List<String> lines = new ArrayList<>();
    private int order;

    /** Within a frame a higher order draws later; it applies to the next submit. */
    public SubmitNodeCollector order(int order) {
        this.order = order;
        return this;
    }

    public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack pose, RenderType type,
                                int light, int overlay, int outlineColor, Object crumbling) {
        submitModel(model, state, pose, type, light, overlay, 0xFFFFFFFF, null, outlineColor, crumbling);
    }

    public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack pose, RenderType type,
                                int light, int overlay, int color, Object sprite, int outlineColor,
                                Object crumbling) {
        Vector3f at = pose.last().getTranslation(new Vector3f());
        Vector3f scale = pose.last().getScale(new Vector3f());
        lines.add(String.format(Locale.ROOT,
                "model %s %s colour %08X order %d cubes %d scale %.2f at (%.2f, %.2f, %.2f)",
                model.getClass().getSimpleName(), type, color, order, model.root().visibleCubes(),
                scale.y, at.x, at.y, at.z));
        order = 0;
    }

    public void submitNameTag(PoseStack pose, Component name, int light) {
        lines.add("name " + name.getString());
        order = 0;
    }

    /** Everything submitted so far, one line each, in order. */
    public List<String> lines() {
        return lines;
    }
}
