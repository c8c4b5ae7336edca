/*
 * Shows the awakening prompt as a centered window that fades in, with Accept and Decline buttons.
 * Each button sends its Action payload to the server and then closes the screen, so the answer is
 * sent only once per prompt.
 */
package dev.telralor.client.gui;

import dev.telralor.net.Payloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import static dev.telralor.client.gui.SystemUi.CYAN;
import static dev.telralor.client.gui.SystemUi.RED;
import static dev.telralor.client.gui.SystemUi.WHITE;

/** "Notification — accept the system?" prompt with Accept / Decline. */
public class AwakeningScreen extends Screen {
    /**
     * The open time drives the fade-in in extractRenderState.
     */
    private final long opened = System.currentTimeMillis();
    private static final int W = 260, H = 110;

    public AwakeningScreen() { super(Component.literal("Notification")); }

    @Override protected void init() {
        // Centers the 260 by 110 window; both buttons sit 28 pixels above its bottom edge.
        int x = (width - W) / 2, y = (height - H) / 2;
        addRenderableWidget(new SystemButton(x + 40, y + H - 28, 80, 16, Component.literal("Accept"),
                b -> {
                    // The screen closes right after either answer is sent.
                    ClientPlayNetworking.send(new Payloads.Action(Payloads.Action.ACCEPT, 0));
                    onClose();
                }));
        // Decline starts at x + 140 and ends at x + 220, leaving the same 40-pixel margin as
        // Accept on the left.
        var decline = addRenderableWidget(new SystemButton(x + W - 120, y + H - 28, 80, 16,
                Component.literal("Decline"),
                b -> {
                    ClientPlayNetworking.send(new Payloads.Action(Payloads.Action.DECLINE, 0));
                    onClose();
                }));
        decline.accent = RED;
    }

    /**
     * Returning false keeps the game running while the prompt is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // The alpha rises linearly over 400 ms and then stays at 1, e.g. 200 ms after opening it
        // is 0.5.
        float a = Math.min(1.0f, (System.currentTimeMillis() - opened) / 400.0f);
        int x = (width - W) / 2, y = (height - H) / 2;
        SystemUi.window(g, x, y, W, H, CYAN, a);
        SystemUi.titleBar(g, font, x, y, W, "NOTIFICATION", CYAN, a);
        g.centeredText(font, "You have acquired the qualifications", width / 2, y + 30,
                SystemUi.fade(WHITE, a));
        g.centeredText(font, "to be a Player.", width / 2, y + 42,
                SystemUi.fade(WHITE, a));
        g.centeredText(font, "Will you accept?", width / 2, y + 58,
                SystemUi.fade(CYAN, a));
        // The superclass call comes last, so the buttons are drawn over the window.
        super.extractRenderState(g, mx, my, pt);
    }
}
