// Stand-in for Minecraft's net.minecraft.client.gui.Gui: the HUD; keeps the chat and the gui tick counter. Rendering
// draws only the chat layer, posting NeoForge's RenderGuiLayerEvent.Pre/Post for VanillaGuiLayers.CHAT.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent getChat() {
        return chat;
    }

    public int getGuiTicks() {
        return tickCount;
    }

    public void tick(boolean paused) {
        // Counts paused ticks too, unlike the game's gui counter.
        tickCount++;
    }

    public void setOverlayMessage(Component component, boolean animateColor) {
        // Only prints; the game shows it above the hotbar.
        System.out.println("[actionbar] " + component.getString());
    }

    /** Stand-in only signature (the game's takes a DeltaTracker): renders the HUD layers the stand-in has. */
    public void render(GuiGraphics guiGraphics, float partialTick) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.CHAT, guiGraphics)).isCanceled()) {
            return;
        }
        chat.render(guiGraphics, tickCount, -1, -1, chat.isChatFocused());
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.CHAT, guiGraphics));
    }
}
