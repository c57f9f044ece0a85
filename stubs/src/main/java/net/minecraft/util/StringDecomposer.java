// Stand-in for net.minecraft.util.StringDecomposer (Minecraft 1.21.1): walks strings code point by code point,
// optionally reading section-sign formatting codes into the style.
package net.minecraft.util;

import java.util.Optional;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringDecomposer {
    private static final int REPLACEMENT_CHAR = 0xFFFD;

    /** Every code point in the given style; a lone surrogate becomes U+FFFD. */
    public static boolean iterate(String text, Style style, FormattedCharSink sink) {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c)) {
                if (i + 1 >= length) {
                    return sink.accept(i, style, REPLACEMENT_CHAR);
                }
                char low = text.charAt(i + 1);
                if (Character.isLowSurrogate(low)) {
                    if (!sink.accept(i, style, Character.toCodePoint(c, low))) {
                        return false;
                    }
                    i++;
                } else if (!sink.accept(i, style, REPLACEMENT_CHAR)) {
                    return false;
                }
            } else if (Character.isLowSurrogate(c)) {
                if (!sink.accept(i, style, REPLACEMENT_CHAR)) {
                    return false;
                }
            } else if (!sink.accept(i, style, c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean iterateFormatted(String text, int offset, Style style, FormattedCharSink sink) {
        return iterateFormatted(text, offset, style, style, sink);
    }

    /** Like iterate, but a section sign and its code change the style (RESET goes back to resetStyle) and are not emitted. */
    public static boolean iterateFormatted(String text, int offset, Style currentStyle, Style resetStyle, FormattedCharSink sink) {
        int length = text.length();
        Style style = currentStyle;
        for (int i = offset; i < length; i++) {
            char c = text.charAt(i);
            if (c == ChatFormatting.PREFIX_CODE) {
                if (i + 1 >= length) {
                    break;
                }
                ChatFormatting format = ChatFormatting.getByCode(text.charAt(i + 1));
                if (format != null) {
                    style = format == ChatFormatting.RESET ? resetStyle : style.applyLegacyFormat(format);
                }
                i++;
            } else if (Character.isHighSurrogate(c)) {
                if (i + 1 >= length) {
                    return sink.accept(i, style, REPLACEMENT_CHAR);
                }
                char low = text.charAt(i + 1);
                if (Character.isLowSurrogate(low)) {
                    if (!sink.accept(i, style, Character.toCodePoint(c, low))) {
                        return false;
                    }
                    i++;
                } else if (!sink.accept(i, style, REPLACEMENT_CHAR)) {
                    return false;
                }
            } else if (Character.isLowSurrogate(c)) {
                if (!sink.accept(i, style, REPLACEMENT_CHAR)) {
                    return false;
                }
            } else if (!sink.accept(i, style, c)) {
                return false;
            }
        }
        return true;
    }

    /** Every styled piece of the text, with section-sign codes read inside each piece. */
    public static boolean iterateFormatted(FormattedText text, Style style, FormattedCharSink sink) {
        return text.visit((pieceStyle, piece) -> iterateFormatted(piece, 0, pieceStyle, sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), style).isEmpty();
    }

}
