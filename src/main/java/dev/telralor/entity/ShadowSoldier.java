/*
 * A player-bound combat mob whose looks and stats come from a ShadowRecord held in its owner's
 * PlayerData. bind copies the record's appearance into synced data, rescales the hitbox and
 * computes health, damage, armor and speed from the record's grade and level and the owner's INT
 * stat. The synced appearance and rise counter let clients size the hitbox and draw particles, and
 * the counter also blocks damage while the soldier rises. Goals make it follow the owner, strike
 * whatever hurts or is hit by the owner, and hunt nearby enemies when the owner's data is flagged
 * aggressive. On the server it must be bound before its first tick, because a soldier with no
 * owner is discarded during tick.
 */
package dev.telralor.entity;

import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.data.ShadowRecord;
import dev.telralor.shadow.ShadowArmy;
import dev.telralor.system.Stat;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A shadow soldier bound to its owner. Follows & fights for the Monarch. */
public class ShadowSoldier extends PathfinderMob {
    /**
     * Holds the Appearance ordinal rather than the enum, so it can be synced and turned back with
     * Appearance.byId.
     */
    private static final EntityDataAccessor<Integer> APPEARANCE = SynchedEntityData.defineId(ShadowSoldier.class, EntityDataSerializers.INT);
    /**
     * Ticks left of the summoning rise; while above zero the soldier ignores damage and clients
     * draw ink particles every tick.
     */
    private static final EntityDataAccessor<Integer> RISE = SynchedEntityData.defineId(ShadowSoldier.class, EntityDataSerializers.INT);

    public static final int RISE_TICKS = 30;

    /**
     * Owner's UUID; it stays null until bind or a save load sets it, and the server discards a
     * soldier whose owner is null.
     */
    private UUID owner;
    /**
     * Key of this soldier's ShadowRecord inside the owner's PlayerData, used by gainXp to find the
     * record to update.
     */
    private UUID recordId;

    public ShadowSoldier(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway returning false, this keeps the soldier from despawning;
        // its removal is handled in tick and die.
        setPersistenceRequired();
    }

    /**
     * Starting values only: bind overwrites the base max health, attack damage, armor and movement
     * speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        // A fresh soldier looks like SHADOW_SOLDIER with a rise of 0 until bind sets both.
        b.define(APPEARANCE, Appearance.SHADOW_SOLDIER.ordinal());
        b.define(RISE, 0);
    }

    public Appearance appearance() {
        return Appearance.byId(entityData.get(APPEARANCE));
    }

    public int riseTicks() {
        return entityData.get(RISE);
    }

    public UUID recordId() {
        return recordId;
    }

    public UUID ownerId() {
        return owner;
    }

    /** Bind this soldier to a live record and size it accordingly. */
    public void bind(ServerPlayer player, ShadowRecord rec, boolean rising) {
        // Worked example: an ORC-family record with grade 2, level 11 and owner INT 20 gives
        // multipliers 1.30, 2.2, 1.6 and 1.12, so hp = 30 × 1.3 × 2.2 × 1.6 × 1.12 ≈ 153.75, dmg ≈
        // 25.63 and armor = 4 + 6 = 10. INT below 10 shrinks the result, for example INT 0 gives
        // 0.88.
        this.owner = player.getUUID();
        this.recordId = rec.id;
        entityData.set(APPEARANCE, rec.appearance);
        if (rising) entityData.set(RISE, RISE_TICKS);
        // The appearance set above changes the hitbox, so it is recomputed here on the server;
        // clients do the same in onSyncedDataUpdated.
        this.refreshDimensions();

        PlayerData data = PlayerDataManager.get(player);
        Appearance a = appearance();
        // The switch expression has no default, so a new Family constant will not compile until it
        // gets a multiplier here.
        double base = switch (a.family) {
            case LYCAN -> 0.80;
            case CENTIPEDE -> 0.90;
            case KNIGHT -> 1.00;
            case ANT -> 1.20;
            case ORC -> 1.30;
        };
        double gradeMul = 1.0 + rec.grade * 0.60;
        double lvlMul = 1.0 + (rec.level - 1) * 0.060;
        double intMul = 1.0 + (data.stat(Stat.INT) - 10) * 0.012;
        double hp = 30.0 * base * gradeMul * lvlMul * intMul;
        double dmg = 5.0 * base * gradeMul * lvlMul * intMul;

        getAttribute(Attributes.MAX_HEALTH).setBaseValue(hp);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(dmg);
        getAttribute(Attributes.ARMOR).setBaseValue(4 + rec.grade * 3.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(a.family == Appearance.Family.LYCAN || a == Appearance.SHADOW_BERU ? 0.38 : 0.32);
        // bind always heals to the new maximum; gainXp restores the previous health fraction
        // afterwards.
        setHealth((float) hp);

        // Grade 4 and above shows a light purple name that is always visible; lower grades get
        // dark purple with the name shown only when looked at.
        setCustomName(Component.literal(rec.name).withStyle(rec.grade >= 4 ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_PURPLE));
        setCustomNameVisible(rec.grade >= 4);
    }

    /**
     * Compares UUIDs, so it is false for a null entity or while the soldier is unbound.
     */
    public boolean isOwnedBy(Entity e) {
        return owner != null && e != null && owner.equals(e.getUUID());
    }

    /**
     * Null on the client, while unbound, or when the owner is not in the server's player list.
     */
    public ServerPlayer getOwnerPlayer() {
        if (owner != null && level() instanceof ServerLevel sl) {
            return sl.getServer().getPlayerList().getPlayer(owner);
        }
        return null;
    }

    /** Grant XP to this shadow and recompute stats on level-ups. */
    public void gainXp(int amount) {
        // XP is stored in the owner's record, so nothing happens while the owner is offline or the
        // record is gone.
        ServerPlayer sp = getOwnerPlayer();
        if (sp == null) return;
        ShadowRecord rec = PlayerDataManager.get(sp).findShadow(recordId);
        if (rec == null) return;
        rec.xp += amount;
        boolean leveled = false;
        // xpToNext is read again before each level increment, so each pass subtracts the cost of
        // the level just completed; at level 100 leveling stops and extra XP stays in rec.xp.
        while (rec.xp >= rec.xpToNext() && rec.level < 100) {
            rec.xp -= rec.xpToNext();
            rec.level++;
            leveled = true;
        }
        if (leveled) {
            // The fraction is taken before bind refills health, then applied to the new maximum,
            // so 20 of 40 health becomes half of the new cap.
            float ratio = getHealth() / getMaxHealth();
            bind(sp, rec, false);
            setHealth(getMaxHealth() * ratio);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.WITCH, getX(), getY() + 1.0, getZ(), 15, 0.4, 0.6, 0.4, 0.01);
            }
        }
        // Sent even without a level-up so the client sees the changed XP.
        PlayerDataManager.sync(sp);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        Appearance a = appearance();
        // Read by refreshDimensions, so the size follows the current synced appearance.
        return EntityDimensions.scalable(a.width, a.height);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Clients receive appearance changes here and must recompute the hitbox themselves.
        if (APPEARANCE.equals(key)) refreshDimensions();
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence, so floating and melee outrank following the owner, and
        // looking around comes last.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3, true));
        goalSelector.addGoal(3, new FollowMonarchGoal(this));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 10.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // Defending the owner comes first, then retaliation that ignores damage from other
        // shadows, then hunting hostile mobs chosen by shouldHunt.
        targetSelector.addGoal(1, new DefendMonarchGoal(this));
        targetSelector.addGoal(2, new HurtByTargetGoal(this, ShadowSoldier.class));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                (target, level) -> shouldHunt(target, level)));
    }

    private boolean shouldHunt(LivingEntity target, ServerLevel level) {
        // Only hostile Enemy mobs that are not shadows qualify, and only while the owner is
        // online, flagged aggressive and within 24 blocks of the target (576 squared).
        if (!(target instanceof Enemy) || target instanceof ShadowSoldier) return false;
        ServerPlayer op = getOwnerPlayer();
        return op != null && PlayerDataManager.get(op).aggressive && target.distanceToSqr(op) < 24 * 24;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // Players, the owner and shadows of the same owner are never valid targets, whatever goal
        // picks them.
        if (target instanceof Player || isOwnedBy(target)) return false;
        if (target instanceof ShadowSoldier other && owner != null && owner.equals(other.owner)) return false;
        return super.canAttack(target);
    }

    @Override
    protected boolean considersEntityAsAlly(Entity other) {
        if (isOwnedBy(other)) return true;
        if (other instanceof ShadowSoldier s && owner != null && owner.equals(s.owner)) return true;
        return super.considersEntityAsAlly(other);
    }

    @Override
    public void tick() {
        super.tick();
        int rise = riseTicks();
        // Only the server counts down; clients read the value through synced data.
        if (rise > 0 && !level().isClientSide()) entityData.set(RISE, rise - 1);

        if (level().isClientSide()) {
            // nextInt(1) is always 0, so a rising soldier emits ink every tick, otherwise smoke
            // appears about one tick in six.
            if (random.nextInt(rise > 0 ? 1 : 6) == 0) {
                level().addParticle(rise > 0 ? ParticleTypes.SQUID_INK : ParticleTypes.SMOKE,
                        getRandomX(0.6), getY() + random.nextDouble() * getBbHeight(), getRandomZ(0.6), 0, 0.02, 0);
            }
        } else if (owner == null || (tickCount % 40 == 0 && getOwnerPlayer() == null)) {
            // unbound shadows, or shadows whose owner is offline, are removed
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage from the owner or a same-owner shadow is also refused, so area attacks by allies
        // do not hurt the army.
        if (riseTicks() > 0) return false; // summoning animation — invulnerable
        if (source.getEntity() != null && (isOwnedBy(source.getEntity())
                || (source.getEntity() instanceof ShadowSoldier s && owner != null && owner.equals(s.owner)))) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void die(DamageSource cause) {
        // Particles and the ShadowArmy notice run only on the server; discard then removes the
        // entity without calling the superclass death handling.
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + getBbHeight() / 2, getZ(), 25, 0.4, 0.6, 0.4, 0.02);
            ShadowArmy.onShadowDown(this);
        }
        discard();
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        return false; // shadows are persistent
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput o) {
        super.addAdditionalSaveData(o);
        // Only the two UUIDs are saved; a missing key loads as null, and a loaded soldier whose
        // owner is offline is discarded within 40 ticks.
        if (owner != null) o.store("SLOwner", UUIDUtil.CODEC, owner);
        if (recordId != null) o.store("SLRecord", UUIDUtil.CODEC, recordId);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput i) {
        super.readAdditionalSaveData(i);
        owner = i.read("SLOwner", UUIDUtil.CODEC).orElse(null);
        recordId = i.read("SLRecord", UUIDUtil.CODEC).orElse(null);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Returning null makes the soldier silent when idle.
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource s) {
        return SoundEvents.WITHER_SKELETON_HURT;
    }

    // ---------------------------------------------------------------- goals

    static class FollowMonarchGoal extends Goal {
        private final ShadowSoldier mob;
        private ServerPlayer target;
        private int recalc;

        /**
         * Claims MOVE and LOOK so it cannot run alongside other goals that steer or aim the mob.
         */
        FollowMonarchGoal(ShadowSoldier mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            ServerPlayer p = mob.getOwnerPlayer();
            // Spectators and owners in another level are not followed.
            if (p == null || p.isSpectator() || p.level() != mob.level()) return false;
            // With a target, the soldier keeps fighting unless the owner is 20 or more blocks
            // away.
            if (mob.getTarget() != null && mob.distanceToSqr(p) < 20 * 20) return false;
            // Starts past 5 blocks but continues until within 3, so it does not stop and restart
            // at one distance.
            if (mob.distanceToSqr(p) < 5 * 5) return false;
            target = p;
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            // Like canUse, an owner gone to another level ends the follow.
            return target != null && target.level() == mob.level() && !mob.getNavigation().isDone()
                    && mob.distanceToSqr(target) > 3 * 3
                    && (mob.getTarget() == null || mob.distanceToSqr(target) > 20 * 20);
        }

        @Override
        public void start() { recalc = 0; }

        @Override
        public void stop() { target = null; mob.getNavigation().stop(); }

        @Override
        public void tick() {
            mob.getLookControl().setLookAt(target, 10.0F, mob.getMaxHeadXRot());
            // Path and teleport checks run every 10 ticks, starting on the first tick because
            // start sets the counter to 0.
            if (--recalc <= 0) {
                recalc = 10;
                // Beyond 22 blocks the soldier jumps to a random point 2 blocks from the owner at
                // the owner's height instead of pathing.
                if (mob.distanceToSqr(target) > 22 * 22) {
                    // teleport to the owner when left behind
                    double a = mob.random.nextDouble() * Math.PI * 2;
                    mob.snapTo(target.getX() + Math.cos(a) * 2, target.getY(), target.getZ() + Math.sin(a) * 2,
                            mob.getYRot(), 0);
                    mob.getNavigation().stop();
                    if (mob.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.LARGE_SMOKE, mob.getX(), mob.getY() + 0.5, mob.getZ(), 12, 0.3, 0.5, 0.3, 0.01);
                    }
                } else {
                    // Speed 1.25 is a multiplier on the mob's movement speed attribute.
                    mob.getNavigation().moveTo(target, 1.25);
                }
            }
        }
    }

    static class DefendMonarchGoal extends TargetGoal {
        private final ShadowSoldier shadow;
        private LivingEntity pending;
        private int lastHurtBy;
        private int lastHurt;

        DefendMonarchGoal(ShadowSoldier mob) {
            // false means the target need not be in line of sight.
            super(mob, false);
            this.shadow = mob;
            setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            ServerPlayer p = shadow.getOwnerPlayer();
            if (p == null) return false;
            LivingEntity attacker = p.getLastHurtByMob();
            // Timestamps mark a new hit, so each attack on or by the owner triggers once; the
            // owner's attacker is checked before the owner's victim.
            if (attacker != null && p.getLastHurtByMobTimestamp() != lastHurtBy && valid(attacker)) {
                pending = attacker;
                lastHurtBy = p.getLastHurtByMobTimestamp();
                return true;
            }
            LivingEntity victim = p.getLastHurtMob();
            if (victim != null && p.getLastHurtMobTimestamp() != lastHurt && valid(victim)) {
                pending = victim;
                lastHurt = p.getLastHurtMobTimestamp();
                return true;
            }
            return false;
        }

        private boolean valid(LivingEntity e) {
            // Uses both the shadow's own exclusions and TargetGoal's default checks, and never
            // players.
            return e.isAlive() && !(e instanceof Player) && shadow.canAttack(e)
                    && canAttack(e, TargetingConditions.DEFAULT);
        }

        @Override
        public void start() {
            shadow.setTarget(pending);
            super.start();
        }
    }
}
