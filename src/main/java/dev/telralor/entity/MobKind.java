/*
 * Fixed table of ten monster kinds. Each kind pairs an id string and display name with an
 * Appearance, a boss flag, base health, damage, speed and armor, and a boss bar colour. shadowForm
 * gives every kind a shadow appearance, and shadowName names the shadows of the five bosses.
 */
package dev.telralor.entity;

import net.minecraft.world.BossEvent;

/**
 * Every monster kind with its appearance and base stats; bosses also carry a boss bar colour.
 */
public enum MobKind {
    /**
     * Argument order is id, display, appearance, boss, health, damage, speed, armor, bar colour;
     * each regular kind is followed by its boss.
     */
    LYCAN("steel_fanged_lycan", "Steel-Fanged Lycan", Appearance.LYCAN,
            false, 24.0, 5.0, 0.34, 2.0, null),
    ALPHA_LYCAN("alpha_lycan", "Alpha Steel-Fanged Lycan", Appearance.ALPHA_LYCAN,
            true, 170.0, 10.0, 0.36, 6.0, BossEvent.BossBarColor.WHITE),
    CENTIPEDE("giant_centipede", "Giant Centipede", Appearance.CENTIPEDE,
            false, 30.0, 6.0, 0.27, 5.0, null),
    KASAKA("kasaka", "Blue Venom-Fanged Kasaka", Appearance.KASAKA,
            true, 240.0, 12.0, 0.29, 10.0, BossEvent.BossBarColor.BLUE),
    HIGH_ORC("high_orc", "High Orc", Appearance.HIGH_ORC,
            false, 60.0, 10.0, 0.27, 6.0, null),
    KARGALGAN("kargalgan", "High Orc Shaman Kargalgan", Appearance.KARGALGAN,
            true, 420.0, 14.0, 0.27, 10.0, BossEvent.BossBarColor.PURPLE),
    KNIGHT("knight", "Igris's Knight", Appearance.KNIGHT,
            false, 50.0, 8.0, 0.28, 10.0, null),
    IGRIS("igris", "Blood-Red Commander Igris", Appearance.IGRIS,
            true, 520.0, 16.0, 0.32, 14.0, BossEvent.BossBarColor.RED),
    ANT("soldier_ant", "Soldier Ant", Appearance.ANT,
            false, 70.0, 12.0, 0.32, 8.0, null),
    /**
     * The Ant King has the highest health (950), damage (22) and speed (0.37) in the table.
     */
    ANT_KING("ant_king", "The Ant King", Appearance.ANT_KING,
            true, 950.0, 22.0, 0.37, 16.0, BossEvent.BossBarColor.PINK);

    public final String id;
    public final String display;
    public final Appearance appearance;
    public final boolean boss;
    public final double health;
    public final double damage;
    public final double speed;
    public final double armor;
    public final BossEvent.BossBarColor barColor; // null for non-bosses

    MobKind(String id, String display, Appearance appearance, boolean boss,
            double health, double damage, double speed, double armor,
            BossEvent.BossBarColor barColor) {
        this.id = id;
        this.display = display;
        this.appearance = appearance;
        this.boss = boss;
        this.health = health;
        this.damage = damage;
        this.speed = speed;
        this.armor = armor;
        this.barColor = barColor;
    }

    /** The Shadow form each monster takes. */
    public Appearance shadowForm() {
        // The switch expression lists all ten constants with no default, so adding a constant will
        // not compile until it is mapped here; both lycan kinds share SHADOW_LYCAN.
        return switch (this) {
            case LYCAN, ALPHA_LYCAN -> Appearance.SHADOW_LYCAN;
            case CENTIPEDE -> Appearance.SHADOW_CENTIPEDE;
            case KASAKA -> Appearance.SHADOW_KASAKA;
            case HIGH_ORC -> Appearance.SHADOW_ORC;
            case KARGALGAN -> Appearance.SHADOW_TUSK;
            case KNIGHT -> Appearance.SHADOW_SOLDIER;
            case IGRIS -> Appearance.SHADOW_IGRIS;
            case ANT -> Appearance.SHADOW_ANT;
            case ANT_KING -> Appearance.SHADOW_BERU;
        };
    }

    /** Name given to a boss's shadow; null for non-bosses. */
    public String shadowName() {
        // The named cases are exactly the five kinds with boss set to true; a new boss without a
        // case here falls through to null.
        return switch (this) {
            case KASAKA -> "Kasaka";
            case KARGALGAN -> "Tusk";
            case IGRIS -> "Igris";
            case ANT_KING -> "Beru";
            case ALPHA_LYCAN -> "Fang";
            default -> null;
        };
    }
}
