// Stand-in for Minecraft's Language; not the real class. The host fills the table from the lang files.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public static void load(Map<String, String> entries) { INSTANCE.table.putAll(entries); }

    /** A missing key reads as the key itself. */
    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
