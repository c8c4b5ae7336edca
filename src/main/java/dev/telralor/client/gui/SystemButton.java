/*
 * A flat button that passes its press, modifier keys included, to a caller-supplied Consumer and
 * paints its own fill, outline and centred label. Callers adjust accent and active after
 * construction.
 */
package dev.telralor.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

import static dev.telralor.client.gui.SystemUi.CYAN;
import static dev.telralor.client.gui.SystemUi.WHITE;

/** Flat, dark button with an outline and no vanilla chrome. */
public class SystemButton extends AbstractButton {

    private final Consumer<InputWithModifiers> action;
    /**
     * Outline colour used when active and not hovered.
     */
    public int accent = CYAN;

    public SystemButton(int x, int y, int w, int h, Component label, Consumer<InputWithModifiers> action) {
        super(x, y, w, h, label);
        this.action = action;
    }

    @Override
    public void onPress(InputWithModifiers in) {
        // Passing the input through lets actions check whether shift is held.
        action.accept(in);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Disabled buttons never show the hover highlight.
        boolean hot = isHoveredOrFocused() && active;
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.fill(x, y, x + w, y + h, hot ? 0xC0103A66 : 0xA0081830);
        // Grey when disabled, white when hovered, accent otherwise.
        g.outline(x, y, w, h, active ? (hot ? 0xFFFFFFFF : accent) : 0xFF33475C);
        Font font = Minecraft.getInstance().font;
        int tw = font.width(getMessage());
        // Vertical centring assumes 8 px text, e.g. height 14 gives an offset of 3.
        g.text(font, getMessage(), x + (w - tw) / 2, y + (h - 8) / 2,
                active ? (hot ? 0xFFFFFFFF : WHITE) : 0xFF5F7387, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }
}
