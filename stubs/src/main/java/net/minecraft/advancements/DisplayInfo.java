// Stand-in for net.minecraft.advancements.DisplayInfo (Minecraft 1.21.1): how an advancement is shown
// (title, description, type). The real one also has an icon, a background and flags.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final Component description;
    private final AdvancementType type;

    /** Stand-in only constructor. */
    public DisplayInfo(Component title, Component description, AdvancementType type) {
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public Component getTitle() {
        return this.title;
    }

    public Component getDescription() {
        return this.description;
    }

    public AdvancementType getType() {
        return this.type;
    }
}
