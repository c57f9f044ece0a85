// Stand-in for net.minecraft.advancements.DisplayInfo (Minecraft 1.21.1): how an advancement is shown
// (title, type). The real one also has a description, an icon, a background and flags.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final AdvancementType type;

    /** Stand-in only constructor. */
    public DisplayInfo(Component title, AdvancementType type) {
        this.title = title;
        this.type = type;
    }

    public Component getTitle() {
        return this.title;
    }

    public AdvancementType getType() {
        return this.type;
    }
}
