// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal; not the real class. Idle strolls are left out: it
// never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {}

    @Override
    public boolean canUse() { return false; }
}
