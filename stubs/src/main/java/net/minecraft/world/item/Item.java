// Stand-in for Minecraft's Item; not the real class.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** A kind of item. Plain items do nothing on use unless they are food, which is eaten at once. */
public class Item {
    private final String descriptionId;
    private final DataComponentMap components;
    private final float attackBonus;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        Identifier id = properties.id.identifier();
        descriptionId = "item." + id.getNamespace() + "." + id.getPath();
        components = properties.components.copy();
        attackBonus = properties.attackBonus;
    }

    /** The components every new stack of this item starts with. */
    public DataComponentMap components() { return components; }

    public Component getName() { return Component.translatable(descriptionId); }

    /** Attack damage added to the holder's when this is the held weapon (from Properties.sword). */
    public float getAttackDamageBonus() { return attackBonus; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            player.getFoodData().eat(food);
            player.awardStat(Stats.ITEM_USED.get(this));
            stack.consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }

    /** After the holder hit target with this item. Plain items (no durability kept here) do nothing. */
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {}

    /** The enchantment glint; drawing only. */
    public boolean isFoil(ItemStack stack) { return false; }

    /** Where a tooltip is built; the stand-in has one context. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private final DataComponentMap components = new DataComponentMap();
        private float attackBonus;
        EntityType<?> spawnEgg;

        public Properties() { components.set(DataComponents.MAX_STACK_SIZE, 64); }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) {
            components.set(DataComponents.MAX_STACK_SIZE, max);
            return this;
        }

        public Properties food(FoodProperties food) {
            components.set(DataComponents.FOOD, food);
            return this;
        }

        /** The name's colour; drawing only, not kept. */
        public Properties rarity(Rarity rarity) { return this; }

        /** Items on the ground never burn here, so there is nothing to keep. */
        public Properties fireResistant() { return this; }

        /** A weapon: one to a stack, adding the material's bonus plus attackDamage to the holder's attack. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            attackBonus = material.attackDamageBonus() + attackDamage;
            return stacksTo(1);
        }

        public Properties spawnEgg(EntityType<?> type) {
            spawnEgg = type;
            return this;
        }
    }
}
