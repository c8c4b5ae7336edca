// Stand-in for Minecraft's BlockItemTags; not the real class.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

/** A block tag; the item tag of the same name is read by nothing here. */
public record BlockItemTags(TagKey<Block> block) {
    public static final BlockItemTags COAL_ORES = create("coal_ores");
    public static final BlockItemTags IRON_ORES = create("iron_ores");
    public static final BlockItemTags COPPER_ORES = create("copper_ores");
    public static final BlockItemTags GOLD_ORES = create("gold_ores");
    public static final BlockItemTags REDSTONE_ORES = create("redstone_ores");
    public static final BlockItemTags LAPIS_ORES = create("lapis_ores");
    public static final BlockItemTags DIAMOND_ORES = create("diamond_ores");
    public static final BlockItemTags EMERALD_ORES = create("emerald_ores");

    private static BlockItemTags create(String name) {
        return new BlockItemTags(BlockTags.create(name));
    }
}
