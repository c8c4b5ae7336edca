// Stand-in for Minecraft's SmallFireball; not the real class. Flies straight at one block a tick; the first
// living entity it meets (not its owner) takes 5 damage; a block or 100 ticks end it.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Entity {
    private Entity owner;
    private Vec3 velocity = Vec3.ZERO;

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public SmallFireball(Level level, LivingEntity owner, Vec3 direction) {
        this(EntityTypes.SMALL_FIREBALL, level);
        this.owner = owner;
        this.velocity = direction.normalize();
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel sl)) return;
        Vec3 from = position(), to = from.add(velocity);
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(0.3),
                e -> e != owner && e.isAlive())) {
            e.hurtServer(sl, sl.damageSources().fireball(this, owner), 5.0f);
            discard();
            return;
        }
        setPos(to.x, to.y, to.z);
        if (tickCount >= 100 || !sl.getBlockState(BlockPos.containing(to)).isAir()) discard();
    }
}
