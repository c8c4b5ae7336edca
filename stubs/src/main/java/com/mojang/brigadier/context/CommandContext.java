// Stand-in for Brigadier's CommandContext; not the real class.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

/** The source of a command and the argument values parsed from its line. */
public final class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No argument '" + name + "' in this command");
        return type.cast(value);
    }

    /** Set by the dispatcher as it parses the line. */
    public void putArgument(String name, Object value) {
        arguments.put(name, value);
    }
}
