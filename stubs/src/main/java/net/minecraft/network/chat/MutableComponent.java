// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft 1.21.1): a component whose style and
// siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;
    private FormattedCharSequence visualOrderText = FormattedCharSequence.EMPTY;
    private Language decomposedWith;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    public static MutableComponent create(ComponentContents contents) {
        return new MutableComponent(contents, new ArrayList<>(), Style.EMPTY);
    }

    @Override
    public ComponentContents getContents() {
        return this.contents;
    }

    @Override
    public List<Component> getSiblings() {
        return this.siblings;
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) {
        return this.append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> modifier) {
        return this.setStyle(modifier.apply(this.getStyle()));
    }

    public MutableComponent withStyle(Style style) {
        return this.setStyle(style.applyTo(this.getStyle()));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return this.setStyle(this.getStyle().applyFormats(formats));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return this.setStyle(this.getStyle().applyFormat(format));
    }

    /** Laid out again when the language changed; the sequence keeps every character's style. */
    @Override
    public FormattedCharSequence getVisualOrderText() {
        Language language = Language.getInstance();
        if (this.decomposedWith != language) {
            this.visualOrderText = language.getVisualOrder(this);
            this.decomposedWith = language;
        }
        return this.visualOrderText;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MutableComponent c && this.contents.equals(c.contents)
                && this.style.equals(c.style) && this.siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.contents, this.style, this.siblings);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.contents.toString());
        // Style and siblings get separate brackets here; Minecraft puts both in one bracket, split
        // by a comma and a space.
        if (!this.style.isEmpty()) {
            sb.append("[style=").append(this.style).append(']');
        }
        if (!this.siblings.isEmpty()) {
            sb.append("[siblings=").append(this.siblings).append(']');
        }
        return sb.toString();
    }
}
