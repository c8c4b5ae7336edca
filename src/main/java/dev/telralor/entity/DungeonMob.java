/*
 * Drives every hostile dungeon mob from a single Monster subclass, choosing stats, sounds, on-hit
 * effects, loot and boss abilities by switching on its MobKind. Base attributes come from
 * createAttributes and are multiplied once by setRank; the rank is synced to clients and saved
 * under SLRank, and loading marks the mob as already scaled. Bosses carry a server-side boss bar
 * that follows which players can see the mob and shows its health each AI step. Each server AI
 * step counts down two cooldowns, abilityTimer and secondaryTimer, and the kind-specific branch
 * fires an ability only when its timer is zero and its distance or sight conditions hold, then
 * resets that timer.
 */
package dev.telralor.entity;

import dev.telralor.registry.ModEntities;
import dev.telralor.registry.ModItems;
import dev.telralor.system.SystemEngine;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * One class plays every dungeon mob, parameterised by {@link MobKind}. Bosses additionally get a
 * boss bar and signature abilities.
 *
 * <p>Rank scales health, attack damage and armor.
 */
public class DungeonMob extends Monster {
    /**
     * Rank lives in synced entity data rather than a plain field so the client side reads the same
     * value that rank() returns on the server.
     */
    private static final EntityDataAccessor<Integer> RANK =
            SynchedEntityData.defineId(DungeonMob.class, EntityDataSerializers.INT);

    /**
     * Used only for Igris's rage aura, built once and shared by every instance.
     */
    private static final DustParticleOptions RAGE =
            new DustParticleOptions(0xD01010, 1.2f);
    private final MobKind kind;
    // Only set for bosses on the server.
    private ServerBossEvent bossBar;
    /**
     * Cooldowns counted in server AI steps. Starting at 60 and 140 delays a fresh mob's first
     * abilities by that many steps, and each timer counts down to zero and then waits there until
     * its ability fires and resets it.
     */
    private int abilityTimer = 60, secondaryTimer = 140;
    /**
     * Set once, when Igris first drops below half health, and never cleared.
     */
    private boolean enraged;
    /**
     * Guards setRank so the rank multipliers are applied at most once per entity, either by the
     * first setRank call or by loading from save.
     */
    private boolean scaled;

    public DungeonMob(EntityType<? extends Monster> type, Level level, MobKind kind) {
        super(type, level);
        this.kind = kind;
        // Bosses give 50 experience, all other kinds 8.
        this.xpReward = kind.boss ? 50 : 8;
        // The bar is only built on the server; on the client bossBar stays null, so every bar call
        // below is skipped.
        if (kind.boss && !level.isClientSide()) {
            this.bossBar = new ServerBossEvent(getUUID(), Component.literal(kind.display), kind.barColor, BossEvent.BossBarOverlay.NOTCHED_10);
            // Only the ant king and Igris darken the screen of players who see their bar.
            this.bossBar.setDarkenScreen(kind == MobKind.ANT_KING || kind == MobKind.IGRIS);
        }
    }

    /**
     * Base attributes for one kind at rank 0. Bosses get a longer follow range (48 vs 32) and
     * stronger knockback resistance (0.8 vs 0.2), and every kind can step up a full block. setRank
     * later replaces the health, damage and armor base values.
     */
    public static AttributeSupplier.Builder createAttributes(MobKind kind) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, kind.health)
                .add(Attributes.ATTACK_DAMAGE, kind.damage)
                .add(Attributes.MOVEMENT_SPEED, kind.speed)
                .add(Attributes.ARMOR, kind.armor)
                .add(Attributes.FOLLOW_RANGE, kind.boss ? 48 : 32)
                .add(Attributes.KNOCKBACK_RESISTANCE, kind.boss ? 0.8 : 0.2)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    public MobKind kind() { return kind; }

    public int rank() { return entityData.get(RANK); }

    /** Applies the multiplicative rank scaling once. */
    public void setRank(int rank) {
        // The synced rank is always updated, even when the scaling below is skipped.
        entityData.set(RANK, rank);
        if (scaled) return;
        scaled = true;
        // Health grows 55% per rank, damage 35% and armor 2 per rank, all from the kind's base
        // values. For rank 2 and a kind with 40 health, 10 damage and 4 armor this gives 84
        // health, 17 damage and 8 armor.
        double mult = 1.0 + rank * 0.55;
        double dmult = 1.0 + rank * 0.35;
        double hp = kind.health * mult;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(hp);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(kind.damage * dmult);
        getAttribute(Attributes.ARMOR).setBaseValue(kind.armor + rank * 2);
        // Health is set to the new maximum so a ranked mob starts at full health rather than at
        // its old value.
        setHealth((float) hp);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New mobs start at rank 0 until setRank is called.
        builder.define(RANK, 0);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: swimming at 0 comes before melee at 2, which comes before wandering
        // and looking around.
        goalSelector.addGoal(0, new FloatGoal(this));
        // The true argument keeps the mob chasing its target even when it cannot see it.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, true));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Retaliation comes first; passing DungeonMob.class keeps the mob from turning on other
        // dungeon mobs that hurt it.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, DungeonMob.class));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Also hunts shadow soldiers.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, ShadowSoldier.class, true));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Only the rank is saved; the kind comes from the constructor, not from save data.
        out.putInt("SLRank", rank());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        entityData.set(RANK, in.getIntOr("SLRank", 0));
        // Marked as scaled so that a setRank call after loading only changes the synced rank and
        // does not multiply the loaded attributes again.
        scaled = true;
        // On a loaded boss with a custom name, that name replaces the kind's display name on its
        // bar.
        if (bossBar != null && hasCustomName()) bossBar.setName(getDisplayName());
    }

    // Bosses never despawn; ordinary dungeon mobs despawn like any monster.
    @Override
    public boolean removeWhenFarAway(double distSq) {
        return !kind.boss && super.removeWhenFarAway(distSq);
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The bar is shown to the players who start tracking this mob and is removed from them
        // when they stop.
        if (bossBar != null) bossBar.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        if (bossBar != null) bossBar.removePlayer(player);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Progress is the health fraction; for example, 30 of 120 health shows a quarter-full bar.
        if (bossBar != null) bossBar.setProgress(getHealth() / getMaxHealth());
        LivingEntity target = getTarget();
        // Timers tick even without a target.
        if (abilityTimer > 0) abilityTimer--;
        if (secondaryTimer > 0) secondaryTimer--;
        // The abilities below need a living target, but the cooldowns above still reach zero while
        // the mob is idle, so an ability can fire on the first step a target is found.
        if (target == null || !target.isAlive()) return;
        double dist = distanceTo(target);

        switch (kind) {
            case ALPHA_LYCAN -> {
                // Every 220 steps the alpha lycan pants loudly, calls up to two lycans under a
                // nearby cap of 6, and gets a speed effect through SystemEngine.giveEffect.
                if (secondaryTimer == 0) {
                    secondaryTimer = 220;
                    playSound(SoundEvents.WOLF_SOUNDS
                            .get(WolfSoundVariants.SoundSet.CLASSIC)
                            .adultSounds().pantSound().value(), 2f, 0.6f);
                    summonMinions(level, MobKind.LYCAN, 2, 6);
                    SystemEngine.giveEffect(this, MobEffects.SPEED, 100, 1);
                }
                // The leap only fires between 3 and 10 blocks, so it closes a gap but is not used
                // point-blank; outside that range abilityTimer stays at zero and the check repeats
                // each step.
                if (abilityTimer == 0 && dist > 3 && dist < 10) {
                    abilityTimer = 80;
                    leapAt(target, 1.1);
                }
            }
            case KASAKA -> {
                if (abilityTimer == 0 && dist < 5) {
                    abilityTimer = 120;
                    // Area slam that damages and knocks back every foe nearby.
                    playSound(SoundEvents.RAVAGER_ATTACK, 1.5f, 0.6f);
                    // isFoe limits the slam to shadow soldiers and to players who are not in
                    // creative or spectator mode, so other dungeon mobs are spared.
                    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                            getBoundingBox().inflate(4.5), this::isFoe)) {
                        // Each foe takes 80% of the current attack damage, which already includes
                        // the rank scaling.
                        e.hurtServer(level, damageSources().mobAttack(this),
                                (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.8f);
                        // The direction is normalized in 3D before scaling, but only its
                        // horizontal part is used, so foes above or below the kasaka are pushed
                        // less far sideways; the upward kick is always 0.5.
                        Vec3 k = e.position().subtract(position()).normalize().scale(1.4);
                        e.setDeltaMovement(k.x, 0.5, k.z);
                        // Flags the entity so its changed velocity is sent to clients.
                        e.hurtMarked = true;
                    }
                    level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 0.6, getZ(),
                            12, 2.5, 0.2, 2.5, 0);
                }
            }
            case KARGALGAN -> {
                // The volley needs line of sight and a target closer than 22 blocks.
                if (abilityTimer == 0 && dist < 22 && hasLineOfSight(target)) {
                    abilityTimer = 70;
                    for (int i = 0; i < 3; i++) {
                        // Each of the three fireballs aims at the target's eyes, with small
                        // Gaussian x and z jitter (spread 0.06) added after normalizing, so the
                        // shots fan out slightly.
                        Vec3 dir = target.getEyePosition().subtract(getEyePosition()).normalize()
                                .add(random.nextGaussian() * 0.06, 0, random.nextGaussian() * 0.06);
                        SmallFireball fb = new SmallFireball(level, this, dir);
                        // The spawn point is moved to just below the Kargalgan's eye height.
                        fb.setPos(getX(), getEyeY() - 0.2, getZ());
                        level.addFreshEntity(fb);
                    }
                    playSound(SoundEvents.EVOKER_CAST_SPELL, 1.5f, 0.7f);
                }
                // Every 320 steps, regardless of distance, it summons up to two high orcs under a
                // nearby cap of 4, then gives a strength effect to every high orc within 16
                // blocks.
                if (secondaryTimer == 0) {
                    secondaryTimer = 320;
                    playSound(SoundEvents.EVOKER_PREPARE_SUMMON, 2f, 0.8f);
                    summonMinions(level, MobKind.HIGH_ORC, 2, 4);
                    for (DungeonMob orc : level.getEntitiesOfClass(DungeonMob.class,
                            getBoundingBox().inflate(16), o -> o.kind == MobKind.HIGH_ORC)) {
                        SystemEngine.giveEffect(orc, MobEffects.STRENGTH, 200, 1);
                        level.sendParticles(ParticleTypes.WITCH, orc.getX(), orc.getY() + 2,
                                orc.getZ(), 10, 0.4, 0.4, 0.4, 0);
                    }
                }
            }
            case IGRIS -> {
                // Enrage triggers once, below half of the current maximum health; at 200 maximum
                // health it fires on the first step with less than 100.
                if (!enraged && getHealth() < getMaxHealth() * 0.5f) {
                    enraged = true;
                    // Speed is set from the kind's base speed rather than multiplied onto the
                    // current value, so it ends up at exactly 1.3 times base.
                    getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(kind.speed * 1.3);
                    playSound(SoundEvents.RAVAGER_ROAR, 2f, 1.3f);
                    if (bossBar != null) bossBar.setName(Component.literal(kind.display + " [ENRAGED]"));
                }
                // Rage particles while enraged.
                if (enraged && (tickCount % 4 == 0))
                    level.sendParticles(RAGE, getX(), getY() + 1.4, getZ(), 2, 0.4, 0.7, 0.4, 0);
                if (abilityTimer == 0 && dist > 3 && dist < 14) {
                    // Enraged, Igris leaps every 50 steps instead of 80 and sweeps every 90
                    // instead of 140.
                    abilityTimer = enraged ? 50 : 80;
                    leapAt(target, 1.4);
                    playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.5f, 0.6f);
                }
                if (secondaryTimer == 0 && dist < 5) {
                    secondaryTimer = enraged ? 90 : 140;
                    // A full-damage sweep with radius 5, triggered only when the target is within
                    // 5 blocks.
                    sweep(level, 5.0, 1.0f);
                }
            }
            case ANT_KING -> {
                // This is the widest leap window, 3 to 16 blocks, with the strongest push, 1.6.
                if (abilityTimer == 0 && dist > 3 && dist < 16) {
                    abilityTimer = 70;
                    leapAt(target, 1.6);
                }
                // The roar fires every 300 steps whatever the target's distance, and it affects
                // foes within 10 blocks.
                if (secondaryTimer == 0) {
                    secondaryTimer = 300;
                    playSound(SoundEvents.RAVAGER_ROAR, 3f, 1.6f);
                    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                            getBoundingBox().inflate(10), this::isFoe)) {
                        SystemEngine.giveEffect(e, MobEffects.SLOWNESS, 60, 2);
                        SystemEngine.giveEffect(e, MobEffects.WEAKNESS, 60, 1);
                        SystemEngine.giveEffect(e, MobEffects.DARKNESS, 60, 0);
                    }
                    level.sendParticles(ParticleTypes.SONIC_BOOM, getX(), getY() + 1.5,
                            getZ(), 1, 0, 0, 0, 0);
                }
            }
            // Other kinds have no timed abilities and rely on the melee goal alone.
            default -> { }
        }
    }

    /**
     * Players count only when they are not in creative or spectator mode; among non-players only
     * shadow soldiers count, so area attacks never hit other dungeon mobs.
     */
    private boolean isFoe(LivingEntity e) {
        if (e instanceof Player p) return !p.isCreative() && !p.isSpectator();
        return e instanceof ShadowSoldier;
    }

    /**
     * Launches the mob horizontally toward the target at the given speed with a fixed 0.45 upward
     * boost; the height difference to the target is ignored.
     */
    private void leapAt(LivingEntity target, double power) {
        Vec3 to = target.position().subtract(position());
        Vec3 h = new Vec3(to.x, 0, to.z).normalize().scale(power);
        setDeltaMovement(h.x, 0.45, h.z);
        // Flags the movement change so it is sent to clients.
        hurtMarked = true;
    }

    /**
     * Hits every foe within radius of the bounding box for mult times the current attack damage.
     */
    private void sweep(ServerLevel level, double radius, float mult) {
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius), this::isFoe)) {
            e.hurtServer(level, damageSources().mobAttack(this),
                    (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * mult);
        }
        // Sixteen steps of π/8 make one full circle; the particle ring keeps a fixed radius of 2.5
        // whatever the damage radius is.
        for (int i = 0; i < 16; i++) {
            double a = i * Math.PI / 8;
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + Math.cos(a) * 2.5,
                    getY() + 1.0, getZ() + Math.sin(a) * 2.5, 1, 0, 0, 0, 0);
        }
        playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2f, 0.5f);
    }

    /**
     * Spawns up to count minions of the given kind, but stops once the same-kind mobs within 20
     * blocks plus those spawned here reach cap. existing is counted only once, so 3 existing with
     * count 2 and cap 4 spawns exactly one.
     */
    private void summonMinions(ServerLevel level, MobKind minion, int count, int cap) {
        List<DungeonMob> existing = level.getEntitiesOfClass(DungeonMob.class,
                getBoundingBox().inflate(20), m -> m.kind == minion);
        for (int i = 0; i < count && existing.size() + i < cap; i++) {
            DungeonMob m = ModEntities.type(minion).create(level, EntitySpawnReason.MOB_SUMMONED);
            // A failed create still uses up one of the count slots.
            if (m == null) continue;
            // Each minion is placed at a Gaussian offset of about 2 blocks around the summoner, at
            // the summoner's height, with a random yaw.
            m.snapTo(getX() + random.nextGaussian() * 2, getY(),
                    getZ() + random.nextGaussian() * 2, random.nextFloat() * 360, 0);
            // Minions inherit the summoner's rank scaling and its current target.
            m.setRank(rank());
            m.setTarget(getTarget());
            level.addFreshEntity(m);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, m.getX(), m.getY() + 0.5,
                    m.getZ(), 10, 0.3, 0.5, 0.3, 0.02);
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The extra effects apply only when the vanilla attack actually hit a living target.
        boolean hit = super.doHurtTarget(level, target);
        if (hit && target instanceof LivingEntity le) {
            switch (kind) {
                case KASAKA -> {
                    SystemEngine.giveEffect(le, MobEffects.POISON, 120, 1);
                    SystemEngine.giveEffect(le, MobEffects.SLOWNESS, 50, 3);
                }
                case HIGH_ORC, KARGALGAN -> {
                    Vec3 k = le.position().subtract(position()).normalize();
                    // Adds a push away from the mob on top of normal knockback; because the
                    // direction is normalized in 3D, the horizontal push is at most 0.8, and the
                    // lift is always 0.3.
                    le.push(k.x * 0.8, 0.3, k.z * 0.8);
                }
                case CENTIPEDE -> SystemEngine.giveEffect(le, MobEffects.POISON, 80, 0);
                case ANT, ANT_KING -> {
                    // The ant king passes 2 instead of 0 as poison's last argument and heals 30%
                    // of its attack damage on each hit, for example 6 health at 20 damage.
                    SystemEngine.giveEffect(le, MobEffects.POISON, 60, kind == MobKind.ANT_KING ? 2 : 0);
                    if (kind == MobKind.ANT_KING)
                        heal((float) getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.3f);
                }
                default -> { }
            }
        }
        return hit;
    }

    // ── loot ──

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean lastHit) {
        super.dropCustomDeathLoot(level, source, lastHit);
        // Rank is clamped to 0–5 before indexing MAGIC_CORES, so rank 7 drops the rank-5 core and
        // a negative rank drops the rank-0 core.
        int rank = Math.max(0, Math.min(5, rank()));
        // Bosses always drop three cores; other mobs drop one with a 50% chance.
        if (kind.boss || random.nextFloat() < 0.5f)
            spawnAtLocation(level, new ItemStack(ModItems.MAGIC_CORES[rank], kind.boss ? 3 : 1));
        // Kind-specific drops come on top of the cores: the Kasaka, Kargalgan, Igris and ant king
        // always drop their listed items, while some extras are rolled by chance.
        switch (kind) {
            case ALPHA_LYCAN -> {
                if (random.nextFloat() < 0.5f) spawnAtLocation(level, new ItemStack(ModItems.KNIGHT_KILLER));
            }
            case KASAKA -> spawnAtLocation(level, new ItemStack(ModItems.KASAKA_FANG));
            case KARGALGAN -> {
                spawnAtLocation(level, new ItemStack(ModItems.ORB_OF_AVARICE));
                if (random.nextFloat() < 0.5f) spawnAtLocation(level, new ItemStack(ModItems.DEMON_KING_DAGGER));
            }
            case IGRIS -> {
                spawnAtLocation(level, new ItemStack(ModItems.HOLY_WATER));
                spawnAtLocation(level, new ItemStack(ModItems.RANDOM_BOX, 2));
            }
            case ANT_KING -> {
                spawnAtLocation(level, new ItemStack(ModItems.KAMISH_WRATH));
                spawnAtLocation(level, new ItemStack(ModItems.HOLY_WATER));
            }
            case KNIGHT -> {
                // Ordinary knights have a 5% chance at the same item the alpha lycan drops half
                // the time.
                if (random.nextFloat() < 0.05f) spawnAtLocation(level, new ItemStack(ModItems.KNIGHT_KILLER));
            }
            default -> { }
        }
    }

    /**
     * Sounds are picked by appearance family rather than by kind; knights return null and so make
     * no ambient sound.
     */
    @Override protected SoundEvent getAmbientSound() { return switch (kind.appearance.family) { case KNIGHT -> null; case LYCAN -> SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.CLASSIC).adultSounds().growlSound().value(); case CENTIPEDE -> SoundEvents.SILVERFISH_AMBIENT; case ORC -> SoundEvents.RAVAGER_AMBIENT; case ANT -> SoundEvents.SPIDER_AMBIENT; }; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return switch (kind.appearance.family) { case KNIGHT -> SoundEvents.IRON_GOLEM_HURT; case LYCAN -> SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.CLASSIC).adultSounds().hurtSound().value(); case CENTIPEDE -> SoundEvents.SILVERFISH_HURT; case ORC -> SoundEvents.RAVAGER_HURT; case ANT -> SoundEvents.SPIDER_HURT; }; }
    @Override protected SoundEvent getDeathSound() { return switch (kind.appearance.family) { case KNIGHT -> SoundEvents.IRON_GOLEM_DEATH; case LYCAN -> SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.CLASSIC).adultSounds().deathSound().value(); case CENTIPEDE -> SoundEvents.SILVERFISH_DEATH; case ORC -> SoundEvents.RAVAGER_DEATH; case ANT -> SoundEvents.SPIDER_DEATH; }; }

    @Override
    public float getVoicePitch() {
        // Lycans use 0.7 times the base voice pitch, and every other family uses 0.85.
        return super.getVoicePitch() * (kind.appearance.family == Appearance.Family.LYCAN ? 0.7f : 0.85f);
    }
}
