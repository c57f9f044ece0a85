// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft 1.21.1): a player on the server. The local
// player's chat goes to its client (clientChat); a player without a client gets its messages and payloads
// printed as "[to NAME] ..." and recorded.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    /** Stand-in only: where this player's chat goes when it has a client (set by the launcher). */
    public Consumer<Component> clientChat;
    /** Stand-in only: system messages received by a player without clientChat. */
    public final List<Component> receivedMessages = new CopyOnWriteArrayList<>();
    /** Stand-in only: payloads received by a player without a client. */
    public final List<CustomPacketPayload> received = new CopyOnWriteArrayList<>();

    private final ServerLevel level;

    /** Stand-in only constructor (the real one also takes the client information). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(profile);
        this.server = server;
        this.level = level;
    }

    public ServerLevel serverLevel() {
        return this.level;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public void sendSystemMessage(Component message) {
        this.sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // overlay is ignored here; in Minecraft true shows the message above the hotbar, not in
        // chat.
        Consumer<Component> chat = this.clientChat;
        if (chat != null) {
            chat.accept(message);
        } else {
            System.out.println("[to " + this.getGameProfile().getName() + "] " + message.getString());
            this.receivedMessages.add(message);
        }
    }
}
