// Part of the stand-in host (not Minecraft): the one place where what the client is shown is printed.
package standin;

import java.util.ArrayList;
import java.util.List;

/** Prints each line the player is shown ("[chat] ...", "[sound] ...") and keeps it for tests. */
public final class HostLog {
    private static final List<String> LINES = new ArrayList<>();

    private HostLog() {}

    public static synchronized void print(String line) {
        System.out.println(line);
        LINES.add(line);
    }

    /** Every line printed so far, in order. */
    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
