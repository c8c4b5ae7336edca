// Stand-in for Minecraft's PathNavigation; not the real class. Straight-line walking, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick moves the mob horizontally towards an entity's current position by MOVEMENT_SPEED times the
 * speed modifier; done within 1 block of it.
 */
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        this.speed = speed;
        return true;
    }

    public void stop() {
        targetEntity = null;
    }

    public boolean isDone() { return targetEntity == null; }

    public void tick() {
        // A path holds positions, not a level: a target gone to another level is walked toward still.
        if (targetEntity != null && targetEntity.isRemoved()) stop();
        if (isDone()) return;
        Vec3 goal = targetEntity.position();
        double stopAt = 1.0;
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ(), dist = Math.sqrt(dx * dx + dz * dz);
        if (dist <= stopAt) {
            stop();
            return;
        }
        double step = Math.min(dist - stopAt, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mob.setPos(mob.getX() + dx / dist * step, mob.getY(), mob.getZ() + dz / dist * step);
        if (step >= dist - stopAt) stop();
    }
}
