// Stand-in for Minecraft's Screen; not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

/** A window over the game with its buttons; opened through Gui.setScreen. */
public abstract class Screen {
    protected final Font font = Minecraft.getInstance().font;
    public int width, height;
    private final List<AbstractButton> widgets = new ArrayList<>();

    protected Screen(Component title) {}

    /** Opening: the GUI size is set, then the screen builds its widgets. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractButton> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** The widgets in the order added; a copy, since pressing one may rebuild them. */
    public List<AbstractButton> widgets() {
        return List.copyOf(widgets);
    }

    public void onClose() {
        Minecraft.getInstance().gui.setScreen(null);
    }

    public void tick() {}

    public boolean isPauseScreen() {
        return true;
    }

    /** Draws the widgets; screens draw their own content first and call this last. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (AbstractButton w : widgets) w.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
