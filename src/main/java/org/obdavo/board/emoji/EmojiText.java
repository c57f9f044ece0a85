package org.obdavo.board.emoji;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.obdavo.board.client.ClientConfig;

/**
 * Formats user text with emoji rendered as emoji glyphs, caching the converted components.
 * Emoji lines render 4px taller, so callers that own their line layout should use
 * {@link #lineHeight} instead of the font's fixed line height.
 */
public final class EmojiText {

    private static final int MAX_CACHED = 512;

    private record Entry(Component component, boolean hasEmoji) {
    }

    /**
     * Access order plus removeEldestEntry makes this an LRU cache of at most 512 texts.
     */
    private static final Map<String, Entry> CACHE =
            new LinkedHashMap<String, Entry>(64, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, EmojiText.Entry> eldest) {
                    return size() > MAX_CACHED;
                }
            };

    public static final int EXTRA_LINE = 4;

    private static Entry entry(String text) {
        Entry e = CACHE.get(text);
        if (e == null) {
            Component plain = Component.literal(text);
            Component converted = EmojiTextProcessor.transform(plain);
            // The processor returns the same instance when nothing matched, so identity tells
            // whether any emoji was found.
            e = new Entry(converted, converted != plain);
            CACHE.put(text, e);
        }
        return e;
    }

    /** The text as a component with emoji mapped to emoji glyphs. */
    public static Component format(String text) {
        if (text == null || text.isEmpty()) {
            return Component.empty();
        }
        // With emojis off the cache is bypassed, so toggling never serves stale converted text.
        if (!ClientConfig.ENABLE_EMOJIS.get()) {
            return Component.literal(text);
        }
        return entry(text).component();
    }

    /** Whether the text contains any emoji (and the toggle is on). */
    public static boolean hasEmoji(String text) {
        if (text == null || text.isEmpty() || !ClientConfig.ENABLE_EMOJIS.get()) {
            return false;
        }
        return entry(text).hasEmoji();
    }

    /** The font's line height, plus 4px when the text contains emoji. */
    public static int lineHeight(Font font, String text) {
        // Emoji lines need EXTRA_LINE (4px) more than the font's height.
        return font.lineHeight + (hasEmoji(text) ? EXTRA_LINE : 0);
    }

    private EmojiText() {
    }
}
