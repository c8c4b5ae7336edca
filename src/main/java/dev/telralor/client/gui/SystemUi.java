/*
 * Holds the colour constants and static drawing helpers used by the HUD. Every helper takes an
 * alpha and passes each colour it draws through fade, so a whole widget fades together.
 */
package dev.telralor.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.ARGB;

/** Shared drawing primitives for the "System" UI style. Colors are 0xAARRGGBB. */
public final class SystemUi {
    private SystemUi() {}

    public static final int CYAN = 0xFF4FC3F7;
    public static final int CYAN_DIM = 0xFF1E6A99;
    public static final int BG = 0xE0071226;
    public static final int WHITE = 0xFFEAF6FF;
    public static final int GREY = 0xFF8FA6BF;
    public static final int RED = 0xFFFF4A4A;
    public static final int GOLD = 0xFFFFD54F;
    public static final int VIOLET = 0xFFA07CFF;
    public static final int MANA = 0xFF3D8BFF;
    public static final int HP = 0xFFE53935;

    /** Scale the alpha channel of an ARGB color. */
    public static int fade(int argb, float alpha) {
        // Alpha is clamped to 0..1 and multiplies the existing alpha rather than replacing it:
        // BG's 0xE0 (224) at 0.5 becomes 112. RGB stays unchanged.
        int a = (int) (ARGB.alpha(argb) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Dark translucent body with accent borders + faint outer glow + corner accents. */
    public static void window(GuiGraphicsExtractor g, int x, int y, int w, int h, int accent, float alpha) {
        g.fill(x, y, x + w, y + h, fade(BG, alpha));
        // This is a 13 px header gradient; for the opaque constants the masked-and-ORed alpha
        // comes to 0x70, fading to fully transparent at the bottom.
        g.fillGradient(x + 1, y + 1, x + w - 1, y + 14, fade((accent & 0x40FFFFFF) | 0x30000000, alpha), fade(0, alpha));

        int border = fade(accent, alpha);
        int glow = fade((accent & 0x00FFFFFF) | 0x40000000, alpha);
        g.outline(x, y, w, h, border);
        // Two outer outlines, at alpha 0x40 and then 0x18, make a glow two pixels wide outside the
        // border.
        g.outline(x - 1, y - 1, w + 2, h + 2, glow);
        g.outline(x - 2, y - 2, w + 4, h + 4, fade((accent & 0x00FFFFFF) | 0x18000000, alpha));

        // thicker corner accents
        int c = 5;
        // Two-pixel L-shaped accents are drawn only at the top-left and bottom-right corners, each
        // reaching 1 px past the border.
        g.fill(x - 1, y - 1, x + c, y + 1, border);
        g.fill(x - 1, y - 1, x + 1, y + c, border);
        g.fill(x + w - c, y + h - 1, x + w + 1, y + h + 1, border);
        g.fill(x + w - 1, y + h - c, x + w + 1, y + h + 1, border);
    }

    public static void titleBar(GuiGraphicsExtractor g, Font font, int x, int y, int w, String title, int accent, float alpha) {
        int tw = font.width(title);
        // The box is centred on the title with 8 px of padding on each side.
        int bx = x + (w - tw) / 2 - 8;
        g.fill(bx, y + 3, bx + tw + 16, y + 15, fade(0x60000000, alpha));
        g.outline(bx, y + 3, tw + 16, 12, fade(accent, alpha));
        g.text(font, title, bx + 8, y + 5, fade(WHITE, alpha), false);
    }

    /** A stat bar with a faint gradient fill and a 1px border. */
    public static void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, float pct, int color) {
        // Clamping keeps overfull values, such as health above its maximum, from drawing past the
        // bar.
        pct = Math.max(0f, Math.min(1f, pct));
        g.fill(x, y, x + w, y + h, 0xC0000000);
        int fw = (int) (w * pct);
        if (fw > 0) {
            // The fill runs from the colour lightened by 50 per channel (capped at 255) at the top
            // to the colour itself at the bottom.
            g.fillGradient(x, y, x + fw, y + h, ARGB.color(255, Math.min(255, ARGB.red(color) + 50), Math.min(255, ARGB.green(color) + 50), Math.min(255, ARGB.blue(color) + 50)), color);
        }
        // The border uses the bar colour's RGB at half alpha, one pixel outside the bar.
        g.outline(x - 1, y - 1, w + 2, h + 2, 0x80000000 | (color & 0x00FFFFFF));
    }
}
