// Stand-in for Minecraft's Font; not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide. */
public class Font {
    private static final int CHAR = 6;

    public int width(String text) {
        return text.length() * CHAR;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Wraps at word boundaries so no line is wider than maxWidth; a longer word is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(seq(line.toString()));
                    line.setLength(0);
                }
                while (word.length() > max) {
                    lines.add(seq(word.substring(0, max)));
                    word = word.substring(max);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(seq(line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence seq(String text) {
        return FormattedCharSequence.forward(text);
    }
}
