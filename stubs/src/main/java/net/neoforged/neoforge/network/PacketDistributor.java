// Stand-in for net.neoforged.neoforge.network.PacketDistributor (NeoForge 21.1): sends payloads between the
// integrated server and the local client (see NetworkRegistry).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the local client to the server, as the server's player of that client. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer local = NetworkRegistry.localServerPlayer();
        if (local == null) {
            System.err.println("[net] not connected to a server, dropped payload " + payload.type().id());
            return;
        }
        sendToServerAs(local, payload);
        for (CustomPacketPayload p : payloads) {
            sendToServerAs(local, p);
        }
    }

    /** Stand-in only: sends the payload to the server as that player (for players without a client). */
    public static void sendToServerAs(ServerPlayer sender, CustomPacketPayload payload) {
        NetworkRegistry.sendToServer(sender, payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToPlayer(player, payload);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.sendToPlayer(player, p);
        }
    }
}
