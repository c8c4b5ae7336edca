package dev.telralor.entity;

/**
 * The body shape and texture of every mob form. Each form names its family, texture, render scale,
 * hitbox size and whether it is a shadow soldier.
 */
public enum Appearance {
    // ── knights ──
    IGRIS           (Family.KNIGHT,     "knight/igris",                  1.20f, 0.75f, 2.35f, false),
    KNIGHT          (Family.KNIGHT,     "knight/knight",                 1.00f, 0.60f, 1.95f, false),
    SHADOW_SOLDIER  (Family.KNIGHT,     "knight/shadow",                 1.00f, 0.60f, 1.95f, true),
    SHADOW_IGRIS    (Family.KNIGHT,     "knight/shadow_igris",           1.20f, 0.75f, 2.35f, true),
    // ── lycans ──
    LYCAN           (Family.LYCAN,      "lycan/lycan",                   1.00f, 1.00f, 1.20f, false),
    ALPHA_LYCAN     (Family.LYCAN,      "lycan/alpha",                   1.45f, 1.40f, 1.70f, false),
    SHADOW_LYCAN    (Family.LYCAN,      "lycan/shadow",                  1.00f, 1.00f, 1.20f, true),
    // The tank reuses the shadow lycan texture on a larger body.
    SHADOW_TANK     (Family.LYCAN,      "lycan/shadow",                  1.70f, 1.60f, 2.00f, true),
    // ── the centipedes ──
    CENTIPEDE       (Family.CENTIPEDE,  "centipede/centipede",           1.00f, 1.30f, 0.90f, false),
    KASAKA          (Family.CENTIPEDE,  "centipede/kasaka",              1.60f, 1.90f, 1.40f, false),
    SHADOW_CENTIPEDE(Family.CENTIPEDE,  "centipede/shadow",              1.00f, 1.30f, 0.90f, true),
    // The shadow kasaka keeps the real kasaka's size.
    SHADOW_KASAKA   (Family.CENTIPEDE,  "centipede/shadow",              1.60f, 1.90f, 1.40f, true),
    // ── the orcs ──
    HIGH_ORC        (Family.ORC,        "orc/orc",                       1.15f, 1.00f, 2.60f, false),
    KARGALGAN       (Family.ORC,        "orc/kargalgan",                 1.30f, 1.10f, 2.90f, false),
    SHADOW_ORC      (Family.ORC,        "orc/shadow",                    1.15f, 1.00f, 2.60f, true),
    /**
     * Shares the plain shadow orc texture but takes the larger KARGALGAN body, 1.30 by 1.10 by
     * 2.90.
     */
    SHADOW_TUSK     (Family.ORC,        "orc/shadow",                    1.30f, 1.10f, 2.90f, true),
    // ── the colony ──
    ANT             (Family.ANT,        "ant/ant",                       1.05f, 0.80f, 2.10f, false),
    ANT_KING        (Family.ANT,        "ant/beru",                      1.30f, 0.90f, 2.60f, false),
    SHADOW_ANT      (Family.ANT,        "ant/shadow",                    1.05f, 0.80f, 2.10f, true),
    SHADOW_BERU     (Family.ANT,        "ant/shadow_beru",               1.30f, 0.90f, 2.60f, true);

    /**
     * DungeonMob's sound methods switch exhaustively on this, so a new family needs a case in each
     * of them.
     */
    public enum Family { KNIGHT, LYCAN, CENTIPEDE, ORC, ANT }

    public final Family family;
    /** The texture, by relative path. */
    public final String texture;
    /**
     * Scale is the render scale; width and height give the hitbox. Each shadow form copies the
     * numbers of its living counterpart, e.g. SHADOW_IGRIS matches IGRIS at 1.20, 0.75 and 2.35.
     */
    public final float scale, width, height;
    /** Whether this is a shadow-soldier form. */
    public final boolean shadow;

    Appearance(Family family, String texture, float scale, float width, float height, boolean shadow) {
        this.family = family;
        this.texture = texture;
        this.scale = scale;
        this.width = width;
        this.height = height;
        this.shadow = shadow;
    }

    /** Only the ant-king forms are winged. */
    public boolean hasWings() { return this == ANT_KING || this == SHADOW_BERU; }

    /** The kasaka forms have no legs. */
    public boolean legless() { return this == KASAKA || this == SHADOW_KASAKA; }

    /**
     * Maps an ordinal index to its form; any negative or too-large id falls back to
     * SHADOW_SOLDIER. Ids stored as ordinals point to different forms if constants are inserted or
     * reordered, so new forms belong at the end.
     */
    public static Appearance byId(int id) {
        Appearance[] all = values();
        return id >= 0 && id < all.length ? all[id] : SHADOW_SOLDIER;
    }
}
