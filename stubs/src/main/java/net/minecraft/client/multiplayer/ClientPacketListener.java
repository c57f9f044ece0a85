// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (with NeoForge's additions): the
// client's connection. Sending chat posts ClientChatEvent, commands try the client command dispatcher first; what is
// left goes to the integrated server through a link the launcher sets. System messages from the server pass
// ClientChatReceivedEvent before reaching the chat. hasChannel asks the payload registry.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.ClientChatEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final GameProfile localGameProfile;
    private final ClientAdvancements advancements;
    private Consumer<String> chatToServer = message -> { };
    private Consumer<String> commandToServer = command -> { };

    /** Stand-in only constructor. */
    public ClientPacketListener(Minecraft minecraft, GameProfile localGameProfile) {
        this.minecraft = minecraft;
        this.localGameProfile = localGameProfile;
        this.advancements = new ClientAdvancements(minecraft);
    }

    /** Stand-in only: where chat lines and non-client commands go (the launcher hands them to the server). */
    public void standInConnect(Consumer<String> chatToServer, Consumer<String> commandToServer) {
        this.chatToServer = chatToServer;
        this.commandToServer = commandToServer;
    }

    public GameProfile getLocalGameProfile() {
        return localGameProfile;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.isRegistered(type);
    }

    public void sendChat(String message) {
        ClientChatEvent event = NeoForge.EVENT_BUS.post(new ClientChatEvent(message));
        if (event.isCanceled() || event.getMessage().isEmpty()) {
            return;
        }
        chatToServer.accept(event.getMessage());
    }

    public void sendCommand(String command) {
        if (!ClientCommandHandler.runCommand(command)) {
            commandToServer.accept(command);
        }
    }

    public boolean sendUnsignedCommand(String command) {
        sendCommand(command);
        // This stub always returns true, unlike the game, which sends nothing and returns false
        // when the command has signable arguments.
        return true;
    }

    /** Stand-in only (the game's ChatListener.handleSystemMessage): a system message from the server arrives. */
    public void standInHandleSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            minecraft.gui.setOverlayMessage(message, false);
            return;
        }
        ClientChatReceivedEvent event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message));
        if (event.isCanceled() || event.getMessage() == null) {
            return;
        }
        minecraft.gui.getChat().addMessage(event.getMessage());
    }
}
