// Stand-in for Fabric's HudElementRegistry; not the real class.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** The HUD's layers in drawing order; the game's own layers hold their places but draw nothing here. */
public final class HudElementRegistry {
    private static final List<Identifier> ORDER = new ArrayList<>(List.of(VanillaHudElements.BOSS_BAR));
    private static final Map<Identifier, HudElement> ELEMENTS = new HashMap<>();

    private HudElementRegistry() {}

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        int at = ORDER.indexOf(after);
        if (at < 0) throw new IllegalArgumentException("No HUD element " + after);
        ORDER.add(at + 1, id);
        ELEMENTS.put(id, element);
    }

    /** The host's HUD frame: every layer in order. */
    public static void extractAll(GuiGraphicsExtractor g, DeltaTracker delta) {
        for (Identifier id : ORDER) {
            HudElement e = ELEMENTS.get(id);
            if (e != null) e.extractRenderState(g, delta);
        }
    }
}
