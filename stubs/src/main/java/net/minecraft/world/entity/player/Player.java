// Stand-in for Minecraft's Player; not the real class. A living entity with a name, an inventory (the hands
// read it), food data, stats and a shift state; survival play only.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.MAX_HEALTH, 20).add(Attributes.ATTACK_DAMAGE, 1)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED, 4);
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public Inventory getInventory() { return inventory; }

    public FoodData getFoodData() { return foodData; }

    @Override
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    @Override
    public ItemStack getOffhandItem() { return inventory.getItem(Inventory.SLOT_OFFHAND); }

    // The host plays survival only.
    public boolean isCreative() { return false; }

    public boolean isSpectator() { return false; }

    // ---- stats ----

    public abstract void awardStat(Stat<?> stat, int amount);

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    /** A custom stat (Stats.JUMP, Stats.WALK_ONE_CM, ...). */
    public void awardStat(Identifier id, int amount) { awardStat(Stats.CUSTOM.get(id), amount); }

    public void awardStat(Identifier id) { awardStat(id, 1); }

    public void awardKillScore(Entity killed, DamageSource source) {
        awardStat(Stats.ENTITY_KILLED.get(killed.getType()));
    }

    /** Throws the stack ahead from the eyes; it can be picked up again after two seconds. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }
}
