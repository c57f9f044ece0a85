// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientChatReceivedEvent: posted before a message that
// reached the client is added to the chat; cancelling drops it, setMessage replaces it. The stand-in's server sends
// every line as a system message, so it posts the System subclass.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;

    /** Stand-in constructor (the game's also takes the chat type and the sender). */
    public ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public static class System extends ClientChatReceivedEvent {
        public System(Component message) {
            super(message);
        }
    }
}
