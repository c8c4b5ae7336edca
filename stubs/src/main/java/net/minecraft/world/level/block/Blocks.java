// Stand-in for Minecraft's Blocks; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/** The vanilla blocks the mod and the flat levels name (plus a log and a crop for the quest tags). */
public final class Blocks {
    public static final Block AIR = thin("air");
    public static final Block ANDESITE = register("andesite");
    public static final Block BEDROCK = register("bedrock");
    public static final Block BLACKSTONE = register("blackstone");
    public static final Block BLUE_ICE = register("blue_ice");
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks");
    public static final Block DEEPSLATE = register("deepslate");
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks");
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles");
    public static final Block DIORITE = register("diorite");
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone");
    public static final Block GLOWSTONE = register("glowstone");
    public static final Block GRANITE = register("granite");
    public static final Block HANGING_ROOTS = thin("hanging_roots");
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone");
    public static final Block MUD = register("mud");
    public static final Block MUD_BRICKS = register("mud_bricks");
    public static final Block NETHERRACK = register("netherrack");
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore");
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore");
    public static final Block PACKED_ICE = register("packed_ice");
    public static final Block PACKED_MUD = register("packed_mud");
    public static final Block POLISHED_BASALT = register("polished_basalt");
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone");
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks");
    public static final Block ROOTED_DIRT = register("rooted_dirt");
    public static final Block SAND = register("sand");
    public static final Block SANDSTONE = register("sandstone");
    public static final Block SEA_LANTERN = register("sea_lantern");
    public static final Block SHROOMLIGHT = register("shroomlight");
    public static final Block SNOW = thin("snow");
    public static final Block SNOW_BLOCK = register("snow_block");
    public static final Block STONE = register("stone");
    public static final Block STONE_BRICKS = register("stone_bricks");
    public static final Block TUFF = register("tuff");
    public static final Block DARK_OAK_LOG = register("dark_oak_log", BlockTags.LOGS);
    public static final Block WHEAT = thin("wheat", BlockTags.CROPS);

    /** A block that comes in sixteen colours; the mod uses only the red one. */
    public record Dyed(Block red) {}

    /**
     * Minecraft has a field per colour, such as RED_WOOL and RED_CARPET, not a record; only red
     * exists here.
     */
    public static final Dyed WOOL = new Dyed(register("red_wool"));
    /**
     * Carpet is made without collision here, whereas Minecraft's carpet has a thin collision box
     * that entities stand on.
     */
    public static final Dyed CARPET = new Dyed(thin("red_carpet"));

    @SafeVarargs
    private static Block register(String name, TagKey<Block>... tags) {
        return register(name, true, tags);
    }

    @SafeVarargs
    private static Block thin(String name, TagKey<Block>... tags) {
        return register(name, false, tags);
    }

    private static Block register(String name, boolean hasCollision, TagKey<Block>[] tags) {
        Holder.Reference<Block> h = Registry.registerForHolder(BuiltInRegistries.BLOCK,
                Identifier.withDefaultNamespace(name), new Block(hasCollision));
        // Tags are bound in code at registration here, unlike Minecraft, which fills block tags
        // from data pack files when data loads.
        for (TagKey<Block> t : tags) BuiltInRegistries.BLOCK.bindTag(t, h);
        return h.value();
    }
}
