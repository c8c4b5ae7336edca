/*
 * Runs the one-use System items on the server: use() does nothing on the client, turns away
 * players who are not awakened (the orb excepted), then switches on kind. Each branch uses up the
 * stack only once its effect has happened. Any branch that does not return early ends in
 * PlayerDataManager.sync, so changes to mana, stat points or level reach the client. openRandomBox
 * rolls the random box's prize. The tooltip reads the same kind and rank fields as use().
 */
package dev.telralor.item;

import dev.telralor.SLConfig;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.net.Payloads;
import dev.telralor.registry.ModItems;
import dev.telralor.registry.ModSounds;
import dev.telralor.system.Notify;
import dev.telralor.system.Rank;
import dev.telralor.system.SystemEngine;
import dev.telralor.world.DungeonManager;
import dev.telralor.world.GateManager;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The System's one-use grants: magic cores (absorb for XP), the random
 * reward box, Holy Water of Life, the job-change key and the instance
 * dungeon key, plus the held orb which has no use action.
 */
public class SystemItem extends Item {

    public enum Kind { MAGIC_CORE, RANDOM_BOX, HOLY_WATER, JOB_CHANGE_KEY, DUNGEON_KEY, ORB }

    /**
     * XP granted per core, indexed by rank; its six entries cover ranks 0 to 5, and any other rank
     * throws in use() and in the tooltip. A rank 3 core, for example, gives 450 XP.
     */
    private static final int[] CORE_XP = {25, 70, 180, 450, 1100, 3200};

    private final Kind kind;
    /**
     * Used only by magic cores: it indexes CORE_XP and Rank.byId, sets the mana gain and decides
     * the glint.
     */
    private final int rank;

    public SystemItem(Properties properties, Kind kind, int rank) {
        super(properties);
        this.kind = kind;
        this.rank = rank;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The enchantment glint shows on the orb, on holy water, and on magic cores of rank 4 and
        // above.
        return kind == Kind.ORB || kind == Kind.HOLY_WATER || (kind == Kind.MAGIC_CORE && rank >= 4);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client nothing changes: the orb passes, and every other kind reports SUCCESS so
        // the hand swings while the server does the real work.
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) {
            return kind == Kind.ORB ? InteractionResult.PASS : InteractionResult.SUCCESS;
        }
        PlayerData d = PlayerDataManager.get(sp);
        // This check comes before the switch, so a refused player keeps the item, and no sync is
        // sent.
        if (!d.awakened && kind != Kind.ORB) {
            sp.sendOverlayMessage(Component.literal("Only a Player can use this.").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        switch (kind) {
            case MAGIC_CORE -> {
                SystemEngine.addXp(sp, CORE_XP[rank]);
                // Mana rises by 20 + rank × 20, capped at maxMana(). Rank 2 gives 20 + 40 = 60.
                d.mana = Math.min(d.maxMana(), d.mana + 20 + rank * 20f);
                sl.sendParticles(ParticleTypes.ENCHANT, sp.getX(), sp.getY() + 1, sp.getZ(), 30, 0.4, 0.6, 0.4, 0.4);
                sl.playSound(null, sp.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.2f);
                sp.sendOverlayMessage(Component.literal("Absorbed " + Rank.byId(rank).letter + "-Rank magic core: +"
                        + CORE_XP[rank] + " XP").withStyle(ChatFormatting.AQUA));
                stack.consume(1, sp);
            }
            case RANDOM_BOX -> {
                // The box is used up before its prize is rolled and handed out.
                stack.consume(1, sp);
                openRandomBox(sp, d);
            }
            case HOLY_WATER -> {
                sp.setHealth(sp.getMaxHealth());
                d.mana = d.maxMana();
                sp.removeAllEffects();
                sp.getFoodData().eat(20, 1.0f);
                sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, sp.getX(), sp.getY() + 1, sp.getZ(), 30, 0.5, 0.8, 0.5, 0.0);
                Notify.send(sp, Payloads.Notify.INFO, "HOLY WATER OF LIFE",
                        "Every ailment has been cured. HP and MP fully restored.");
                stack.consume(1, sp);
            }
            case JOB_CHANGE_KEY -> {
                // Both refusals return FAIL before consuming, so the key is kept and the sync is
                // skipped.
                if (d.isNecromancer()) {
                    Notify.send(sp, Payloads.Notify.INFO, "SYSTEM", "You have already completed your Job Change.");
                    return InteractionResult.FAIL;
                }
                if (d.level < SLConfig.get().jobChangeLevel) {
                    Notify.send(sp, Payloads.Notify.WARNING, "SYSTEM", "Reach Lv. " + SLConfig.get().jobChangeLevel
                            + " to begin the Job Change quest.");
                    return InteractionResult.FAIL;
                }
                // The key is used up only if startJobChange reports success. A false result still
                // reaches the sync and SUCCESS below.
                if (DungeonManager.startJobChange(sp)) {
                    stack.consume(1, sp);
                }
            }
            case DUNGEON_KEY -> {
                // The gate spot is 4 blocks ahead along the player's yaw, with pitch fixed at 0 so
                // the offset stays level.
                Vec3 pos = sp.position().add(Vec3.directionFromRotation(0, sp.getYRot()).scale(4.0));
                int r = GateManager.rankForLevel(d.level, sp.getRandom());
                // The key is kept if spawnGate returns null.
                if (GateManager.spawnGate(sl, pos, r, false, sp) != null) {
                    stack.consume(1, sp);
                    Notify.send(sp, Payloads.Notify.QUEST, "INSTANCE DUNGEON",
                            "A " + Rank.byId(r).letter + "-Rank instance dungeon has opened before you.");
                }
            }
            // The orb returns before the sync, since it changes nothing.
            case ORB -> { return InteractionResult.PASS; }
        }
        PlayerDataManager.sync(sp);
        return InteractionResult.SUCCESS;
    }

    private static void openRandomBox(ServerPlayer sp, PlayerData d) {
        RandomSource rnd = sp.getRandom();
        float roll = rnd.nextFloat();
        ItemStack reward;
        String text;
        // The single roll in [0,1) falls into bands: below 0.04 the dagger (4%), below 0.10 holy
        // water (6%), below 0.25 a dungeon key (15%), below 0.35 two stat points (10%), and
        // otherwise cores (65%). A roll of 0.30, for example, grants the stat points.
        if (roll < 0.04f) {
            reward = new ItemStack(ModItems.BARUKA_DAGGER);
            text = "Baruka's Dagger";
        } else if (roll < 0.10f) {
            reward = new ItemStack(ModItems.HOLY_WATER);
            text = "Holy Water of Life";
        } else if (roll < 0.25f) {
            reward = new ItemStack(ModItems.DUNGEON_KEY);
            text = "Instance Dungeon Key";
        } else if (roll < 0.35f) {
            d.statPoints += 2;
            reward = ItemStack.EMPTY;
            text = "+2 Stat Points";
        } else {
            // The rank is clamped to 0–5 so it always indexes MAGIC_CORES. nextInt(3) gives 0–2,
            // so the stack holds 1 to 3 cores.
            int r = Math.min(5, Math.max(0, GateManager.rankForLevel(d.level, rnd)));
            reward = new ItemStack(ModItems.MAGIC_CORES[r], 1 + rnd.nextInt(3));
            text = reward.getCount() + "x " + Rank.byId(r).letter + "-Rank Magic Core";
        }
        // The stat-point prize is EMPTY and skips this step. When the inventory refuses the prize,
        // it is dropped at the player instead.
        if (!reward.isEmpty() && !sp.getInventory().add(reward)) sp.drop(reward, false);
        sp.level().playSound(null, sp.blockPosition(), ModSounds.SYSTEM, SoundSource.PLAYERS, 1.0f, 1.4f);
        Notify.send(sp, Payloads.Notify.QUEST, "RANDOM BOX", "You obtained: " + text);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        String line = switch (kind) {
            case MAGIC_CORE -> "Absorb to gain " + CORE_XP[rank] + " XP and restore MP.";
            case RANDOM_BOX -> "A reward from the System. What's inside?";
            case HOLY_WATER -> "Cures every ailment. Fully restores HP and MP.";
            case JOB_CHANGE_KEY -> "Opens the Job Change dungeon. Survive the knights... and their commander.";
            case DUNGEON_KEY -> "Opens a gate matched to your level, anywhere.";
            // The orb's bonuses are only described here; no code in this class applies them.
            case ORB -> "Held in either hand: +15% Shadow Extraction chance, +30% Ruler's Authority damage.";
        };
        builder.accept(Component.literal(line).withStyle(ChatFormatting.GRAY));
    }
}
