// Stand-in for Minecraft's net.minecraft.client.OptionInstance: one option value with get()/set().
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    /**
     * Final, with no set(), unlike the game's option.
     */
    private final T value;

    /** Stand-in only constructor (the game's also takes tooltip, value set and codec). */
    public OptionInstance(String captionKey, T initialValue) {
        this.caption = Component.translatable(captionKey);
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    @Override
    public String toString() {
        return caption.getString();
    }
}
