// Stand-in for net.minecraft.network.chat.Style (Minecraft 1.21.1): the immutable style of a piece of text
// (colour, bold/italic/underlined/strikethrough/obfuscated, click and hover events, insertion, font).
// Unset fields (null) inherit from the parent style.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final String insertion;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent, String insertion,
                  ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    private static Style create(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                                Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent, String insertion,
                                ResourceLocation font) {
        Style s = new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
        return s.equals(EMPTY) ? EMPTY : s;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public ClickEvent getClickEvent() {
        return this.clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return this.hoverEvent;
    }

    public String getInsertion() {
        return this.insertion;
    }

    public ResourceLocation getFont() {
        return this.font != null ? this.font : DEFAULT_FONT;
    }

    /**
     * This and the other with-methods build a new Style here even when the value is unchanged;
     * Minecraft returns the same instance in that case, so identity checks differ while equals
     * agrees.
     */
    public Style withColor(TextColor color) {
        return create(color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    public Style withColor(ChatFormatting format) {
        return this.withColor(format != null ? TextColor.fromLegacyFormat(format) : null);
    }

    public Style withBold(Boolean bold) {
        return create(this.color, bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    public Style withItalic(Boolean italic) {
        return create(this.color, this.bold, italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    public Style withUnderlined(Boolean underlined) {
        return create(this.color, this.bold, this.italic, underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    public Style withStrikethrough(Boolean strikethrough) {
        return create(this.color, this.bold, this.italic, this.underlined, strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    public Style withObfuscated(Boolean obfuscated) {
        return create(this.color, this.bold, this.italic, this.underlined, this.strikethrough, obfuscated, this.clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return create(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return create(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, hoverEvent, this.insertion, this.font);
    }

    public Style withInsertion(String insertion) {
        return create(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent, insertion, this.font);
    }

    public Style withFont(ResourceLocation font) {
        return create(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.hoverEvent, this.insertion, font);
    }

    /** Adds one format: a colour replaces the colour, a style code switches that style on, RESET clears all. */
    public Style applyFormat(ChatFormatting format) {
        switch (format) {
            case OBFUSCATED:
                return this.withObfuscated(true);
            case BOLD:
                return this.withBold(true);
            case STRIKETHROUGH:
                return this.withStrikethrough(true);
            case UNDERLINE:
                return this.withUnderlined(true);
            case ITALIC:
                return this.withItalic(true);
            case RESET:
                return EMPTY;
            default:
                return this.withColor(format);
        }
    }

    /** Like a section-sign code in text: a colour also switches every style off. */
    public Style applyLegacyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return create(TextColor.fromLegacyFormat(format), false, false, false, false, false, this.clickEvent, this.hoverEvent, this.insertion, this.font);
        }
        return this.applyFormat(format);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) {
            // Formats after a RESET still apply here; Minecraft returns EMPTY as soon as it meets
            // a RESET, so applyFormats(RESET, BOLD) gives a bold style here but EMPTY there.
            s = s.applyFormat(f);
        }
        return s;
    }

    /** This style over the parent: every field this style leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) {
            return parent;
        }
        if (parent == EMPTY) {
            return this;
        }
        return create(
                this.color != null ? this.color : parent.color,
                this.bold != null ? this.bold : parent.bold,
                this.italic != null ? this.italic : parent.italic,
                this.underlined != null ? this.underlined : parent.underlined,
                this.strikethrough != null ? this.strikethrough : parent.strikethrough,
                this.obfuscated != null ? this.obfuscated : parent.obfuscated,
                this.clickEvent != null ? this.clickEvent : parent.clickEvent,
                this.hoverEvent != null ? this.hoverEvent : parent.hoverEvent,
                this.insertion != null ? this.insertion : parent.insertion,
                this.font != null ? this.font : parent.font);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Style s
                && Objects.equals(this.color, s.color)
                && Objects.equals(this.bold, s.bold)
                && Objects.equals(this.italic, s.italic)
                && Objects.equals(this.underlined, s.underlined)
                && Objects.equals(this.strikethrough, s.strikethrough)
                && Objects.equals(this.obfuscated, s.obfuscated)
                && Objects.equals(this.clickEvent, s.clickEvent)
                && Objects.equals(this.hoverEvent, s.hoverEvent)
                && Objects.equals(this.insertion, s.insertion)
                && Objects.equals(this.font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated,
                this.clickEvent, this.hoverEvent, this.insertion, this.font);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        if (this.color != null) sb.append("color=").append(this.color).append(',');
        if (this.bold != null) sb.append("bold=").append(this.bold).append(',');
        if (this.italic != null) sb.append("italic=").append(this.italic).append(',');
        if (this.underlined != null) sb.append("underlined=").append(this.underlined).append(',');
        if (this.strikethrough != null) sb.append("strikethrough=").append(this.strikethrough).append(',');
        if (this.obfuscated != null) sb.append("obfuscated=").append(this.obfuscated).append(',');
        if (this.clickEvent != null) sb.append("clickEvent=").append(this.clickEvent).append(',');
        if (this.hoverEvent != null) sb.append("hoverEvent=").append(this.hoverEvent).append(',');
        if (this.insertion != null) sb.append("insertion=").append(this.insertion).append(',');
        if (this.font != null) sb.append("font=").append(this.font).append(',');
        if (sb.length() > 1) sb.setLength(sb.length() - 1);
        return sb.append('}').toString();
    }
}
