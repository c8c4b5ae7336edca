// Stand-in for Minecraft's Stats; not the real class.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The stat types and the custom stat ids the mod and the host count. */
public final class Stats {
    /**
     * These are plain objects that no registry holds; Minecraft registers each stat type in its
     * stat type registry.
     */
    public static final StatType<Identifier> CUSTOM = new StatType<>();
    public static final StatType<Block> BLOCK_MINED = new StatType<>();
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>();
    public static final StatType<Item> ITEM_USED = new StatType<>();
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>();

    /**
     * This only makes an identifier; Minecraft also registers each custom stat with its number
     * formatter.
     */
    public static final Identifier WALK_ONE_CM = id("walk_one_cm");
    public static final Identifier SPRINT_ONE_CM = id("sprint_one_cm");
    public static final Identifier SWIM_ONE_CM = id("swim_one_cm");
    public static final Identifier BOAT_ONE_CM = id("boat_one_cm");
    public static final Identifier HORSE_ONE_CM = id("horse_one_cm");
    public static final Identifier MINECART_ONE_CM = id("minecart_one_cm");
    public static final Identifier AVIATE_ONE_CM = id("aviate_one_cm");
    public static final Identifier PIG_ONE_CM = id("pig_one_cm");
    public static final Identifier HAPPY_GHAST_ONE_CM = id("happy_ghast_one_cm");
    public static final Identifier WALK_ON_WATER_ONE_CM = id("walk_on_water_one_cm");
    public static final Identifier WALK_UNDER_WATER_ONE_CM = id("walk_under_water_one_cm");
    public static final Identifier CROUCH_ONE_CM = id("crouch_one_cm");
    public static final Identifier JUMP = id("jump");
    public static final Identifier DAMAGE_DEALT = id("damage_dealt");
    public static final Identifier ANIMALS_BRED = id("animals_bred");
    public static final Identifier OPEN_CHEST = id("open_chest");
    public static final Identifier OPEN_BARREL = id("open_barrel");
    public static final Identifier FISH_CAUGHT = id("fish_caught");

    private Stats() {}

    private static Identifier id(String path) { return Identifier.withDefaultNamespace(path); }
}
