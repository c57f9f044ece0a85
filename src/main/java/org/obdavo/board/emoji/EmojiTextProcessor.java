package org.obdavo.board.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Turns text containing emojis — Unicode sequences or {@code :alias:} shortcodes — into styled
 * {@link Component}s that render those emojis as glyphs of the emoji font.
 */
public final class EmojiTextProcessor {

    /** Returns {@code in} with every emoji restyled to the emoji font; returns {@code in} unchanged if no emoji found. */
    public static Component transform(Component in) {
        String plain = in.getString();
        // Avoids walking the component tree for strings that cannot contain a shortcode or an
        // emoji sequence.
        if (!mayContainEmoji(plain)) return in; // cheap guard
        EmojiRegistry reg = EmojiRegistry.get();
        MutableComponent out = Component.empty();
        // Array so the lambda can set it; when nothing matched, the original component is returned
        // with its structure untouched.
        boolean[] changed = {false};
        in.visit((style, text) -> {
            append(reg, text, style, out, changed);
            // An empty Optional continues the visit through every styled segment.
            return Optional.empty();
        }, Style.EMPTY);
        return changed[0] ? out : in;
    }

    /**
     * Expands {@code :alias:} shortcodes known to the registry to their Unicode sequences;
     * unknown ones are left as they are.
     */
    public static String shortcodesToUnicode(String s) {
        if (s == null || s.indexOf(':') < 0) return s;
        EmojiRegistry reg = EmojiRegistry.get();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c == ':') {
                int end = s.indexOf(':', i + 1);
                // Requires a non-empty name of at most 100 chars. On a miss, only the first colon
                // is emitted, so its closing colon can start the next shortcode.
                if (end > i + 1 && end - i - 1 <= 100) {
                    EmojiRegistry.Emoji e = reg.byShortcode(s.substring(i + 1, end));
                    if (e != null) {
                        sb.append(e.sequence);
                        i = end + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Replaces glyph codepoints of registry emojis with their {@link EmojiRegistry.Emoji#sequence}.
     * Other codepoints are passed through unchanged.
     */
    public static String glyphsToUnicode(String s) {
        EmojiRegistry reg = EmojiRegistry.get();
        // Same glyph block as the text area: 0xF0000 plus the registry index.
        int max = EmojiRegistry.PUA_BASE + reg.all.size();
        StringBuilder sb = null; // lazy — most strings have no glyphs
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            int n = Character.charCount(cp);
            if (cp >= EmojiRegistry.PUA_BASE && cp < max) {
                // Copies the glyph-free prefix only once the first glyph is found.
                if (sb == null) sb = new StringBuilder(s.substring(0, i));
                sb.append(reg.all.get(cp - EmojiRegistry.PUA_BASE).sequence);
            } else if (sb != null) sb.appendCodePoint(cp);
            i += n;
        }
        return sb == null ? s : sb.toString();
    }

    /**
     * Returns {@code in} with every emoji glyph codepoint rendered in the emoji font.
     * Returns {@code in} unchanged when no glyph found.
     */
    public static FormattedCharSequence styleGlyphs(FormattedCharSequence in) {
        int max = EmojiRegistry.PUA_BASE + EmojiRegistry.get().all.size();
        List<FormattedCharSequence> parts = new ArrayList<>();
        boolean[] any = {false};
        in.accept((index, style, cp) -> {
            if (cp >= EmojiRegistry.PUA_BASE && cp < max) {
                any[0] = true;
                // Each codepoint becomes its own part, so the original style is kept per character
                // and only the font is changed for glyphs.
                parts.add(FormattedCharSequence.codepoint(cp, style.withFont(EmojiRegistry.FONT)));
            } else {
                parts.add(FormattedCharSequence.codepoint(cp, style));
            }
            return true;
        });
        return any[0] ? FormattedCharSequence.composite(parts) : in;
    }

    /** Cheap pre-check: could {@code s} contain an emoji we should tokenise? */
    private static boolean mayContainEmoji(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Any char above 0xA8 counts, including surrogates, so supplementary-plane emoji are
            // caught.
            if (c == ':' || c > 0xA8) return true; // shortcode, or anything from © upwards
            // Digits, '#' and '*' can begin keycap sequences, so they also count.
            if ((c >= '0' && c <= '9') || c == '#' || c == '*') return true; // keycap lead-in
        }
        return false;
    }

    private static void append(EmojiRegistry reg, String s, Style style, MutableComponent out, boolean[] changed) {
        StringBuilder plain = new StringBuilder();
        for (int i = 0, len = s.length(); i < len; ) {
            char c = s.charAt(i);
            // Shortcodes are tried before Unicode matching; an unknown alias falls through as a
            // plain colon and the scan continues after it.
            if (c == ':') { // :alias: shortcode
                int end = s.indexOf(':', i + 1);
                if (end > i + 1 && end - i - 1 <= 100) {
                    EmojiRegistry.Emoji e = reg.byShortcode(s.substring(i + 1, end));
                    if (e != null) {
                        flush(plain, style, out);
                        out.append(emojiComponent(e, style));
                        changed[0] = true;
                        i = end + 1;
                        continue;
                    }
                }
                plain.append(c); // lone colon
                i++;
                continue;
            }
            EmojiRegistry.Match m = reg.matchAt(s, i); // Unicode sequence
            if (m != null) {
                flush(plain, style, out);
                out.append(emojiComponent(m.emoji(), style));
                changed[0] = true;
                // Skips the whole matched sequence, which may span several codepoints.
                i += m.length();
                continue;
            }
            int cp = s.codePointAt(i); // ordinary character
            plain.appendCodePoint(cp);
            i += Character.charCount(cp);
        }
        flush(plain, style, out);
    }

    private static void flush(StringBuilder plain, Style style, MutableComponent out) {
        // Plain text keeps the segment's own style; empty runs add no component.
        if (plain.length() == 0) return;
        out.append(Component.literal(plain.toString()).withStyle(style));
        plain.setLength(0);
    }

    private static Component emojiComponent(EmojiRegistry.Emoji e, Style style) {
        // Keep the surrounding style, but render in the emoji font, un-obfuscated, and give it
        // the :primaryName: hover unless a hover is already set.
        Style s = style.withFont(EmojiRegistry.FONT).withObfuscated(false);
        if (s.getHoverEvent() == null) {
            s = s.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    Component.literal(":" + e.primaryName() + ":")));
        }
        return Component.literal(e.glyph).withStyle(s);
    }

    private EmojiTextProcessor() {}
}
