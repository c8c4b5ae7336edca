package dev.telralor.system;

/**
 * The skills a player can activate. Skills are unlocked by level (some only
 * once a job is chosen) and every use costs MP.
 */
public enum Skill {
	/**
	 * Ids are ordinals, so reordering or inserting constants changes what each id means.
	 */
	DASH("Sprint", "Burst forward at blinding speed.", 12, 60, 3, false),
	BLOODLUST("Bloodlust", "Paralyse nearby enemies with killing intent.", 40, 400, 12, false),
	STEALTH("Stealth", "Vanish from sight. Drains MP every second.", 10, 100, 18, false),
	ARISE("Shadow Extraction", "Extract a shadow soldier from a fresh corpse.", 10, 10, 0, true),
	RULERS_AUTHORITY("Ruler's Authority", "Telekinetic force. Sneak to pull instead of push.", 30, 120, 25, true),
	SHADOW_EXCHANGE("Shadow Exchange", "Swap places with the shadow you are looking at.", 50, 400, 30, true),
	MONARCHS_DOMAIN("Monarch's Domain", "Your shadows' power surges inside your domain.", 100, 1200, 45, true);

	public final String display;
	public final String description;
	/** MP cost when activated. */
	public final int mana;
	/**
	 * At 20 ticks a second, 1200 ticks is 60 seconds.
	 */
	public final int cooldownTicks;
	/** Player level needed to be able to activate it. */
	public final int unlockLevel;
	/** Requires a chosen job. */
	public final boolean needsJob;

	Skill(String display, String description, int mana, int cooldownTicks, int unlockLevel, boolean needsJob) {
		this.display = display;
		this.description = description;
		this.mana = mana;
		this.cooldownTicks = cooldownTicks;
		this.unlockLevel = unlockLevel;
		this.needsJob = needsJob;
	}

	/**
	 * Returns null for an out-of-range id rather than clamping, so callers must check the result.
	 */
	public static Skill byId(int id) {
		Skill[] values = values();
		return id >= 0 && id < values.length ? values[id] : null;
	}
}
