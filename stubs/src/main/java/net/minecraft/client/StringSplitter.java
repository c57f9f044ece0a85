// Stand-in for Minecraft's net.minecraft.client.StringSplitter: measuring on top of the stand-in Font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) {
        this.font = font;
    }

    /** The style of the character found {@code width} pixels into the line, or null past its end. */
    public Style componentStyleAtWidth(FormattedCharSequence text, int width) {
        return font.styleAtWidth(text, width);
    }
}
