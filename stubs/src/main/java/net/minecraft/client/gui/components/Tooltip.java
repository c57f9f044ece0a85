// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip: a message wrapped to 170 px when shown.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Tooltip {
    private static final int MAX_WIDTH = 170;

    private final Component message;
    private List<FormattedCharSequence> cachedTooltip;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        // The game splits again after a language change; this stub splits only once.
        if (cachedTooltip == null) {
            cachedTooltip = minecraft.font.split(message, MAX_WIDTH);
        }
        return cachedTooltip;
    }
}
