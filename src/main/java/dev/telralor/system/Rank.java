/*
 * Rank letters carry an ARGB colour and a recommended level; byId clamps an index to a constant,
 * while hunterRankColor matches hunterRank's level thresholds and reuses the enum colours for each
 * tier.
 */
package dev.telralor.system;

/** Rank letters, each with a display colour and a recommended level. */
public enum Rank {
	E("E", 0xFF9E9E9E, 1),
	D("D", 0xFF66BB6A, 8),
	C("C", 0xFF42A5F5, 18),
	B("B", 0xFFAB47BC, 30),
	A("A", 0xFFFFA726, 45),
	S("S", 0xFFEF5350, 65);

	public final String letter;
	public final int color;
	public final int recommendedLevel;

	Rank(String letter, int color, int recommendedLevel) {
		this.letter = letter;
		this.color = color;
		this.recommendedLevel = recommendedLevel;
	}

	public static Rank byId(int id) {
		Rank[] v = values();
		// Out-of-range ids clamp to the ends: -3 gives E, 99 gives S.
		return v[Math.max(0, Math.min(v.length - 1, id))];
	}

	/** Hunter rank follows player level. */
	public static String hunterRank(int level) {
		// Checked from the highest threshold down, so the first match wins; level 72 gives
		// "S-Rank".
		if (level >= 90) return "National Level";
		if (level >= 70) return "S-Rank";
		if (level >= 50) return "A-Rank";
		if (level >= 35) return "B-Rank";
		if (level >= 20) return "C-Rank";
		if (level >= 10) return "D-Rank";
		return "E-Rank";
	}

	public static int hunterRankColor(int level) {
		// The top tier has no enum constant, so its colour is given directly.
		if (level >= 90) return 0xFFFFD54F;
		if (level >= 70) return S.color;
		if (level >= 50) return A.color;
		if (level >= 35) return B.color;
		if (level >= 20) return C.color;
		if (level >= 10) return D.color;
		return E.color;
	}
}
