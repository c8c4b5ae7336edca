/*
 * Registers a /telralor command tree, limited to sources with gamemaster permission, whose
 * subcommands edit the calling player's system state directly. Each branch resolves the command's
 * own player and then reads or changes that player's PlayerData through PlayerDataManager. It then
 * either hands the work to SystemEngine, GateManager or PenaltyZone, or flags the player for a
 * client sync. Most branches pass through awakened first, so the player is awakened on demand
 * before any change, while reset replaces the whole data object instead.
 */
package dev.telralor.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.telralor.SLConfig;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.system.DailyQuests;
import dev.telralor.system.SystemEngine;
import dev.telralor.world.GateManager;
import dev.telralor.world.PenaltyZone;

import java.util.Arrays;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class SLCommands {
    private SLCommands() {
    }

    /**
     * Registration runs through the Fabric command callback, so the tree is built whenever the
     * server registers commands. Each executes returns 1 as its success count. Every branch calls
     * getPlayerOrException, so each fails with a command error when run from a non-player source
     * such as the console.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, env) -> dispatcher.register(
            Commands.literal("telralor").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("awaken").executes(c -> {
                    SystemEngine.awaken(c.getSource().getPlayerOrException());
                    return 1;
                }))
                .then(Commands.literal("xp").then(Commands.argument("amount", IntegerArgumentType.integer(1))
                    .executes(c -> {
                        ServerPlayer p = awakened(c);
                        SystemEngine.addXp(p, IntegerArgumentType.getInteger(c, "amount"));
                        return 1;
                    })))
                .then(Commands.literal("level").then(Commands.argument("level", IntegerArgumentType.integer(1, 100))
                    .executes(c -> {
                        ServerPlayer p = awakened(c);
                        PlayerData d = PlayerDataManager.get(p);
                        int target = IntegerArgumentType.getInteger(c, "level");
                        // Raising the level goes through addXp rather than assigning it, so
                        // addXp's own level-up handling still runs. The needed XP is xpToNext
                        // summed from the current level up to target minus one, less the XP
                        // already held; level 1 with 0 XP to target 3 sums 28 + 42 = 70.
                        if (target > d.level) {
                            int xp = 0;
                            for (int l = d.level; l < target; l++) {
                                xp += PlayerData.xpToNext(l);
                            }
                            // The shortfall is divided by the configured xpMultiplier, rounded up
                            // and raised by 1, so with a multiplier of 1 the example above passes
                            // 71.
                            SystemEngine.addXp(p, (int) Math.ceil((xp - d.xp)
                                / SLConfig.get().xpMultiplier) + 1);
                        } else {
                            // Equal or lower targets are set directly, and XP is cleared while
                            // stats and stat points already granted stay as they are.
                            d.level = target;
                            d.xp = 0;
                            PlayerDataManager.sync(p);
                        }
                        return 1;
                    })))
                .then(Commands.literal("points").then(Commands.argument("amount", IntegerArgumentType.integer(1))
                    .executes(c -> {
                        ServerPlayer p = awakened(c);
                        PlayerDataManager.get(p).statPoints += IntegerArgumentType.getInteger(c, "amount");
                        PlayerDataManager.sync(p);
                        return 1;
                    })))
                .then(Commands.literal("jobchange").executes(c -> {
                    SystemEngine.completeJobChange(awakened(c));
                    return 1;
                }))
                .then(Commands.literal("gate").then(Commands.argument("rank", IntegerArgumentType.integer(0, 5))
                    .executes(c -> gate(c, false))
                    .then(Commands.argument("red", BoolArgumentType.bool()).executes(c -> gate(c,
                        BoolArgumentType.getBool(c, "red"))))))
                .then(Commands.literal("quest")
                    .then(Commands.literal("complete").executes(c -> {
                        ServerPlayer p = awakened(c);
                        PlayerData d = PlayerDataManager.get(p);
                        DailyQuests.Task[] tasks = DailyQuests.day(d.weekday()).tasks();
                        for (int i = 0; i < tasks.length; i++) {
                            // Lowers each of today's baselines in qBase by the task's scaled goal
                            // times its kind's divisor. qProg is not written here, and at most
                            // four tasks fit qBase.
                            d.qBase[i] -= tasks[i].scaledGoal() * tasks[i].kind().divisor;
                        }
                        return 1;
                    }))
                    .then(Commands.literal("penalty").executes(c -> {
                        ServerPlayer p = awakened(c);
                        PlayerData d = PlayerDataManager.get(p);
                        // Restarts the quest for the day number already stored, then sends the
                        // player into the penalty zone.
                        SystemEngine.startQuest(p, d, d.qDayNum);
                        PenaltyZone.begin(p, d);
                        return 1;
                    })))
                .then(Commands.literal("mana").executes(c -> {
                    ServerPlayer p = awakened(c);
                    PlayerData d = PlayerDataManager.get(p);
                    // Refills mana to the INT-derived cap and clears every skill cooldown at once.
                    d.mana = d.maxMana();
                    Arrays.fill(d.cooldowns, 0);
                    PlayerDataManager.sync(p);
                    return 1;
                }))
                .then(Commands.literal("reset").executes(c -> {
                    // Takes the player without awakened, so the fresh PlayerData stays unawakened
                    // with every field back at its default.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    p.setAttached(PlayerDataManager.DATA, new PlayerData());
                    PlayerDataManager.sync(p);
                    c.getSource().sendSuccess(() -> Component.literal(
                        "System data reset. Rejoin to see the awakening again."), false);
                    return 1;
                }))));
    }

    /**
     * Awakens the player only if needed, so callers can rely on awakened state, and an already
     * awakened player is left untouched.
     */
    private static ServerPlayer awakened(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        if (!PlayerDataManager.get(p).awakened) {
            SystemEngine.awaken(p);
        }
        return p;
    }

    private static int gate(CommandContext<CommandSourceStack> ctx, boolean red) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // Pitch 0 makes the direction horizontal, so the gate lands 5 blocks ahead along the
        // player's facing at foot height, however far up or down they look.
        Vec3 pos = p.position().add(Vec3.directionFromRotation(0F, p.getYRot()).scale(5D));
        GateManager.spawnGate(p.level(), pos,
            IntegerArgumentType.getInteger(ctx, "rank"), red, p);
        return 1;
    }
}
