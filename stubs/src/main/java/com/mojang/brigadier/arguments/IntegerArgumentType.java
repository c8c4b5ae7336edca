// Stand-in for Brigadier's IntegerArgumentType; not the real class.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    /**
     * Parses the whole word with Integer.parseInt, so "+5" gives 5, where Brigadier reads from a
     * StringReader and rejects it.
     */
    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a whole number but found '" + word + "'");
        }
        if (value < min) throw new CommandSyntaxException("Number " + value + " is below the minimum " + min);
        if (value > max) throw new CommandSyntaxException("Number " + value + " is above the maximum " + max);
        return value;
    }
}
