// Stand-in for net.minecraft.world.item.CreativeModeTab (Minecraft 1.21.1): a tab of the creative inventory.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final Type type;

    /** Stand-in only constructor (the real tabs come from a builder and a registry). */
    public CreativeModeTab(Component displayName, Type type) {
        this.displayName = displayName;
        this.type = type;
    }

    public Component getDisplayName() {
        return this.displayName;
    }

    public Type getType() {
        return this.type;
    }

    public enum Type {
        CATEGORY,
        INVENTORY,
        HOTBAR,
        SEARCH
    }
}
