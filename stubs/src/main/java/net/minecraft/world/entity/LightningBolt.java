// Stand-in for Minecraft's LightningBolt; not the real class. Strikes on its first tick (5 damage to living
// entities within 3 blocks unless visual only), gone after a few ticks.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && level() instanceof ServerLevel sl) {
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3))) {
                e.hurtServer(sl, sl.damageSources().lightningBolt(), 5.0f);
            }
        }
        if (tickCount >= 3) discard();
    }
}
