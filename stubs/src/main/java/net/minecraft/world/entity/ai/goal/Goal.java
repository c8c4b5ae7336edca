// Stand-in for Minecraft's Goal; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour a GoalSelector starts, ticks and stops. Goals sharing a flag never run together. */
public abstract class Goal {
    public enum Flag { MOVE, LOOK, TARGET }

    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public void start() {}

    public void stop() {}

    public void tick() {}

    public void setFlags(EnumSet<Flag> flags) { this.flags = EnumSet.copyOf(flags); }

    public EnumSet<Flag> getFlags() { return flags; }
}
