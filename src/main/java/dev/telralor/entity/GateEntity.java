/*
 * A floating, indestructible entity that serves as either a dungeon gate or an exit portal, with
 * rank, red flag and exit flag kept in synced entity data so clients size and colour the rift the
 * same way the server does. setup fills those values, resizes the hitbox and sets the floating
 * name. Each tick, the client only draws ring particles. The server counts age, plays a sound
 * every 80 ticks, hands old uncleared gates to GateManager.dungeonBreak and discards stray exits.
 * Touching players are routed through DungeonManager.defer to enter or leave, and only non-exit
 * gates are written to disk.
 */
package dev.telralor.entity;

import dev.telralor.SLConfig;
import dev.telralor.registry.ModSounds;
import dev.telralor.system.Rank;
import dev.telralor.world.DungeonManager;
import dev.telralor.world.GateManager;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The gate — a vertical rift through which a player steps into a dungeon.
 * This entity is the server-side trigger + data holder. Exit-portals reuse this entity with isExit = true.
 */
public class GateEntity extends Entity {

    /**
     * Each key is given its default in defineSynchedData; values set on the server reach clients
     * through the synced data.
     */
    private static final EntityDataAccessor<Integer> RANK = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> RED  = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> EXIT = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Only incremented on the server and saved as "Age", so a reloaded gate keeps counting toward
     * the break instead of restarting.
     */
    public int age;                 // ticks alive (for dungeon-break)
    /**
     * Saved as "Cleared" and checked each server tick before the dungeon-break test.
     */
    public boolean cleared;         // cleared gates never break
    /** Exit-portals remember which dungeon they belong to. -1 when not tied to a dungeon. */
    public int dungeonId = -1;

    /**
     * No physics and no gravity keep the rift hanging where it was placed instead of falling or
     * colliding with blocks.
     */
    public GateEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    // ---- setup ----

    public void setup(int rank, boolean red, boolean exit) {
        this.entityData.set(RANK, rank);
        this.entityData.set(RED, red);
        this.entityData.set(EXIT, exit);
        // refreshDimensions reads riftScale, which reads the synced values, so the three sets must
        // come first.
        refreshDimensions();
        updateName();
    }

    private void updateName() {
        Rank r = Rank.byId(rank());
        // Exit wins for the text but red wins for the colour: a red exit shows "[ Exit ]" in
        // 0xFF4040.
        String text = isExit() ? "Exit" : (isRed() ? "Red Gate" : r.letter + "-Rank Gate");
        this.setCustomName(Component.literal(isExit() ? "[ Exit ]" : "[ " + text + " ]").withColor(
                isRed() ? 0xFF4040 : (isExit() ? 0x80FFFF : r.color)));
        this.setCustomNameVisible(true);
    }

    public int rank() { return this.entityData.get(RANK); }
    public boolean isRed() { return this.entityData.get(RED); }
    public boolean isExit() { return this.entityData.get(EXIT); }

    /** The rift's scale grows with the rank; exits have a fixed scale. */
    public float riftScale() { return isExit() ? 1.2f : 1.0f + rank() * 0.28f; }

    // ---- synced data ----

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // An entity never passed through setup is therefore a rank 0, non-red entrance gate.
        builder.define(RANK, 0);
        builder.define(RED, false);
        builder.define(EXIT, false);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // RED changes only colour, not size, so only RANK and EXIT resize the box on the client.
        if (RANK.equals(key) || EXIT.equals(key)) refreshDimensions();
    }

    /**
     * Example: rank 2 gives scale 1.0 + 2 * 0.28 = 1.56, so the box is about 2.18 wide and 4.68
     * tall; an exit uses 1.2, giving 1.68 by 3.6.
     */
    @Override
    public EntityDimensions getDimensions(Pose pose) { return EntityDimensions.fixed(1.4f * riftScale(), 3.0f * riftScale()); }

    // ---- behaviour ----

    @Override
    public void tick() {
        super.tick();
        Level level = level();
        float s = riftScale();
        if (level.isClientSide()) {
            // particles on a ring around the rift's centre
            if (random.nextInt(3) == 0) {
                double a = random.nextDouble() * Math.PI * 2.0;
                double r = 1.2 * s;
                // Points lie on an ellipse of radius 1.2 * s, stretched 1.3 times vertically and
                // centred 1.5 * s above the base, in the X-Y plane because Z stays fixed.
                level.addParticle(isRed() ? new DustParticleOptions(0xFF3030, 1.2f) : ParticleTypes.PORTAL,
                        getX() + Math.cos(a) * r, getY() + 1.5 * s + Math.sin(a) * r * 1.3, getZ(),
                        0, 0, 0);
            }
            // Returning here keeps age, sounds and the break check server-only.
            return;
        }
        age++;
        // Every 80 ticks, which is 4 seconds at 20 ticks per second; red gates play at the lower
        // pitch 0.7.
        if (age % 80 == 0) {
            level.playSound(null, blockPosition(), ModSounds.GATE, SoundSource.AMBIENT, 0.6f, isRed() ? 0.7f : 1.0f);
        }
        // dungeon break: an uncleared gate that has stood too long breaks
        if (!isExit() && !cleared && age > SLConfig.get().dungeonBreakMinutes * 1200 && level instanceof ServerLevel sl) {
            // The minute setting is turned into ticks at 1200 per minute, for example 30 minutes
            // becomes 36000. The condition stays true on every later tick, so what dungeonBreak
            // does with this gate decides whether it runs again.
            GateManager.dungeonBreak(sl, this);
        }
        // exits not tied to a dungeon collapse after 10 minutes
        if (isExit() && age > 12000 && dungeonId < 0) {
            // 12000 ticks is 10 minutes; exits with a dungeonId of 0 or more are left for their
            // dungeon to handle.
            discard();
        }
    }

    /** Players walk in to enter (or leave). */
    public void playerTouch(Player player) {
        // Client-side players and gates already removed are ignored.
        if (!(player instanceof ServerPlayer sp) || isRemoved()) return;
        // The work runs later, so the lambda checks removal again. A removed exit still lets the
        // player out, while a removed entrance gate does nothing.
        DungeonManager.defer(() -> {
            if (isRemoved() && !isExit()) return; // gate already gone
            if (isExit()) DungeonManager.exitThroughGate(sp, this);
            else DungeonManager.enterGate(sp, this);
        });
    }

    // gates are indestructible
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override
    public boolean isPickable() { return false; }
    @Override
    public boolean isPushable() { return false; }
    @Override
    public boolean shouldBeSaved() { return !isExit() && super.shouldBeSaved(); } // exits are not saved

    // ---- persistence ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Exit flag and dungeonId are not written, which matches exits never being saved.
        output.putInt("Rank", rank());
        output.putBoolean("Red", isRed());
        output.putInt("Age", age);
        output.putBoolean("Cleared", cleared);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Loading always goes through setup as a non-exit gate, so the size and name are rebuilt
        // from the stored values.
        setup(input.getIntOr("Rank", 0), input.getBooleanOr("Red", false), false);
        this.age = input.getIntOr("Age", 0);
        this.cleared = input.getBooleanOr("Cleared", false);
    }

    @Override
    public boolean displayFireAnimation() { return false; }
    @Override
    public boolean isAttackable() { return false; }

    /** Closes the gate with a particle implosion. */
    public void close(ServerLevel level) {
        // Sends 80 reverse-portal particles, spread 0.6/1.2/0.6 at speed 0.2, from the rift's
        // centre, followed by the gate sound at half pitch.
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.5 * riftScale(), getZ(), 80, 0.6, 1.2, 0.6, 0.2);
        level.playSound(null, blockPosition(), ModSounds.GATE, SoundSource.AMBIENT, 1.0f, 0.5f);
        // Discarded only after the effects, since they use the gate's position.
        discard();
    }
}
