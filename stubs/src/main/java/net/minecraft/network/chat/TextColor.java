// Stand-in for net.minecraft.network.chat.TextColor (Minecraft 1.21.1): an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** Null for a format code that is not a colour. */
    public static TextColor fromLegacyFormat(ChatFormatting format) {
        // A new instance each call; Minecraft returns one shared instance per colour from a
        // prebuilt map.
        return format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
    }

    public String serialize() {
        return this.name != null ? this.name : String.format("#%06X", this.value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor c && c.value == this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.serialize();
    }
}
