/*
 * Lists the titles a player can earn, each with a display name, a requirement text and a
 * five-entry stat bonus array. byId turns a stored index back into a title and returns null for
 * any index out of range, including negative ones.
 */
package dev.telralor.system;

/** Player titles (Solo Leveling naming), each granting a small stat bonus. */
public enum Title {
    /**
     * Stored titles depend on ordinals, so reordering or inserting constants changes which title
     * saved data refers to.
     */
    WOLF_SLAYER("Wolf Slayer", "Slay 30 Steel-Fanged Lycans", new int[]{4, 4, 0, 0, 2}),
    OVERCAME_ADVERSITY("One Who Overcame Adversity", "Survive the Penalty Zone", new int[]{0, 0, 8, 0, 0}),
    DEMON_HUNTER("Demon Hunter", "Clear 10 Gates", new int[]{5, 5, 5, 5, 5}),
    KNIGHT_SLAYER("Knight Slayer", "Defeat Blood-Red Commander Igris", new int[]{6, 6, 0, 0, 0}),
    KING_HUNTER("The One Who Hunts Kings", "Defeat the Ant King", new int[]{12, 12, 6, 0, 6}),
    SHADOW_MONARCH("Shadow Monarch", "Reach Lv.100 or command the Ant King's shadow", new int[]{20, 20, 20, 20, 20});

    public final String display;
    public final String requirement;
    /**
     * Shared by every player holding the title; changing an entry changes the bonus for all of
     * them.
     */
    public final int[] bonus;

    Title(String display, String requirement, int[] bonus) {
        this.display = display;
        this.requirement = requirement;
        this.bonus = bonus;
    }

    public static Title byId(int id) {
        Title[] all = values();
        return id >= 0 && id < all.length ? all[id] : null;
    }
}
