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
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            if (!sink.accept(i, style, codePointAt(text, i))) {
                return false;
            }
        }
        return true;
    }

    /** Like iterate, but a section sign and its code change the style (RESET goes back to the given style) and are not emitted. */
    private static boolean iterateFormatted(String text, Style resetStyle, FormattedCharSink sink) {
        Style style = resetStyle;
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            if (text.charAt(i) == ChatFormatting.PREFIX_CODE) {
                if (i + 1 >= text.length()) {
                    break;
                }
                ChatFormatting format = ChatFormatting.getByCode(text.charAt(++i));
                if (format != null) {
                    style = format == ChatFormatting.RESET ? resetStyle : style.applyLegacyFormat(format);
                }
            } else if (!sink.accept(i, style, codePointAt(text, i))) {
                return false;
            }
        }
        return true;
    }

    private static int codePointAt(String text, int i) {
        int codePoint = text.codePointAt(i);
        return Character.isBmpCodePoint(codePoint) && Character.isSurrogate((char) codePoint) ? REPLACEMENT_CHAR : codePoint;
    }

    /** Every styled piece of the text, with section-sign codes read inside each piece. */
    public static boolean iterateFormatted(FormattedText text, Style style, FormattedCharSink sink) {
        return text.visit((pieceStyle, piece) -> iterateFormatted(piece, pieceStyle, sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), style).isEmpty();
    }

}
