// Stand-in for Minecraft's TargetGoal; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Keeps the mob's target while it can still attack it, it stays within FOLLOW_RANGE and (if it must
 * see it) it is out of sight no longer than 60 ticks; clears the target when it stops.
 */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive() || t.level() != mob.level() || !mob.canAttack(t) || mob.isAlliedTo(t)) return false;
        double r = getFollowDistance();
        if (mob.distanceToSqr(t) > r * r) return false;
        if (mustSee) {
            if (mob.hasLineOfSight(t)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() { mob.setTarget(null); }

    protected boolean canAttack(LivingEntity target, TargetingConditions conditions) {
        return target != null && mob.level() instanceof ServerLevel sl && conditions.test(sl, mob, target);
    }
}
