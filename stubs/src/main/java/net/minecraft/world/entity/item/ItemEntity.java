// Stand-in for Minecraft's ItemEntity; not the real class. A stack on the ground that a touching player
// picks up after its pickup delay; gone after five minutes.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.EMPTY;
    private int pickupDelay = 10;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (stack.isEmpty() || tickCount >= 6000) discard();
    }

    @Override
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || isRemoved()) return;
        // Inventory.add takes what fits out of the stack; the rest stays on the ground.
        player.getInventory().add(stack);
        if (stack.isEmpty()) discard();
    }
}
