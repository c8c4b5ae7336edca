// Stand-in for Minecraft's NearestAttackableTargetGoal; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Every `interval` ticks, targets the nearest entity of the class within FOLLOW_RANGE that passes. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int interval;
    private final TargetingConditions.Selector selector;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /**
     * mustReach is ignored; Minecraft's goal with it set also needs a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int interval, boolean mustSee,
                                       boolean mustReach, TargetingConditions.Selector selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.interval = interval;
        this.selector = selector;
    }

    @Override
    public boolean canUse() {
        // Fixed tick schedule here; Minecraft passes at random, roughly one chance per interval.
        if (interval > 0 && mob.tickCount % interval != 0 || !(mob.level() instanceof ServerLevel sl)) return false;
        double r = getFollowDistance();
        TargetingConditions cond = TargetingConditions.forCombat().range(r).selector(selector);
        if (!mustSee) cond.ignoreLineOfSight();
        found = null;
        double best = Double.MAX_VALUE;
        for (T e : sl.getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(r))) {
            double d = mob.distanceToSqr(e);
            if (d < best && cond.test(sl, mob, e)) {
                best = d;
                found = e;
            }
        }
        return found != null;
    }

    @Override
    public void start() {
        mob.setTarget(found);
        super.start();
    }
}
