// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientChatReceivedEvent: posted before a message that
// reached the client is added to the chat; cancelling drops it, setMessage replaces it. The stand-in's server sends
// every line as a system message, so it posts the System subclass.
package net.neoforged.neoforge.client.event;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;
    private final UUID sender;

    /** Stand-in constructor (the game's also takes the chat type). */
    public ClientChatReceivedEvent(Component message, UUID sender) {
        this.message = message;
        this.sender = sender;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public UUID getSender() {
        return sender;
    }

    public boolean isSystem() {
        return sender.equals(Util.NIL_UUID);
    }

    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(Component message, boolean overlay) {
            super(message, Util.NIL_UUID);
            this.overlay = overlay;
        }

        public boolean isOverlay() {
            return overlay;
        }
    }
}
