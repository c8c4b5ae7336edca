// Stand-in for Minecraft's TargetingConditions; not the real class.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Whether an attacker may pick a target: alive, attackable, not an ally, in range, visible, seen. */
public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();

    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }

    private double range = -1;
    private boolean checkLineOfSight = true, testInvisible = true;
    private Selector selector;

    public static TargetingConditions forCombat() { return new TargetingConditions(); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        testInvisible = false;
        return this;
    }

    public TargetingConditions selector(Selector selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive()) return false;
        if (selector != null && !selector.test(target, level)) return false;
        if (attacker == null) return true;
        if (!attacker.canAttack(target) || attacker.isAlliedTo(target)) return false;
        // Minecraft scales this range by the target's visibility when testing invisibility, with a
        // 2-block floor, rather than rejecting invisible targets as the next line does.
        if (range > 0 && attacker.distanceToSqr(target) > range * range) return false;
        if (testInvisible && target.isInvisible()) return false;
        return !checkLineOfSight || attacker.hasLineOfSight(target);
    }
}
