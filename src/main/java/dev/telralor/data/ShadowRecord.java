/*
 * Describes one shadow in a player's army by UUID, look index, name, grade, level, XP, summon flag
 * and down timer. It converts to and from an NBT compound for PlayerData's shadows list.
 */
package dev.telralor.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** A shadow in the army, identified by UUID. */
public class ShadowRecord {
    /**
     * Grade labels indexed by grade, from 0 to 6.
     */
    public static final String[] GRADES = {"Normal", "Elite", "Knight", "Elite Knight", "Commander", "Marshal",
        "Grand Marshal"};

    public UUID id;
    public int appearance;
    public String name;
    public int grade;
    public int level = 1;
    public int xp;
    public boolean summoned;
    public int downTicks;

    public ShadowRecord(UUID id, int appearance, String name, int grade) {
        this.id = id;
        this.appearance = appearance;
        this.name = name;
        this.grade = grade;
    }

    public String gradeName() {
        // Clamps grade into the table, so -2 reads as Normal and 9 as Grand Marshal.
        return GRADES[Math.max(0, Math.min(GRADES.length - 1, grade))];
    }

    public int xpToNext() {
        // Grows by 15 per level: level 1 needs 35 and level 4 needs 80.
        return 20 + level * 15;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        // The UUID is stored as its two 64-bit halves under M and L, which load joins back
        // together.
        t.putLong("M", id.getMostSignificantBits());
        t.putLong("L", id.getLeastSignificantBits());
        t.putInt("app", appearance);
        t.putString("name", name);
        t.putInt("grade", grade);
        t.putInt("lvl", level);
        t.putInt("xp", xp);
        t.putBoolean("sum", summoned);
        t.putInt("down", downTicks);
        return t;
    }

    public static ShadowRecord load(CompoundTag t) {
        ShadowRecord r = new ShadowRecord(
            new UUID(t.getLongOr("M", 0L), t.getLongOr("L", 0L)),
            t.getIntOr("app", 2), t.getStringOr("name", "Shadow Soldier"), t.getIntOr("grade", 0));
        r.level = t.getIntOr("lvl", 1);
        r.xp = t.getIntOr("xp", 0);
        r.summoned = t.getBooleanOr("sum", false);
        r.downTicks = t.getIntOr("down", 0);
        return r;
    }
}
