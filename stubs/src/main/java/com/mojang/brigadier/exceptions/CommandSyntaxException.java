// Stand-in for Brigadier's CommandSyntaxException; not the real class.
package com.mojang.brigadier.exceptions;

/** A command line that cannot run; the message is what the player is told. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
