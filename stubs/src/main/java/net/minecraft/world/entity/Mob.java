// Stand-in for Minecraft's Mob; not the real class. Runs its target and goal selectors, straight-line
// navigation and customServerAiStep each server tick; despawns far from players unless persistent.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected final PathNavigation navigation = new PathNavigation(this);
    protected final LookControl lookControl = new LookControl(this);
    protected int xpReward;
    private LivingEntity target;
    private boolean aggressive, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {}

    @Override
    public void tick() {
        super.tick();
        if (isAlive() && level() instanceof ServerLevel sl) {
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            customServerAiStep(sl);
            checkDespawn(sl);
        }
    }

    /** Hook: a kind's own per-tick behaviour. */
    protected void customServerAiStep(ServerLevel level) {}

    // Gone once no player is within 128 blocks, unless it must persist.
    private void checkDespawn(ServerLevel level) {
        if (persistenceRequired) return;
        double nearest = Double.MAX_VALUE;
        for (ServerPlayer p : level.players()) nearest = Math.min(nearest, distanceToSqr(p));
        // Only the hard 128-block cutoff is kept; Minecraft also despawns mobs at random beyond 32
        // blocks once they have been idle for a while.
        if (nearest != Double.MAX_VALUE && nearest > 128 * 128 && removeWhenFarAway(nearest)) discard();
    }

    public boolean removeWhenFarAway(double distSq) { return true; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean isAggressive() { return aggressive; }

    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public int getMaxHeadXRot() { return 40; }

    /** A melee hit: ATTACK_DAMAGE through hurtServer with a mob-attack source. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Only the ATTACK_DAMAGE value is dealt, with no knockback, enchantment or held-weapon
        // bonus as in Minecraft.
        return target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    protected SoundEvent getAmbientSound() { return null; }
}
