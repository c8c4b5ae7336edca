// Stand-in for Minecraft's Entity; not the real class. Position, rotation, box, UUID, synched data,
// names, delta movement (no collision but the ground under the feet), removal and attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random;
    private UUID uuid;
    protected final SynchedEntityData entityData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private EntityDimensions dimensions;
    private AABB bb;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible, noGravity, shiftKeyDown;
    public boolean noPhysics, hurtMarked;
    public int tickCount;
    /** The hurt cooldown. This host's hurtServer keeps none, so nothing here reads it. */
    public int invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Drawn from the level's source so a seeded server repeats its entities exactly.
        this.random = RandomSource.create(level.getRandom().nextLong());
        // No version or variant bits are set, unlike the version 4 UUIDs Minecraft gives its
        // entities.
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        entityData = b.build();
        refreshDimensions();
    }

    // Hooks a kind overrides (the stand-in saves no entities).
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected void addAdditionalSaveData(ValueOutput output) {}

    protected void readAdditionalSaveData(ValueInput input) {}

    /** Hook: a synched value changed (SynchedEntityData.set calls it). */
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public DamageSources damageSources() { return level.damageSources(); }

    // ---- tick and movement ----

    public void tick() {
        tickCount++;
        // Every entity moves each tick here; Minecraft's base tick does not move it, and each kind
        // moves itself.
        move();
    }

    /** Applies the delta movement; gravity pulls down until the feet meet a block with collision. */
    private void move() {
        Vec3 d = deltaMovement;
        boolean gravity = !noGravity && !noPhysics;
        if (d.lengthSqr() == 0 && !gravity) return;
        double x = getX() + d.x, y = getY() + d.y, z = getZ() + d.z;
        boolean onGround = false;
        if (gravity && d.y <= 0) {
            BlockPos below = BlockPos.containing(new Vec3(x, y - 1.0E-4, z));
            if (level.getBlockState(below).blocksMotion()) {
                y = below.getY() + 1;
                // A fast fall may end inside the ground: rise to its top.
                while (d.y < 0 && level.getBlockState(BlockPos.containing(new Vec3(x, y, z))).blocksMotion()) y++;
                onGround = true;
            }
        }
        setPos(x, y, z);
        // 0.546 is 0.91 times a block friction of 0.6. Every block slides alike here, while
        // Minecraft reads each block's own friction (ice is slipperier).
        double f = onGround ? 0.546 : 0.91;
        double dy = !gravity ? d.y * 0.98 : onGround ? 0 : (d.y - 0.08) * 0.98;
        // The summed size decides, and all three axes stop together; Minecraft zeroes each axis
        // below 0.003 on its own.
        deltaMovement = Math.abs(d.x * f) + Math.abs(dy) + Math.abs(d.z * f) < 0.003 ? Vec3.ZERO : new Vec3(d.x * f, dy, d.z * f);
    }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hurtMarked = true;
    }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    // ---- position, rotation, box ----

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public double getEyeY() { return getY() + dimensions.eyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void refreshDimensions() {
        dimensions = getDimensions(Pose.STANDING);
        bb = makeBoundingBox();
    }

    private AABB makeBoundingBox() {
        double w = dimensions.width() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + dimensions.height(), getZ() + w);
    }

    public AABB getBoundingBox() { return bb; }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public double getRandomX(double scale) { return getX() + (2 * random.nextDouble() - 1) * getBbWidth() * scale; }

    public double getRandomZ(double scale) { return getZ() + (2 * random.nextDouble() - 1) * getBbWidth() * scale; }

    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ---- state ----

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        if (isRemoved()) return;
        removalReason = reason;
        level.removeEntityInternal(this);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /** Only an effect makes an entity invisible here (see LivingEntity). */
    public boolean isInvisible() { return false; }

    /**
     * Every entity is pickable and pushable here; Minecraft's base Entity answers false to both,
     * and a kind must opt in.
     */
    public boolean isPickable() { return true; }

    public boolean isPushable() { return true; }

    public boolean isAttackable() { return true; }

    /**
     * This is always false because nothing burns here; Minecraft shows the flames while the entity
     * is on fire.
     */
    public boolean displayFireAnimation() { return false; }

    public boolean shouldBeSaved() { return !isRemoved() && type.canSerialize(); }

    /** Entities without health take no damage; LivingEntity overrides. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public boolean isAlliedTo(Entity other) { return considersEntityAsAlly(other) || other.considersEntityAsAlly(this); }

    /**
     * There are no teams, so the base answer is false; Minecraft's base checks for a shared team.
     */
    protected boolean considersEntityAsAlly(Entity other) { return false; }

    /** Called each tick for every player whose box meets this entity's. */
    public void playerTouch(Player player) {}

    /** Hooks: a player came within / left tracking range (ServerLevel calls them). */
    public void startSeenByPlayer(ServerPlayer player) {}

    public void stopSeenByPlayer(ServerPlayer player) {}

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        // No pickup delay is set, unlike Minecraft, which gives the dropped item its default
        // delay.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    protected SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // There is no silent flag; Minecraft skips the sound for a silent entity.
        if (sound != null) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ---- names ----

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { customName = name; }

    public boolean hasCustomName() { return customName != null; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public Component getName() { return customName != null ? customName : type.getDescription(); }

    public Component getDisplayName() { return getName(); }

    // ---- attachments (Fabric's attachment API) ----

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }
}
