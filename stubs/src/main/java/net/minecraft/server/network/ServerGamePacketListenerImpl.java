// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl (Minecraft 1.21.1): the server end of
// a player's connection. There is no real connection; a player either has the local client or none.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final boolean withClient;

    /** Stand-in only constructor: withClient is true for the player of the local client. */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, boolean withClient) {
        this.server = server;
        this.player = player;
        this.withClient = withClient;
    }

    /** Stand-in only: whether a client is at the other end (and has started). */
    public boolean hasClient() {
        return this.withClient && NetworkRegistry.hasClient();
    }

    /** True when the client at the other end registered that payload type; a player with no client has none. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return this.hasClient() && NetworkRegistry.isRegistered(type);
    }
}
