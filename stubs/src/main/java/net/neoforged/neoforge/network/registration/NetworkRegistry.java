// Stand-in for net.neoforged.neoforge.network.registration.NetworkRegistry (NeoForge 21.1). Stand-in only API:
// keeps the registered payload types (codec, handler, directions) and delivers payloads between the integrated
// server and the local client. Every payload is encoded with its StreamCodec into a buffer and a new object is
// decoded from those bytes before the receiving handler sees it.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Payloads never cross a connection here: the decoded copy is handed straight to the registered
 * handler, where NeoForge sends it over the player's connection.
 */
public final class NetworkRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("NetworkRegistry");
    /** The game's limit for a serverbound custom payload. */
    public static final int MAX_SERVERBOUND_BYTES = 32767;
    /** The game's limit for a clientbound custom payload. */
    public static final int MAX_CLIENTBOUND_BYTES = 1048576;

    private record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient, String version) {
    }

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();
    private static volatile Executor clientExecutor;
    private static volatile Supplier<Player> clientPlayer;
    private static volatile MinecraftServer server;

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient, String version) {
        if (PAYLOADS.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        PAYLOADS.put(type.id(), new Registration<>(type, codec, handler, toServer, toClient, version));
    }

    /** Forgets every registration (a new load registers again). */
    public static void clear() {
        PAYLOADS.clear();
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return PAYLOADS.containsKey(type.id());
    }

    /** Called by the client at start: its main-thread queue and its player. */
    public static void setClient(Executor clientMainThread, Supplier<Player> player) {
        clientExecutor = clientMainThread;
        clientPlayer = player;
    }

    public static boolean hasClient() {
        return clientExecutor != null;
    }

    /** Called by MinecraftServer (null when it stops). */
    public static void setServer(MinecraftServer newServer) {
        server = newServer;
    }

    /** The server's player that belongs to the local client, or null. */
    public static ServerPlayer localServerPlayer() {
        MinecraftServer s = server;
        if (s == null) {
            return null;
        }
        for (ServerPlayer p : s.getPlayerList().getPlayers()) {
            if (p.connection != null && p.connection.hasClient()) {
                return p;
            }
        }
        return null;
    }

    /** Encodes, checks the size, decodes a new object and hands it to the server handler as sent by sender. */
    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
        // The server handler runs at once on the calling thread, with the sender as its player;
        // nothing is queued or sent over the network.
        Registration<?> reg = lookup(payload, PacketFlow.SERVERBOUND);
        CustomPacketPayload copy = transfer(reg, payload, MAX_SERVERBOUND_BYTES);
        deliver(reg, copy, new Context(sender, PacketFlow.SERVERBOUND, sender.server));
    }

    /** To the local client when the player has it; otherwise recorded on the player and printed. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Registration<?> reg = lookup(payload, PacketFlow.CLIENTBOUND);
        CustomPacketPayload copy = transfer(reg, payload, MAX_CLIENTBOUND_BYTES);
        Executor executor = clientExecutor;
        Supplier<Player> local = clientPlayer;
        if (player.connection != null && player.connection.hasClient() && executor != null) {
            deliver(reg, copy, new Context(local != null ? local.get() : null, PacketFlow.CLIENTBOUND, executor));
        } else {
            // A player without a local client gets no handler call at all; the copy is only kept
            // in received, where NeoForge would send it to that player.
            player.received.add(copy);
            System.out.println("[to " + player.getGameProfile().getName() + "] payload " + payload.type().id());
        }
    }

    private static Registration<?> lookup(CustomPacketPayload payload, PacketFlow flow) {
        Registration<?> reg = PAYLOADS.get(payload.type().id());
        if (reg == null) {
            throw new IllegalStateException("Attempted to send an unregistered payload " + payload.type().id());
        }
        if (flow == PacketFlow.SERVERBOUND && !reg.toServer()) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the server!");
        }
        if (flow == PacketFlow.CLIENTBOUND && !reg.toClient()) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the client!");
        }
        return reg;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> CustomPacketPayload transfer(Registration<T> reg, CustomPacketPayload payload, int maxBytes) {
        ResourceLocation id = reg.type().id();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            reg.codec().encode(buf, (T) payload);
            int size = buf.readableBytes();
            if (size > maxBytes) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "Payload " + id + " may not be larger than " + maxBytes + " bytes (was " + size + ")");
                LOGGER.error("Refused payload {}: {}", id, e.getMessage());
                throw e;
            }
            T copy = reg.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new DecoderException("Payload " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
            }
            return copy;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (RuntimeException e) {
            LOGGER.error("Failed to encode or decode payload {}", id, e);
            throw e;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Registration<T> reg, CustomPacketPayload payload, IPayloadContext context) {
        reg.handler().handle((T) payload, context);
    }

    private record Context(Player player, PacketFlow flow, Executor executor) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            this.executor.execute(() -> {
                try {
                    task.run();
                    future.complete(null);
                } catch (Throwable t) {
                    future.completeExceptionally(t);
                    throw t;
                }
            });
            return future;
        }
    }
}
