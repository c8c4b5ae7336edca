package dev.telralor.system;

/** The five core stats every hunter is measured by (Perception is Sense). */
public enum Stat {
    STR("Strength", "STR", "Physical damage"),
    AGI("Agility", "AGI", "Movement & attack speed"),
    VIT("Vitality", "VIT", "Max HP & damage resistance"),
    INT("Intelligence", "INT", "Max MP, regen, extraction"),
    /**
     * The constant is named SENSE, but players see it as Perception, abbreviated PER.
     */
    SENSE("Perception", "PER", "Critical hit chance");

    public final String display, abbr, hint;

    Stat(String display, String abbr, String hint) {
        this.display = display;
        this.abbr = abbr;
        this.hint = hint;
    }
}
