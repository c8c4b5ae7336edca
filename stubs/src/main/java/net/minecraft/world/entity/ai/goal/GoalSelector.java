// Stand-in for Minecraft's GoalSelector; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each tick: running goals that can't continue stop; an idle goal whose flags are free, or held only by
 * goals of a lower priority (higher number), starts if it can be used, stopping those;
 * then every running goal ticks.
 */
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean conflicts(Entry o) { return o != this && !Collections.disjoint(goal.getFlags(), o.goal.getFlags()); }
    }

    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.running = false;
                e.goal.stop();
            }
        }
        for (Entry e : goals) {
            if (e.running || !free(e) || !e.goal.canUse()) continue;
            for (Entry o : goals) {
                if (o.running && e.conflicts(o)) {
                    o.running = false;
                    o.goal.stop();
                }
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : goals) if (e.running) e.goal.tick();
    }

    private boolean free(Entry e) {
        for (Entry o : goals) {
            if (o.running && e.conflicts(o) && o.priority <= e.priority) return false;
        }
        return true;
    }
}
