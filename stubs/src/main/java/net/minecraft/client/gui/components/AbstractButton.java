// Stand-in for Minecraft's AbstractButton; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** A labelled button at a place on the screen; the host presses it by its label. */
public abstract class AbstractButton {
    public boolean active = true;
    private final int x, y, width, height;
    private final Component message;
    private Tooltip tooltip;

    protected AbstractButton(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void onPress(InputWithModifiers input);

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput out);

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
    }

    /** A click from the host; an inactive button ignores it, as in the game. */
    public boolean press(boolean shift) {
        if (!active) return false;
        onPress(() -> shift);
        return true;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Component getMessage() {
        return message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** The host has no pointer and moves no focus, so nothing is ever hovered. */
    public boolean isHoveredOrFocused() {
        return false;
    }

    protected void defaultButtonNarrationText(NarrationElementOutput out) {
        out.add(message);
    }
}
