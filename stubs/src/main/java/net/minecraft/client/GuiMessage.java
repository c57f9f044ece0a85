// Stand-in for Minecraft's net.minecraft.client.GuiMessage: one chat message and, in Line, one laid-out chat row.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Unlike the game's records, these carry no message signature or tag.
 */
public record GuiMessage(int addedTime, Component content) {
    public record Line(int addedTime, FormattedCharSequence content, boolean endOfEntry) {
    }
}
