// Stand-in for Minecraft's LivingEntity; not the real class. Attributes from the type's default supplier,
// synched health, effects, hurt and death, who hurt whom last.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's LivingEntity, hurtServer here has no hurt-immunity ticks, knockback,
 * absorption or armour toughness, and die drops only the custom loot hook, with no loot table,
 * equipment or experience drops.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public int deathTime;
    private boolean dead, swinging;
    private int swingTime, lastHurtByMobTimestamp, lastHurtMobTimestamp, lastHurtByPlayerTime;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private Vec3 lastPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        supplier = DefaultAttributes.getSupplier(type);
        setHealth(getMaxHealth());
    }

    /**
     * Minecraft's version adds many more attributes, such as armour toughness, absorption, gravity
     * and scale; any attribute not added here reads as absent on the entity.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_HEALTH, 1.0f); }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }

    protected EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }

    @Override
    public void tick() {
        Vec3 from = lastPos == null ? position() : lastPos;
        lastPos = position();
        walkAnimation.update((float) Math.hypot(getX() - from.x, getZ() - from.z));
        super.tick();
        if (level() instanceof ServerLevel sl) {
            for (MobEffectInstance e : new ArrayList<>(effects.values())) {
                if (!e.tickServer(sl, this) && effects.get(e.getEffect()) == e) removeEffect(e.getEffect());
            }
        }
        // The body stays 20 ticks, then goes.
        if (isDeadOrDying() && ++deathTime >= 20) remove(RemovalReason.KILLED);
        // An attacker is remembered for 100 ticks.
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (swinging && ++swingTime >= 6) swinging = false;
        // Body yaw snaps to the entity's yaw each tick, where Minecraft turns the body gradually
        // toward it.
        yBodyRot = getYRot();
    }

    // ---- attributes and health ----

    /** Null when the type lacks the attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, supplier::createInstance);
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public int getArmorValue() {
        AttributeInstance a = getAttribute(Attributes.ARMOR);
        return a == null ? 0 : (int) Math.floor(a.getValue());
    }

    public float getHealth() { return entityData.get(DATA_HEALTH); }

    public void setHealth(float health) { entityData.set(DATA_HEALTH, Math.max(0f, Math.min(getMaxHealth(), health))); }

    public void heal(float amount) {
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) effects.put(effect.getEffect(), effect);
        else if (!old.update(effect)) return false;
        effect.getEffect().value().addAttributeModifiers(this, effects.get(effect.getEffect()).getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effects.remove(effect) == null) return false;
        effect.value().removeAttributeModifiers(this);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        for (Holder<MobEffect> h : new ArrayList<>(effects.keySet())) removeEffect(h);
        return any;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    @Override
    public boolean isInvisible() { return hasEffect(MobEffects.INVISIBILITY); }

    // ---- combat ----

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0) return false;
        if (!source.bypassesArmor) {
            // Armour soaks 4% a point, less against a big hit, at most 80%.
            float armor = getArmorValue();
            amount *= 1 - Math.min(20f, Math.max(armor / 5f, armor - amount / 2f)) / 25f;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.tickCount;
            if (attacker instanceof Player) lastHurtByPlayerTime = 100;
        }
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die(source);
        else playSound(getHurtSound(source), 1.0f, getVoicePitch());
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        playSound(getDeathSound(), 1.0f, getVoicePitch());
        if (level() instanceof ServerLevel sl) {
            if (source.getEntity() instanceof Player killer) killer.awardKillScore(this, source);
            dropCustomDeathLoot(sl, source, lastHurtByPlayerTime > 0);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
    }

    /** Hook for the loot a kind drops; a plain living entity carries none. */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    public boolean canAttack(LivingEntity target) {
        return target.isAlive() && !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    /** True when no block with collision lies between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), d = other.getEyePosition().subtract(from);
        // Samples four points per block along the eye line instead of casting a ray as Minecraft
        // does, so a block that the line only clips at a corner can be missed.
        int steps = (int) Math.ceil(d.length() * 4);
        for (int i = 1; i < steps; i++) {
            if (level().getBlockState(BlockPos.containing(from.add(d.scale((double) i / steps)))).blocksMotion()) return false;
        }
        return true;
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    /** 0..1 through a six-tick arm swing. */
    public float getAttackAnim(float partialTicks) { return swinging ? Math.min(1f, (swingTime + partialTicks) / 6f) : 0f; }

    /**
     * Returns the body yaw, since this stub keeps no separate head rotation as Minecraft does.
     */
    public float getYHeadRot() { return getYRot(); }

    // Only players hold items here (Player reads its inventory).
    public ItemStack getMainHandItem() { return ItemStack.EMPTY; }

    public ItemStack getOffhandItem() { return ItemStack.EMPTY; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    // ---- sounds (printed, no job depends on them) ----

    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    /**
     * Null here and in getHurtSound, where Minecraft returns its generic death and hurt sounds.
     */
    protected SoundEvent getDeathSound() { return null; }

    /**
     * Fixed at 1.0, where Minecraft varies the pitch at random around 1.0 and raises it for
     * babies.
     */
    public float getVoicePitch() { return 1.0f; }
}
