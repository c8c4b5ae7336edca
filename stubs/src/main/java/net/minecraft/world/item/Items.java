// Stand-in for Minecraft's Items; not the real class.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;

/** The vanilla items the mod names, plus one food for the eating quest. */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * Plain items here; Minecraft's torches are block items that place a standing or wall torch.
     */
    public static final Item TORCH = register("torch", new Item.Properties());
    public static final Item SOUL_TORCH = register("soul_torch", new Item.Properties());
    public static final Item COPPER_TORCH = register("copper_torch", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties().food(new FoodProperties(5, 6.0f)));

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
