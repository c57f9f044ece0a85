package org.obdavo.board.emoji;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Board;
import org.jetbrains.annotations.Nullable;

/**
 * Index of Unicode emoji loaded from {@code assets/board/emoji/emojis.json}. Each emoji is
 * assigned a private-use codepoint that the emoji font maps to its glyph.
 */
public final class EmojiRegistry {

    /** Resource id of the emoji font. */
    public static final ResourceLocation FONT = Board.id("emoji");

    /** First private-use codepoint; emoji {@code i} uses codepoint {@code PUA_BASE + i}. */
    public static final int PUA_BASE = 0xF0000;

    private static final Pattern MARKS =
            Pattern.compile("\\p{M}+");

    /** Lower-cases and strips combining marks after NFD-normalizing ("Café" -> "cafe") so
     *  shortcodes stay typeable. */
    public static String norm(String s) {
        // Used for both stored names and queries, so lookups match regardless of case and accents.
        return MARKS.matcher(Normalizer.normalize(
                        s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD))
                .replaceAll("");
    }

    private static final int HIDDEN_GROUP = 9;

    private static volatile EmojiRegistry instance;

    public static final class Emoji {
        public final int index;
        public final String[] names;
        public final int group;
        public final boolean base;

        /** The Unicode sequence this emoji stands for. */
        public String sequence = "";

        /** The index-derived private-use codepoint carrying this glyph. */
        public final String glyph;

        private Component component;

        Emoji(int index, String[] names, int group, boolean base) {
            this.index = index;
            this.names = names;
            this.group = group;
            this.base = base;
            // Glyph codepoint comes from the list position, so emoji order in the JSON fixes each
            // emoji's glyph.
            glyph = new String(Character.toChars(PUA_BASE + index));
        }

        public String primaryName() {
            return names[0];
        }

        /** The chat component drawing this emoji. */
        public Component component() {
            if (component == null) {
                component = Component.literal(glyph)
                        .withStyle(Style.EMPTY.withFont(FONT));
            }
            return component;
        }
    }

    public static EmojiRegistry get() {
        EmojiRegistry r = instance;
        if (r == null) {
            // Double-checked with a volatile field, so the index loads once even with concurrent
            // callers.
            synchronized (EmojiRegistry.class) {
                if (instance == null) {
                    instance = load();
                }
                r = instance;
            }
        }
        return r;
    }

    public final List<Emoji> all = new ArrayList<>();
    public final List<String> groups = new ArrayList<>();
    /** Base emojis bucketed by group, for the picker. */
    public final List<List<Emoji>> byGroup = new ArrayList<>();

    private final Map<String, Emoji> byName = new HashMap<>();            // norm(shortcode) -> emoji
    /** Full emoji sequence (including alternates) -> emoji, for longest-match decoding. */
    private final Map<String, Emoji> bySequence = new HashMap<>();
    private int maxSequence = 1;

    private EmojiRegistry() {
    }

    private static EmojiRegistry load() {
        EmojiRegistry reg = new EmojiRegistry();
        String path = "/assets/board/emoji/emojis.json";
        try (InputStream in = EmojiRegistry.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("missing " + path);
            }
            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();

            for (JsonElement g : root.getAsJsonArray("groups")) {
                reg.groups.add(g.getAsString());
            }
            // Only groups below the hidden one get picker buckets, regardless of how many names
            // the JSON lists.
            for (int i = 0; i < HIDDEN_GROUP; i++) {
                reg.byGroup.add(new ArrayList<>());
            }

            JsonArray arr = root.getAsJsonArray("emojis");
            for (int i = 0; i < arr.size(); i++) {
                JsonArray e = arr.get(i).getAsJsonArray();
                JsonArray nameArr = e.get(1).getAsJsonArray();
                // An emoji with no names still gets a generated fallback name, which any listed
                // name overwrites.
                String[] names = new String[Math.max(1, nameArr.size())];
                names[0] = "emoji_" + i;
                for (int n = 0; n < nameArr.size(); n++) {
                    names[n] = nameArr.get(n).getAsString();
                }
                Emoji emoji = new Emoji(i, names, e.get(2).getAsInt(), e.get(3).getAsInt() == 1);
                emoji.sequence = hexToString(e.get(0).getAsString());
                reg.all.add(emoji);
                // Only base emojis from visible groups appear in the picker; all others stay
                // reachable by sequence or name.
                if (emoji.base && emoji.group < HIDDEN_GROUP) {
                    reg.byGroup.get(emoji.group).add(emoji);
                }
                // Primary sequence is added before alternates; on duplicates the first emoji
                // loaded keeps the sequence.
                reg.putSequence(hexToString(e.get(0).getAsString()), emoji);
                if (e.size() > 4) {
                    for (JsonElement alt : e.get(4).getAsJsonArray()) {
                        reg.putSequence(hexToString(alt.getAsString()), emoji);
                    }
                }
            }

            // primary names win over alias collisions (alias-only lookup would otherwise pick
            // whichever emoji happened to list the alias first)
            for (Emoji e : reg.all) {
                reg.byName.putIfAbsent(norm(e.names[0]), e);
            }
            for (Emoji e : reg.all) {
                for (int n = 1; n < e.names.length; n++) {
                    reg.byName.putIfAbsent(norm(e.names[n]), e);
                }
            }
            Board.LOGGER.info("Loaded {} emojis", reg.all.size());
        } catch (Exception ex) {
            Board.LOGGER.error("Could not load emoji index", ex);
        }
        return reg;
    }

    private void putSequence(String seq, Emoji e) {
        bySequence.putIfAbsent(seq, e);
        // Tracks the longest sequence in codepoints to bound the match loop.
        maxSequence = Math.max(maxSequence, seq.codePointCount(0, seq.length()));
    }

    private static String hexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (String part : hex.split("-")) {
            // Dash-separated hex codepoints, one per part, become the sequence text.
            sb.appendCodePoint(Integer.parseInt(part, 16));
        }
        return sb.toString();
    }

    @Nullable
    public Emoji byShortcode(String name) {
        return byName.get(norm(name));
    }

    public record Match(Emoji emoji, int length) {
    }

    /**
     * Longest sequence starting at {@code i} that names a known emoji, or null if none does.
     * Gated so plain text doesn't pay a scan per character: below U+00A9 only '#', '*' and
     * digits followed by an emoji/keycap selector attempt a match, and the range between
     * U+00AE and U+203C is skipped.
     */
    @Nullable
    public Match matchAt(String s, int i) {
        int cp = s.codePointAt(i);
        if (cp < 0xA9) {
            if (cp != '#' && cp != '*' && (cp < '0' || cp > '9')) return null;
            // digits/#/* only lead an emoji when an emoji/keycap selector follows right
            // after; a bare "5" or "#" is plain text.
            if (i + 1 >= s.length()) return null;
            char n = s.charAt(i + 1);
            // Checks one char after the lead; a following selector is required, so a bare digit
            // never matches.
            if (n != 0xFE0F && n != 0x20E3) return null;
        } else if (cp > 0xAE && cp < 0x203C) {
            return null; // other early symbols aren't bare emojis
        }

        int remaining = s.codePointCount(i, s.length());
        // Tries longest first so a full multi-codepoint sequence wins over its leading emoji.
        for (int len = Math.min(maxSequence, remaining); len >= 1; len--) {
            int end = s.offsetByCodePoints(i, len);
            Emoji e = bySequence.get(s.substring(i, end));
            if (e != null) {
                // Length is in chars, not codepoints, so the caller can advance by it directly.
                return new Match(e, end - i);
            }
        }
        return null;
    }

    /** Emojis whose names contain {@code query} (case-insensitive), capped for sanity. */
    public List<Emoji> search(String query) {
        String q = norm(query.replace(":", "").trim());
        // shortcode prefix matches rank above substring matches
        List<Emoji> starts = new ArrayList<>(), contains = new ArrayList<>();
        // A query of only colons or spaces returns nothing rather than every emoji.
        if (q.isEmpty()) return starts;
        for (Emoji e : all) {
            boolean s = false, c = false;
            for (String n : e.names) {
                String nn = norm(n);
                if (nn.startsWith(q)) {
                    s = true;
                    break;
                }
                if (nn.contains(q)) c = true;
            }
            if (s) starts.add(e);
            else if (c) contains.add(e);
            // Stops once over 600 matches; the cap counts both ranks together.
            if (starts.size() + contains.size() > 600) break;
        }
        starts.addAll(contains);
        return starts;
    }

    /** Emoji for a shortcode without the colons. */
    @Nullable
    public Emoji find(String shortcode) {
        return byShortcode(shortcode);
    }
}
