package org.obdavo.board.emoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * Text input that stores emoji glyph codepoints directly in its buffer and draws them in the
 * emoji font, with its own wrapping, cursor and scrolling.
 *
 * <p>The buffer is raw text with {@code \n} between paragraphs (control characters and the
 * {@code §} colour introducer are dropped on input). Positions are plain {@link String} indices
 * into {@link #value}.</p>
 */
public class EmojiTextArea extends AbstractWidget {

    /**
     * Inset in pixels between the border and the text on every side; textWidth and visibleLines
     * both subtract it twice.
     */
    private static final int PAD = 4;
    private static final int LINE_H = 13;
    private static final int TOP_EXTRA = 4; // vertical inset inside the border

    private final Font font;
    private final Component placeholder;
    /**
     * Widths keyed by codepoint. An entry is never evicted, and a width cached here does not
     * change if the font or the registry changes later.
     */
    private final Map<Integer, Integer> widthCache = new HashMap<>();
    /** start/end indices into {@link #value} per visual line (hard, newline-delimited, then soft-wrapped). */
    private final List<int[]> lines = new ArrayList<>();

    private String value = "";
    private int cursor;
    private int scroll;   // first visible visual line
    private int hscroll;  // horizontal pixel offset (single-line only)
    /**
     * Pixel column kept across consecutive Up/Down presses so the caret returns to its column
     * after passing a shorter line; -1 means "take it from the current caret".
     */
    private int preferredX = -1;
    /**
     * Width that lines was built for; ensureWrap rebuilds when the widget has been resized.
     */
    private int wrappedWidth = -1;
    private long focusedTime = Util.getMillis();
    private boolean singleLine;
    /**
     * Codepoint limit, not a char limit; zero or negative means unlimited.
     */
    private int maxChars;

    public EmojiTextArea(Font font, int x, int y, int width, int height, Component placeholder) {
        super(x, y, width, height, placeholder);
        this.font = font;
        this.placeholder = placeholder;
        rewrap();
    }

    // ---- configuration ---------------------------------------------------

    /** Newlines are dropped from the value and it is scrolled horizontally instead of wrapped. */
    public EmojiTextArea setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        // The new mode changes what sanitize keeps, so the existing text is filtered again; this
        // also moves the caret to the end.
        setValue(value); // re-sanitize
        return this;
    }

    public EmojiTextArea setMaxChars(int maxChars) {
        this.maxChars = maxChars;
        setValue(value);
        return this;
    }

    public int charCount() {
        return value.codePointCount(0, value.length());
    }

    // ---- content ---------------------------------------------------------

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        // Sanitize runs before limit, so dropped characters do not use up the allowance.
        this.value = limit(sanitize(text == null ? "" : text), 0);
        // The caret goes to the end of the new text, and both scroll offsets reset before the
        // rewrap.
        this.cursor = value.length();
        this.hscroll = 0;
        this.scroll = 0;
        this.preferredX = -1;
        rewrap();
        ensureCursorVisible();
    }

    /** Inserts text at the cursor, preserving surrounding text. */
    public void insertText(String text) {
        // The room left is measured against the whole current value. For example, with maxChars 10
        // and 8 codepoints present, only the first 2 codepoints of the insert are kept.
        String t = limit(sanitize(text), charCount());
        if (t.isEmpty()) return;
        // The cursor is always a char index on a codepoint boundary, so this splice never breaks a
        // surrogate pair.
        value = value.substring(0, cursor) + t + value.substring(cursor);
        cursor += t.length();
        preferredX = -1;
        rewrap();
        ensureCursorVisible();
    }

    /** Strips control characters and colour escapes and (in single-line mode) drops newlines, keeping typed emoji intact. */
    private String sanitize(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each UTF-16 unit is tested on its own. Surrogate halves are at or above 0x20, so
            // supplementary-plane glyphs pass through whole.
            if (c == '\n' && !singleLine) {
                sb.append(c);
            } else if (c >= 0x20 && c != 0x7F && c != 0xA7) {
                sb.append(c); // drop controls and the § colour introducer
            }
        }
        return sb.toString();
    }

    /** Clamps {@code s} so the total codepoint count (including {@code already} existing) stays within {@link #maxChars}. */
    private String limit(String s, int already) {
        if (maxChars <= 0) return s;
        int room = Math.max(0, maxChars - already);
        if (s.codePointCount(0, s.length()) <= room) return s;
        // Cuts on a codepoint boundary so a surrogate pair is never split.
        return s.substring(0, s.offsetByCodePoints(0, room));
    }

    // ---- glyph helpers ---------------------------------------------------

    private static boolean isGlyph(int cp) {
        // Glyph codepoints form a contiguous private-use block starting at 0xF0000, with one
        // codepoint per registry emoji in registry order.
        return cp >= EmojiRegistry.PUA_BASE
                && cp < EmojiRegistry.PUA_BASE + EmojiRegistry.get().all.size();
    }

    /** Display width of a single codepoint. */
    private int cpWidth(int cp) {
        // Emoji glyphs measure in the emoji font, plain codepoints in the default font.
        return widthCache.computeIfAbsent(cp,
                c -> font.width(piece(c)));
    }

    private static Component piece(int cp) {
        String s = new String(Character.toChars(cp));
        return isGlyph(cp)
                ? Component.literal(s).withStyle(Style.EMPTY.withFont(EmojiRegistry.FONT))
                : Component.literal(s);
    }

    private int rangeWidth(int from, int to) {
        int w = 0;
        for (int i = from; i < to; ) {
            int cp = value.codePointAt(i);
            w += cpWidth(cp);
            i += Character.charCount(cp);
        }
        return w;
    }

    /** A visual line as a component, splitting emoji codepoints into the glyph run and plain runs. */
    private Component lineComponent(int from, int to) {
        MutableComponent out = Component.empty();
        StringBuilder run = new StringBuilder();
        boolean runGlyph = false;
        for (int i = from; i < to; ) {
            int cp = value.codePointAt(i);
            boolean g = isGlyph(cp);
            if (run.length() > 0 && g != runGlyph) {
                out.append(runComponent(run.toString(), runGlyph));
                run.setLength(0);
            }
            runGlyph = g;
            run.appendCodePoint(cp);
            i += Character.charCount(cp);
        }
        if (run.length() > 0) out.append(runComponent(run.toString(), runGlyph));
        return out;
    }

    private static Component runComponent(String s, boolean glyph) {
        MutableComponent c = Component.literal(s);
        return glyph ? c.withStyle(Style.EMPTY.withFont(EmojiRegistry.FONT)) : c;
    }

    // ---- layout / wrapping ----------------------------------------------

    private int textWidth() {
        // Keeps at least 8 px for text; the extra pixel leaves room for the caret after the last
        // character.
        return Math.max(8, width - PAD * 2 - 1); // reserve cursor column
    }

    private int visibleLines() {
        // Always at least one line, so scroll arithmetic stays valid on very short widgets.
        return Math.max(1, (height - PAD * 2 - TOP_EXTRA) / LINE_H);
    }

    private void ensureWrap() {
        if (wrappedWidth != width) rewrap();
    }

    private void rewrap() {
        wrappedWidth = width;
        lines.clear();
        int n = value.length();
        int start = 0;
        while (true) {
            int nl = value.indexOf('\n', start);
            int segEnd = nl < 0 ? n : nl;
            wrapSegment(start, segEnd);
            if (nl < 0) break;
            start = nl + 1;
        }
        // After the text shrinks, scroll is clamped so the last page stays full rather than
        // showing empty space.
        scroll = Mth.clamp(scroll, 0, Math.max(0, lines.size() - visibleLines()));
    }

    /** Breaks one newline-free segment {@code [start,end)} into width-bounded lines. */
    private void wrapSegment(int start, int end) {
        if (start >= end) {
            // An empty segment, such as an empty buffer or consecutive newlines, still gets a
            // zero-length line, so lines is never empty.
            lines.add(new int[]{start, start});
            return;
        }
        if (singleLine) {
            lines.add(new int[]{start, end});
            return;
        }
        int maxW = textWidth();
        int ls = start;
        int w = 0;
        int lastSpace = -1;
        for (int i = start; i < end; ) {
            int cp = value.codePointAt(i);
            int cw = cpWidth(cp);
            // The i > ls check forces at least one codepoint onto each line, even one wider than
            // maxW, so the loop always advances.
            if (w + cw > maxW && i > ls) {
                // Breaks after the last space when it lies past the line start; otherwise the word
                // is split at i. The space stays at the end of the earlier line.
                int brk = lastSpace > ls ? lastSpace + 1 : i;
                lines.add(new int[]{ls, brk});
                ls = brk;
                i = brk;
                w = 0;
                lastSpace = -1;
                continue;
            }
            if (cp == ' ') lastSpace = i;
            w += cw;
            i += Character.charCount(cp);
        }
        lines.add(new int[]{ls, end});
    }

    private int lineOf(int pos) {
        for (int i = 0; i < lines.size(); i++) {
            int[] l = lines.get(i);
            // Ranges are half-open, so a position equal to l[1] needs the boundary rule below.
            if (pos >= l[0] && pos < l[1]) return i;
            if (pos == l[1]) {
                // End of this line: if the next line is soft-wrapped and begins at the same index,
                // the position belongs to the next line. Otherwise (newline boundary, or no next
                // line) it stays on this one.
                boolean softWrapped = i + 1 < lines.size() && lines.get(i + 1)[0] == pos;
                if (!softWrapped) return i;
            }
        }
        // Fallback for positions past every range; this is also the line chosen at the very end of
        // the text.
        return Math.max(0, lines.size() - 1);
    }

    /** String index within a line whose origin is {@code line[0]}, for a target pixel x. */
    private int indexAtX(int[] line, int x) {
        int acc = 0;
        int i = line[0];
        while (i < line[1]) {
            int cp = value.codePointAt(i);
            int cw = cpWidth(cp);
            // Rounds to the nearer boundary. For example, with a 10 px glyph at acc 0, an x of 5
            // gives the index before it and an x of 6 gives the index after.
            if (acc + cw / 2 >= x) break; // snap to the nearer boundary
            acc += cw;
            i += Character.charCount(cp);
        }
        // On a soft-wrapped line the position line[1] belongs to the next line in lineOf, so the
        // caret stops one codepoint short to stay on this row, as End does.
        if (i == line[1] && i > line[0] && i < value.length() && value.charAt(i) != '\n') {
            i -= Character.charCount(value.codePointBefore(i));
        }
        return i;
    }

    private void ensureCursorVisible() {
        int li = lineOf(cursor);
        int vis = visibleLines();
        if (li < scroll) scroll = li;
        if (li >= scroll + vis) scroll = li - vis + 1;
        scroll = Mth.clamp(scroll, 0, Math.max(0, lines.size() - vis));
        if (singleLine) {
            int inner = textWidth();
            int cx = rangeWidth(lines.get(0)[0], cursor);
            // Scrolls just far enough that the caret sits at the right edge of the inner width.
            if (cx - hscroll > inner) hscroll = cx - inner;
            if (cx < hscroll) hscroll = cx;
            hscroll = Math.max(0, hscroll);
        }
    }

    // ---- rendering -------------------------------------------------------

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ensureWrap();
        int x = getX(), y = getY();
        // border + fill
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x, y, x + width, y + height, 0xFF000000);

        if (value.isEmpty() && !isFocused()) {
            g.drawString(font, placeholder, x + PAD, y + PAD, 0xFF777777, false);
            return;
        }

        g.enableScissor(x + 1, y + 1, x + width - 1, y + height - 1);
        int vis = visibleLines();
        // Draws one extra line past the visible count so a partial last row is shown; the scissor
        // clips it.
        for (int i = scroll; i < lines.size() && i < scroll + vis + 1; i++) {
            int[] l = lines.get(i);
            int ly = y + PAD + TOP_EXTRA + (i - scroll) * LINE_H;
            if (l[1] > l[0]) {
                g.drawString(font, lineComponent(l[0], l[1]), x + PAD - hscroll, ly, 0xFFE0E0E0, false);
            }
        }

        // blinking caret
        if (isFocused() && ((Util.getMillis() - focusedTime) / 300L) % 2 == 0) {
            int li = lineOf(cursor);
            if (li >= scroll && li < scroll + vis + 1) {
                int cx = x + PAD - hscroll + rangeWidth(lines.get(li)[0], cursor);
                int cy = y + PAD + TOP_EXTRA + (li - scroll) * LINE_H;
                // The bar spans from 4 px above the text baseline row to 3 px short of the next
                // row.
                g.fill(cx, cy - 4, cx + 1, cy + LINE_H - 3, 0xFFD0D0D0);
            }
        }
        g.disableScissor();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, placeholder);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused) focusedTime = Util.getMillis();
    }

    // ---- input -----------------------------------------------------------

    private boolean canEdit() {
        return visible && active && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canEdit()) return false;
        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canEdit()) return false;
        ensureWrap();
        if (Screen.isPaste(keyCode)) {
            // Carriage returns are removed so CRLF clipboard text becomes single newlines instead
            // of being dropped one character at a time.
            insertText(Minecraft.getInstance().keyboardHandler.getClipboard().replace("\r", ""));
            return true;
        }
        switch (keyCode) {
            // Enter inserts a newline (dropped by sanitize in single-line mode).
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                insertText("\n");
                return true;
            }
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    // Steps back a whole codepoint so a surrogate-pair glyph is removed in one
                    // press.
                    int prev = cursor - Character.charCount(value.codePointBefore(cursor));
                    value = value.substring(0, prev) + value.substring(cursor);
                    cursor = prev;
                    afterEdit();
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    int next = cursor + Character.charCount(value.codePointAt(cursor));
                    value = value.substring(0, cursor) + value.substring(next);
                    afterEdit();
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                if (cursor > 0) cursor -= Character.charCount(value.codePointBefore(cursor));
                moved();
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                if (cursor < value.length()) cursor += Character.charCount(value.codePointAt(cursor));
                moved();
                return true;
            }
            case GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN -> {
                int li = lineOf(cursor);
                int target = keyCode == GLFW.GLFW_KEY_UP ? li - 1 : li + 1;
                if (target >= 0 && target < lines.size()) {
                    // Only the first vertical move records the column; later moves reuse it.
                    if (preferredX < 0) preferredX = rangeWidth(lines.get(li)[0], cursor);
                    cursor = indexAtX(lines.get(target), preferredX);
                    ensureCursorVisible();
                    focusedTime = Util.getMillis();
                }
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                cursor = lines.get(lineOf(cursor))[0];
                moved();
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                int li = lineOf(cursor);
                int[] l = lines.get(li);
                // On a soft-wrapped line, the position l[1] belongs to the next line in lineOf, so
                // End stops one codepoint short to stay on this row.
                boolean soft = li + 1 < lines.size() && lines.get(li + 1)[0] == l[1];
                cursor = soft && l[1] > l[0]
                        ? l[1] - Character.charCount(value.codePointBefore(l[1]))
                        : l[1];
                moved();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    private void afterEdit() {
        preferredX = -1;
        rewrap();
        ensureCursorVisible();
        focusedTime = Util.getMillis();
    }

    private void moved() {
        preferredX = -1;
        ensureCursorVisible();
        focusedTime = Util.getMillis();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        ensureWrap();
        // The +PAD and -PAD cancel, so rows are measured from the top plus TOP_EXTRA.
        int row = (int) ((mouseY - (getY() + PAD + TOP_EXTRA - PAD)) / LINE_H) + scroll;
        // Clicks below the text land on the last line.
        row = Mth.clamp(row, 0, lines.size() - 1);
        cursor = indexAtX(lines.get(row), (int) (mouseX - (getX() + PAD)) + hscroll);
        preferredX = -1;
        focusedTime = Util.getMillis();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!visible || !isMouseOver(mouseX, mouseY)) return false;
        // Moves one line per wheel event whatever the delta's size, and stays within the
        // scrollable range.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, lines.size() - visibleLines()));
        return true;
    }
}
