package org.obdavo.board.sticker;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.obdavo.board.Board;
import org.obdavo.board.Network.StickerChatPayload;
import org.obdavo.board.Network.StickerChunkPayload;
import org.obdavo.board.Network.StickerNeedPayload;
import org.obdavo.board.Network.StickerRequestPayload;
import org.obdavo.board.Network.StickerSendPayload;

/**
 * Server-side sticker payload handlers (enqueued onto the server thread):
 * <ul>
 *   <li>{@link StickerSendPayload} — validate, then broadcast if the sticker is
 *       stored, otherwise ask the client to upload it.</li>
 *   <li>{@link StickerChunkPayload} (client→server) — assemble, validate, store,
 *       then run the pending action.</li>
 *   <li>{@link StickerRequestPayload} — stream a stored sticker to the requester.</li>
 *   <li>{@link #broadcast} — send {@link StickerChatPayload} to clients that have
 *       the channel, a plain {@code <name> [Sticker]} line to everyone else, and
 *       {@code <name> [Sticker <id>]} to the server console.</li>
 * </ul>
 * All protocol state is per-player and only touched on the server thread.
 */
public final class ServerStickerHandler {

    /** A send waiting for the client to upload the bytes we did not have. */
    private record Pending(String id, Consumer<ServerPlayer> onStored) {}

    /** Awaiting a client upload, per player. */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /** Reassembly buffers for incoming client uploads, per player. */
    private static final Map<UUID, ChunkAssembler> ASSEMBLERS = new HashMap<>();
    /** Last permitted send time, per player (cooldown). */
    private static final Map<UUID, Long> LAST_SEND = new HashMap<>();
    /** Request rate window [windowStart, count], per player. */
    private static final Map<UUID, long[]> REQUEST_WINDOW = new HashMap<>();

    /**
     * Requests older than this restart the window; with the default of 40 below, a client can ask
     * for at most 40 stickers per 10 seconds.
     */
    private static final long REQUEST_WINDOW_MS = 10_000;
    private static final int MAX_REQUESTS_PER_WINDOW = 40;

    /**
     * Client asks to post a sticker in chat; the broadcast is the pending action, run now or after
     * an upload completes.
     */
    public static void onSend(StickerSendPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Payloads with no server player attached are ignored.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            String id = payload.id();
            useSticker(player, id, p -> broadcast(p, id));
        });
    }

    /**
     * Run the validate → stored?/upload → act flow for a sticker id. If the
     * sticker is already stored server-side, {@code action} runs immediately;
     * otherwise the client is asked to upload it and {@code action} runs once
     * the upload has been stored. Disabled stickers and the cooldown are
     * reported to the player; invalid ids are ignored.
     */
    public static void useSticker(ServerPlayer player, String id, Consumer<ServerPlayer> action) {
        if (!StickerConfig.ENABLE_STICKERS.get()) {
            player.sendSystemMessage(Component.translatable("board.sticker.disabled"));
            return;
        }
        // Invalid ids are dropped without a message, before any cooldown or storage lookup.
        if (!StickerIds.isValid(id)) return;
        long now = System.currentTimeMillis();
        Long last = LAST_SEND.get(player.getUUID());
        // The cooldown only blocks; the timestamp is updated on a successful send, so rejected
        // attempts do not extend it.
        if (last != null && now - last < StickerConfig.SEND_COOLDOWN_MS.get()) {
            player.sendSystemMessage(Component.translatable("board.sticker.cooldown"));
            return;
        }
        MinecraftServer server = player.server;
        if (StickerStore.has(server, id)) {
            // Cooldown starts only when the action actually runs; an upload in progress does not
            // start it.
            LAST_SEND.put(player.getUUID(), now);
            action.accept(player);
        } else {
            // One pending send per player: a new send for an unstored id replaces any earlier
            // pending one.
            PENDING.put(player.getUUID(), new Pending(id, action));
            // Any partly assembled upload belonged to the replaced send and must not be mixed into
            // the new one.
            ASSEMBLERS.remove(player.getUUID());
            PacketDistributor.sendToPlayer(player, new StickerNeedPayload(id));
        }
    }

    /**
     * Receives one upload chunk for the player's pending sticker and, once complete, validates,
     * stores and runs the pending action.
     */
    public static void onChunk(StickerChunkPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            UUID uuid = player.getUUID();
            String id = payload.id();
            Pending pending = PENDING.get(uuid);
            // Chunks for any id other than the pending one are dropped, so stale uploads cannot
            // complete a newer send.
            if (pending == null || !id.equals(pending.id())) return; // nothing expected
            // Pending state stays in place here; it is replaced by the next send or cleared on
            // logout.
            if (payload.total() == 0) return; // client declined
            ChunkAssembler asm = ASSEMBLERS.computeIfAbsent(uuid, k -> new ChunkAssembler());
            byte[] full;
            try {
                full = asm.accept(id, payload.index(), payload.total(), payload.data(),
                        StickerConfig.MAX_STICKER_BYTES.get());
            } catch (IllegalArgumentException e) {
                // Inconsistent/oversized metadata — abort this send.
                PENDING.remove(uuid);
                // Dropping the assembler means a retry starts from an empty buffer.
                ASSEMBLERS.remove(uuid);
                reject(player, "board.sticker.invalid");
                return;
            }
            // Pending state is cleared before validation so a rejected upload cannot be retried by
            // resending chunks.
            if (full == null) return; // still assembling
            PENDING.remove(uuid);
            ASSEMBLERS.remove(uuid);
            // Validate the reassembled bytes: decode + dimension cap + id match.
            PngInfo info = PngInfo.parse(full);
            int maxDim = StickerConfig.MAX_STICKER_DIMENSION.get();
            // The id must equal the hash of the bytes, so a client cannot store arbitrary content
            // under someone else's id.
            if (info == null || info.width() > maxDim || info.height() > maxDim
                    || !id.equals(StickerIds.hash(full))) {
                reject(player, "board.sticker.invalid");
                return;
            }
            MinecraftServer server = player.server;
            // Checked only for new stickers; already stored ones keep working when the store is
            // full.
            if (StickerStore.count(server) >= StickerConfig.MAX_STORED_STICKERS.get()) {
                reject(player, "board.sticker.full");
                return;
            }
            try {
                StickerStore.write(server, id, full);
            } catch (IOException e) {
                Board.LOGGER.error("Could not store sticker {}", id, e);
                reject(player, "board.sticker.invalid");
                return;
            }
            // Cooldown starts when the upload lands, not when the send was first requested.
            LAST_SEND.put(player.getUUID(), System.currentTimeMillis());
            pending.onStored().accept(player);
        });
    }

    /**
     * Streams a stored sticker back in chunks; a missing one gets a single not-found reply.
     */
    public static void onRequest(StickerRequestPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            String id = payload.id();
            if (!StickerIds.isValid(id)) return;
            long now = System.currentTimeMillis();
            // Each entry holds the window start time and the request count.
            long[] w = REQUEST_WINDOW.computeIfAbsent(player.getUUID(), k -> new long[]{now, 0});
            if (now - w[0] > REQUEST_WINDOW_MS) {
                w[0] = now;
                w[1] = 0;
            }
            // The count is incremented even for dropped requests, so flooding keeps the window
            // saturated until it expires.
            if (++w[1] > MAX_REQUESTS_PER_WINDOW) return; // silently drop
            byte[] data = StickerStore.read(player.server, id);
            if (data == null) {
                PacketDistributor.sendToPlayer(player, StickerChunkPayload.notFound(id));
                return;
            }
            List<byte[]> parts = ChunkAssembler.split(data);
            for (int i = 0; i < parts.size(); i++) {
                PacketDistributor.sendToPlayer(player,
                        new StickerChunkPayload(id, i, parts.size(), parts.get(i)));
            }
        });
    }

    /**
     * Broadcast a sticker line for {@code id}: a {@link StickerChatPayload} to
     * players whose client has the channel, a plain {@code <name> [Sticker]}
     * line to everyone else, and {@code <name> [Sticker <id>]} to the server
     * console.
     */
    private static void broadcast(ServerPlayer sender, String id) {
        MinecraftServer server = sender.server;
        String name = sender.getGameProfile().getName();
        StickerChatPayload payload = new StickerChatPayload(name, id);
        // Plain-text fallback for clients without the sticker channel.
        Component fallback = Component.literal("<" + name + "> [Sticker]");
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (hasChannel(p)) {
                PacketDistributor.sendToPlayer(p, payload);
            } else {
                p.sendSystemMessage(fallback);
            }
        }
        server.sendSystemMessage(Component.literal("<" + name + "> [Sticker " + id + "]"));
    }

    /**
     * Decides between the custom payload and the plain-text fallback for one player.
     */
    private static boolean hasChannel(ServerPlayer p) {
        // If the channel check itself fails, assume the channel is present.
        try {
            return p.connection.hasChannel(StickerChatPayload.TYPE);
        } catch (Throwable t) {
            // On failure the payload is sent anyway rather than falling back to text.
            return true;
        }
    }

    private static void reject(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key));
    }

    /** Drop all per-player protocol state when a player leaves. */
    public static void onLogout(UUID uuid) {
        // Leaving mid-upload discards the pending action; it never runs.
        PENDING.remove(uuid);
        ASSEMBLERS.remove(uuid);
        LAST_SEND.remove(uuid);
        REQUEST_WINDOW.remove(uuid);
    }

    /** Drop all protocol state. */
    public static void clearAll() {
        PENDING.clear();
        ASSEMBLERS.clear();
        LAST_SEND.clear();
        REQUEST_WINDOW.clear();
    }

    private ServerStickerHandler() {}
}
