// Stand-in for Minecraft's net.minecraft.client.gui.Font: a fixed-advance font (every character 6 px wide, a
// "§x" formatting code takes none, line height 9) with the game's word wrap, keeping each character's style.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Stand-in only: the advance of every character, in GUI pixels. */
    public static final int CHAR_ADVANCE = 6;

    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(this);

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** One character with its style, as laid out. */
    private record Cell(int codePoint, Style style) {
    }

    /** Marks each "§" and the character after it: they take no width. */
    private static boolean[] formatting(List<Cell> cells) {
        boolean[] f = new boolean[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).codePoint() == '\u00a7') {
                f[i] = true;
                if (i + 1 < cells.size()) {
                    f[++i] = true;
                }
            }
        }
        return f;
    }

    private static int widthOf(List<Cell> cells) {
        int w = 0;
        for (boolean f : formatting(cells)) {
            if (!f) {
                w += CHAR_ADVANCE;
            }
        }
        return w;
    }

    private static List<Cell> cells(String s, Style style) {
        List<Cell> out = new ArrayList<>();
        s.codePoints().forEach(cp -> out.add(new Cell(cp, style)));
        return out;
    }

    private static List<Cell> cells(FormattedText text) {
        List<Cell> out = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> out.add(new Cell(cp, style)));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    private static List<Cell> cells(FormattedCharSequence seq) {
        List<Cell> out = new ArrayList<>();
        seq.accept((index, style, cp) -> {
            out.add(new Cell(cp, style));
            return true;
        });
        return out;
    }

    public int width(String text) {
        if (text == null) {
            return 0;
        }
        return widthOf(cells(text, Style.EMPTY));
    }

    public int width(FormattedText text) {
        return widthOf(cells(text));
    }

    public int width(FormattedCharSequence text) {
        return widthOf(cells(text));
    }

    /** Stand-in only (used by StringSplitter): the style of the character {@code x} pixels into the line, or null. */
    public Style styleAtWidth(FormattedCharSequence text, int x) {
        List<Cell> c = cells(text);
        boolean[] f = formatting(c);
        int w = 0;
        for (int i = 0; i < c.size(); i++) {
            if (f[i]) {
                continue;
            }
            w += CHAR_ADVANCE;
            if (w > x) {
                return c.get(i).style();
            }
        }
        return null;
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    /** The longest start (or end, when {@code tail}) of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        List<Cell> c = cells(text, Style.EMPTY);
        boolean[] f = formatting(c);
        int n = c.size();
        int count = 0;
        int w = 0;
        for (int k = 0; k < n; k++) {
            int i = tail ? n - 1 - k : k;
            int cw = f[i] ? 0 : CHAR_ADVANCE;
            if (w + cw > maxWidth) {
                break;
            }
            w += cw;
            count++;
        }
        int startCp = tail ? n - count : 0;
        int endCp = tail ? n : count;
        return text.substring(text.offsetByCodePoints(0, startCp), text.offsetByCodePoints(0, endCp));
    }

    /**
     * Word wrap like the game: lines break at '\n', else after the last space that fits (the space is dropped),
     * else before the first character that does not fit. Each character keeps its style.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return split(cells(text), maxWidth);
    }

    private static List<FormattedCharSequence> split(List<Cell> all, int maxWidth) {
        boolean[] f = formatting(all);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        int n = all.size();
        boolean endedWithNewline = false;
        while (start < n) {
            int width = 0;
            int lastSpace = -1;
            boolean hadWidth = false;
            int breakAt = -1;
            int skip = 0;
            for (int i = start; i < n; i++) {
                int cp = all.get(i).codePoint();
                if (cp == '\n') {
                    breakAt = i;
                    skip = 1;
                    break;
                }
                if (cp == ' ') {
                    lastSpace = i;
                }
                int cw = f[i] ? 0 : CHAR_ADVANCE;
                width += cw;
                if (hadWidth && width > maxWidth) {
                    if (lastSpace != -1) {
                        breakAt = lastSpace;
                        skip = 1;
                    } else {
                        breakAt = i;
                        skip = 0;
                    }
                    break;
                }
                hadWidth |= cw != 0;
            }
            if (breakAt < 0) {
                lines.add(sequence(all.subList(start, n)));
                endedWithNewline = false;
                start = n;
                break;
            }
            lines.add(sequence(all.subList(start, breakAt)));
            endedWithNewline = all.get(breakAt).codePoint() == '\n' && skip == 1;
            start = breakAt + skip;
        }
        if (endedWithNewline && start >= n) {
            lines.add(FormattedCharSequence.EMPTY);
        }
        return lines;
    }

    private static FormattedCharSequence sequence(List<Cell> cells) {
        List<Cell> copy = List.copyOf(cells);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) {
                Cell c = copy.get(i);
                if (!sink.accept(i, c.style(), c.codePoint())) {
                    return false;
                }
            }
            return true;
        };
    }
}
