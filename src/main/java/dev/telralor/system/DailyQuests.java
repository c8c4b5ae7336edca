package dev.telralor.system;

import dev.telralor.SLConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The Solo Leveling daily quest system. Every "Day" of the week has four
 * quests.
 *
 * Progress is never guessed - it is read from vanilla server statistics, summed
 * across EVERY related key (any log block, any ore, any food...).
 */
public final class DailyQuests {
	/**
	 * Static holder only; not meant to be instantiated.
	 */
	private DailyQuests() {}

	/** One trackable thing. Stats behind a Kind all count toward the same bar. */
	public enum Kind {
		/**
		 * Walking stats count centimetres, so divisor 100 shows metres: 150000 raw reads as 1500
		 * m.
		 */
		WALK("Run", "m", "walk or sprint on foot", 100),
		TRAVEL("Travel", "m", "any way: foot, boat, horse, elytra", 100),
		JUMP("Sit-ups", "", "jump", 1),
		SLAY("Slay monsters", "", "kill hostile mobs", 1),
		/**
		 * Divisor 10 means 600 raw damage shows as 60 on the bar.
		 */
		DAMAGE("Deal damage", "", "hit anything, in hearts x2", 10),
		EAT("Eat meals", "", "eat any food", 1),
		LOGS("Chop logs", "", "break any log", 1),
		STONE("Mine stone", "", "stone, deepslate, granite...", 1),
		ORES("Mine ores", "", "any ore block", 1),
		CROPS("Harvest crops", "", "break wheat, carrots, potatoes...", 1),
		BREED("Breed animals", "", "feed two animals", 1),
		CRAFT("Craft items", "", "craft anything", 1),
		TORCHES("Craft torches", "", "craft torches", 1),
		CHESTS("Open chests", "", "chests or barrels", 1),
		FISH("Catch fish", "", "use a fishing rod", 1);

		/** Display label. */
		public final String label;
		/** Unit printed after the numbers: "m" for metres, "" for a count. */
		public final String unit;
		/** One-line hint. */
		public final String hint;
		/** Raw stat units per displayed unit (walking counts centimetres). */
		public final int divisor;
		/**
		 * Null until the first stats() call, then the same list is returned for the rest of the
		 * run.
		 */
		private List<Stat<?>> stats; // built lazily

		Kind(String label, String unit, String hint, int divisor) {
			this.label = label;
			this.unit = unit;
			this.hint = hint;
			this.divisor = divisor;
		}

		/**
		 * Builds the list on first use rather than in the constructor, so registries and tags are
		 * read when progress is first asked for, not when the enum loads.
		 */
		List<Stat<?>> stats() {
			if (stats == null) {
				List<Stat<?>> out = new ArrayList<>();
				Consumer<Identifier> custom = id -> out.add(Stats.CUSTOM.get(id));
				switch (this) {
					case WALK -> { custom.accept(Stats.WALK_ONE_CM); custom.accept(Stats.SPRINT_ONE_CM); }
					case TRAVEL -> {
						for (Identifier id : new Identifier[]{Stats.WALK_ONE_CM, Stats.SPRINT_ONE_CM,
								Stats.SWIM_ONE_CM, Stats.BOAT_ONE_CM, Stats.HORSE_ONE_CM, Stats.MINECART_ONE_CM,
								Stats.AVIATE_ONE_CM, Stats.PIG_ONE_CM, Stats.HAPPY_GHAST_ONE_CM,
								Stats.WALK_ON_WATER_ONE_CM, Stats.WALK_UNDER_WATER_ONE_CM, Stats.CROUCH_ONE_CM}) {
							custom.accept(id);
						}
					}
					case JUMP -> custom.accept(Stats.JUMP);
					// Every entity type whose category is MONSTER adds its own kill stat.
					case SLAY -> BuiltInRegistries.ENTITY_TYPE.forEach(t -> {
						if (t.getCategory() == MobCategory.MONSTER)
							out.add(Stats.ENTITY_KILLED.get(t));
					});
					case DAMAGE -> custom.accept(Stats.DAMAGE_DEALT);
					// Any item with a food component counts, so each use of one adds to the bar.
					case EAT -> BuiltInRegistries.ITEM.forEach(i -> {
						if (i.components().has(DataComponents.FOOD)) out.add(Stats.ITEM_USED.get(i));
					});
					case LOGS -> blocks(out, BlockTags.LOGS);
					case STONE -> {
						for (Block b : new Block[]{Blocks.STONE, Blocks.COBBLESTONE, Blocks.DEEPSLATE,
								Blocks.COBBLED_DEEPSLATE, Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE,
								Blocks.TUFF, Blocks.NETHERRACK, Blocks.BLACKSTONE, Blocks.SANDSTONE}) {
							out.add(Stats.BLOCK_MINED.get(b));
						}
					}
					case ORES -> {
						for (TagKey<Block> tag : List.of(BlockItemTags.COAL_ORES.block(),
								BlockItemTags.IRON_ORES.block(), BlockItemTags.COPPER_ORES.block(),
								BlockItemTags.GOLD_ORES.block(), BlockItemTags.REDSTONE_ORES.block(),
								BlockItemTags.LAPIS_ORES.block(), BlockItemTags.DIAMOND_ORES.block(),
								BlockItemTags.EMERALD_ORES.block())) {
							blocks(out, tag);
						}
						out.add(Stats.BLOCK_MINED.get(Blocks.NETHER_QUARTZ_ORE));
						out.add(Stats.BLOCK_MINED.get(Blocks.NETHER_GOLD_ORE));
					}
					case CROPS -> blocks(out, BlockTags.CROPS);
					case BREED -> custom.accept(Stats.ANIMALS_BRED);
					// One crafted stat per registered item; this is the largest list of any kind.
					case CRAFT -> BuiltInRegistries.ITEM.forEach(i -> out.add(Stats.ITEM_CRAFTED.get(i)));
					case TORCHES -> {
						out.add(Stats.ITEM_CRAFTED.get(Items.TORCH));
						out.add(Stats.ITEM_CRAFTED.get(Items.SOUL_TORCH));
						out.add(Stats.ITEM_CRAFTED.get(Items.COPPER_TORCH));
					}
					case CHESTS -> { custom.accept(Stats.OPEN_CHEST); custom.accept(Stats.OPEN_BARREL); }
					case FISH -> custom.accept(Stats.FISH_CAUGHT);
				}
				stats = out;
			}
			return stats;
		}

		/**
		 * Adds the mined stat for every block in the tag; a tag with no entries adds nothing.
		 */
		private static void blocks(List<Stat<?>> out, TagKey<Block> tag) {
			for (Holder<Block> h : BuiltInRegistries.BLOCK.getTagOrEmpty(tag)) {
				out.add(Stats.BLOCK_MINED.get(h.value()));
			}
		}

		/** How many stat keys this kind sums. */
		public int statCount() {
			return stats().size();
		}

		/** Raw progress summed across all the kind's stats, capped at Integer.MAX_VALUE. */
		public int read(ServerPlayer player) {
			// Summed as a long so many large stats cannot wrap before the clamp below.
			long sum = 0;
			for (Stat<?> stat : stats()) sum += player.getStats().getValue(stat);
			return (int) Math.min(Integer.MAX_VALUE, sum);
		}
	}

	/** One quest on the board. Goals are scaled by the questScale config value,
	 *  so the whole week can be made easier or harder in one place. */
	public record Task(Kind kind, int goal) {
		/**
		 * Reads the config on every call, so a changed questScale applies straight away.
		 */
		public int scaledGoal() {
			return scaledGoal(SLConfig.get().questScale);
		}

		/** Goal with an explicit multiplier, never below 1. */
		public int scaledGoal(float scale) {
			// Rounded to the nearest whole number, then raised to at least 1: goal 50 at scale 0.5
			// gives 25, and goal 1 at scale 0.2 rounds to 0 and becomes 1.
			return Math.max(1, Math.round(goal * scale));
		}
	}

	public record Day(String name, Task... tasks) {}

	/** The seven days of the week, four quests each. */
	public static final Day[] WEEK = {
			new Day("Preparation to Become Strong",
					new Task(Kind.WALK, 1000), new Task(Kind.JUMP, 50), new Task(Kind.SLAY, 5), new Task(Kind.EAT, 3)),
			new Day("The Woodcutter's Discipline",
					new Task(Kind.LOGS, 32), new Task(Kind.CRAFT, 16), new Task(Kind.WALK, 500), new Task(Kind.SLAY, 3)),
			new Day("Descent into the Depths",
					new Task(Kind.STONE, 64), new Task(Kind.ORES, 6), new Task(Kind.TORCHES, 8), new Task(Kind.SLAY, 5)),
			new Day("The Hunter's Instinct",
					new Task(Kind.SLAY, 10), new Task(Kind.DAMAGE, 60), new Task(Kind.JUMP, 40), new Task(Kind.EAT, 3)),
			new Day("Harvest of the Weak",
					new Task(Kind.CROPS, 16), new Task(Kind.BREED, 2), new Task(Kind.FISH, 2), new Task(Kind.WALK, 500)),
			new Day("Path of the Explorer",
					new Task(Kind.TRAVEL, 2000), new Task(Kind.ORES, 8), new Task(Kind.CHESTS, 5), new Task(Kind.SLAY, 5)),
			new Day("Trial of the Shadow",
					new Task(Kind.SLAY, 12), new Task(Kind.DAMAGE, 100), new Task(Kind.WALK, 1500), new Task(Kind.JUMP, 60))
	};

	/** Length of one Minecraft day in ticks. */
	public static final int DAY_TICKS = 24000;

	/**
	 * floorMod wraps any integer onto the week, including negatives: 7 gives day 0 and -1 gives
	 * the last day.
	 */
	public static Day day(int weekday) {
		return WEEK[Math.floorMod(weekday, WEEK.length)];
	}

	public static String dayLabel(int weekday) {
		// Shown one-based: weekday 8 reads "Day 2/7".
		return "Day " + (Math.floorMod(weekday, WEEK.length) + 1) + "/" + WEEK.length;
	}
}
