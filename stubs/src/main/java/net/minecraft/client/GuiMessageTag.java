// Stand-in for Minecraft's net.minecraft.client.GuiMessageTag: the marker beside a chat message (system, modified...).
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public record GuiMessageTag(int indicatorColor, Component text, String logTag) {
}
