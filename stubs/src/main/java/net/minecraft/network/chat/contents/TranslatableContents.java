// Stand-in for net.minecraft.network.chat.contents.TranslatableContents (Minecraft 1.21.1): text looked up by
// key in the current Language, with %s / %1$s / %% placeholders filled from the arguments.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** The translated format split into literal parts and arguments (a bad format gives the format itself). */
    private List<FormattedText> decompose() {
        // Looked up and split again on every visit, where Minecraft caches the parts until the
        // language changes.
        Language language = Language.getInstance();
        String format = this.fallback != null ? language.getOrDefault(this.key, this.fallback) : language.getOrDefault(this.key);
        List<FormattedText> parts = new ArrayList<>();
        try {
            Matcher m = FORMAT_PATTERN.matcher(format);
            int next = 0;
            int pos = 0;
            while (m.find(pos)) {
                if (m.start() > pos) {
                    // Here and for the tail below, a chunk with a stray '%' (as in "50% off ") is
                    // kept; Minecraft instead rejects the format and shows it unfilled.
                    parts.add(FormattedText.of(format.substring(pos, m.start())));
                }
                String conversion = m.group(2);
                if ("%".equals(conversion) && m.group(1) == null) {
                    parts.add(FormattedText.of("%"));
                } else if ("s".equals(conversion)) {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    parts.add(this.getArgument(index));
                } else {
                    throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
                }
                pos = m.end();
            }
            if (pos < format.length()) {
                parts.add(FormattedText.of(format.substring(pos)));
            }
        } catch (IllegalArgumentException e) {
            parts.clear();
            parts.add(FormattedText.of(format));
        }
        return parts;
    }

    private FormattedText getArgument(int index) {
        if (index < 0 || index >= this.args.length) {
            throw new IllegalArgumentException("Invalid index " + index + " for '" + this.key + "'");
        }
        Object arg = this.args[index];
        if (arg instanceof Component component) {
            return component;
        }
        return FormattedText.of(arg == null ? "null" : arg.toString());
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : this.decompose()) {
            Optional<T> r = part.visit(consumer, style);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : this.decompose()) {
            Optional<T> r = part.visit(consumer);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TranslatableContents t && t.key.equals(this.key)
                && Objects.equals(t.fallback, this.fallback) && Arrays.equals(t.args, this.args);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * this.key.hashCode() + Objects.hashCode(this.fallback)) + Arrays.hashCode(this.args);
    }

    @Override
    public String toString() {
        // Minecraft also prints fallback='...' when one is set; this stub never does.
        return "translation{key='" + this.key + "', args=" + Arrays.toString(this.args) + "}";
    }
}
