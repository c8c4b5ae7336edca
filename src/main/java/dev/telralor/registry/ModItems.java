/*
 * Creates and registers the mod's items when the class loads: six magic cores by rank, several
 * single-purpose system items, five daggers made from three custom tool materials, and one spawn
 * egg per mob kind. Every item goes through register, which puts the item's id on its properties
 * before the factory builds it. Static initializers run top to bottom, so each array's static
 * block sits right after its declaration. The spawn-egg loop reads ModEntities.type, which loads
 * and registers the entity types first if that has not happened yet. init only registers the
 * creative tab; it reads the item fields inside suppliers that run when the tab is built.
 */
package dev.telralor.registry;

import dev.telralor.TelraLor;
import dev.telralor.entity.MobKind;
import dev.telralor.item.DaggerItem;
import dev.telralor.item.SystemItem;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;

public final class ModItems {
    // Magic cores by rank, E through S
    public static final Item[] MAGIC_CORES = new Item[6];
    static {
        // The rank passed to each core is its array index, so E is 0 and S is 5. Indices 4 and 5
        // (A, S) are epic, 2 and 3 (C, B) are rare, and 0 and 1 are uncommon.
        String[] ranks = {"e", "d", "c", "b", "a", "s"};
        for (int i = 0; i < 6; i++) {
            // The loop counter is copied into an effectively final local so the lambda can capture
            // it.
            int rank = i;
            MAGIC_CORES[i] = register("magic_core_" + ranks[i],
                    p -> new SystemItem(p, SystemItem.Kind.MAGIC_CORE, rank),
                    new Item.Properties().rarity(i >= 4 ? Rarity.EPIC : i >= 2 ? Rarity.RARE : Rarity.UNCOMMON));
        }
    }

    public static final Item RANDOM_BOX = register("random_box",
            p -> new SystemItem(p, SystemItem.Kind.RANDOM_BOX, 0), new Item.Properties().rarity(Rarity.RARE));

    public static final Item HOLY_WATER = register("holy_water_of_life",
            p -> new SystemItem(p, SystemItem.Kind.HOLY_WATER, 0),
            new Item.Properties().stacksTo(16).rarity(Rarity.EPIC));

    public static final Item JOB_CHANGE_KEY = register("job_change_key",
            p -> new SystemItem(p, SystemItem.Kind.JOB_CHANGE_KEY, 0),
            new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));

    public static final Item DUNGEON_KEY = register("instance_dungeon_key",
            p -> new SystemItem(p, SystemItem.Kind.DUNGEON_KEY, 0),
            new Item.Properties().stacksTo(16).rarity(Rarity.RARE));

    public static final Item ORB_OF_AVARICE = register("orb_of_avarice",
            p -> new SystemItem(p, SystemItem.Kind.ORB, 0),
            new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));

    // Daggers
    private static final ToolMaterial RUNE_STEEL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_IRON_TOOL, 900, 7.0F, 2.5F, 14,
            ItemTags.IRON_TOOL_MATERIALS);
    /**
     * Like RUNE_STEEL, the arguments are: the block tag the tool cannot mine, durability, mining
     * speed, attack damage bonus, enchantability and the tag of repair items. DEMON_STEEL has
     * twice the durability of RUNE_STEEL and is repaired with diamond-tier items.
     */
    private static final ToolMaterial DEMON_STEEL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1800, 8.0F, 4.0F, 18,
            ItemTags.DIAMOND_TOOL_MATERIALS);
    private static final ToolMaterial DRAGON_FANG = new ToolMaterial(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 3500, 9.0F, 6.0F, 22,
            ItemTags.NETHERITE_TOOL_MATERIALS);

    /**
     * sword adds its damage to the material bonus on top of the base of 1, so this dagger deals 1
     * + 2.5 + 3.0 = 6.5. Its speed offset from the base of 4 gives 4 - 1.9 = 2.1 attacks per
     * second.
     */
    public static final Item KASAKA_FANG = register("kasakas_venom_fang",
            p -> new DaggerItem(p, DaggerItem.Effect.VENOM),
            new Item.Properties().sword(RUNE_STEEL, 3.0F, -1.9F).rarity(Rarity.RARE));
    public static final Item KNIGHT_KILLER = register("knight_killer",
            p -> new DaggerItem(p, DaggerItem.Effect.ARMOR_BREAKER),
            new Item.Properties().sword(RUNE_STEEL, 3.5F, -2.0F).rarity(Rarity.RARE));
    /**
     * An offset of -1.6 gives 2.4 attacks per second, the fastest of the five daggers.
     */
    public static final Item BARUKA_DAGGER = register("barukas_dagger",
            p -> new DaggerItem(p, DaggerItem.Effect.SWIFT),
            new Item.Properties().sword(DEMON_STEEL, 3.0F, -1.6F).rarity(Rarity.EPIC));
    public static final Item DEMON_KING_DAGGER = register("demon_kings_dagger",
            p -> new DaggerItem(p, DaggerItem.Effect.WITHER),
            new Item.Properties().sword(DEMON_STEEL, 4.5F, -1.9F).rarity(Rarity.EPIC));
    /**
     * DRAGON_FANG's bonus of 6.0 plus 6.0 here gives 13 damage; fireResistant keeps the item from
     * burning in fire or lava.
     */
    public static final Item KAMISH_WRATH = register("kamishs_wrath",
            p -> new DaggerItem(p, DaggerItem.Effect.STORM),
            new Item.Properties().sword(DRAGON_FANG, 6.0F, -1.8F).rarity(Rarity.EPIC).fireResistant());

    // Spawn eggs per mob kind
    public static final Item[] SPAWN_EGGS = new Item[MobKind.values().length];
    static {
        // Eggs are indexed by ordinal, so SPAWN_EGGS[kind.ordinal()] finds the egg for a kind. The
        // type lookup depends on ModEntities having filled its map.
        for (MobKind kind : MobKind.values()) {
            SPAWN_EGGS[kind.ordinal()] = register(kind.id + "_spawn_egg", SpawnEggItem::new,
                    new Item.Properties().spawnEgg(ModEntities.type(kind)));
        }
    }

    public static final ResourceKey<CreativeModeTab> TAB_KEY =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, TelraLor.id("main"));

    private ModItems() {}

    /**
     * The key is set on the properties before the factory runs, so the item is built with
     * properties that already carry its id.
     */
    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, TelraLor.id(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.setId(key)));
    }

    public static void init() {
        // The icon and item list are suppliers, so they read the item fields only when the tab is
        // built; by then class loading has filled every field.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, TAB_KEY, FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.telralor"))
                .icon(() -> new ItemStack(KAMISH_WRATH))
                .displayItems((params, out) -> {
                    // The tab shows items in this order: cores E to S, system items, daggers, then
                    // spawn eggs in MobKind order.
                    for (Item c : MAGIC_CORES) out.accept(c);
                    out.accept(RANDOM_BOX);
                    out.accept(HOLY_WATER);
                    out.accept(JOB_CHANGE_KEY);
                    out.accept(DUNGEON_KEY);
                    out.accept(ORB_OF_AVARICE);
                    out.accept(KASAKA_FANG);
                    out.accept(KNIGHT_KILLER);
                    out.accept(BARUKA_DAGGER);
                    out.accept(DEMON_KING_DAGGER);
                    out.accept(KAMISH_WRATH);
                    for (Item e : SPAWN_EGGS) out.accept(e);
                })
                .build());
    }
}
