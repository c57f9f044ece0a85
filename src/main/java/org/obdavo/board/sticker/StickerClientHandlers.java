/*
 * Receives the three sticker payloads the server sends to clients and hands each to
 * ClientStickerNet or StickerChatMessages, deferred onto the client main thread through
 * enqueueWork.
 */
package org.obdavo.board.sticker;

import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.obdavo.board.Network.StickerChatPayload;
import org.obdavo.board.Network.StickerChunkPayload;
import org.obdavo.board.Network.StickerNeedPayload;

public final class StickerClientHandlers {

    public static void onNeed(StickerNeedPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientStickerNet.onNeed(p.id()));
    }

    public static void onChunk(StickerChunkPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientStickerNet.onChunk(p));
    }

    public static void onChat(StickerChatPayload p, IPayloadContext ctx) {
        // Deferred because add changes the chat GUI, which belongs to the main thread.
        ctx.enqueueWork(() -> StickerChatMessages.add(p.sender(), p.id()));
    }

    private StickerClientHandlers() {}
}
