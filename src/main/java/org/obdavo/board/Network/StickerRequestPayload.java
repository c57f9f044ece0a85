/*
 * Wraps a sticker id as a request payload; the wire form is one UTF-8 string capped at 32
 * characters.
 */
package org.obdavo.board.Network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.obdavo.board.Board;

/** Requests a sticker by id. */
public record StickerRequestPayload(String id) implements CustomPacketPayload {

    public static final Type<StickerRequestPayload> TYPE = new Type<>(Board.id("sticker_request"));

    /**
     * map lifts the string codec into a record codec, with no fields beyond the id.
     */
    public static final StreamCodec<ByteBuf, StickerRequestPayload> CODEC =
            ByteBufCodecs.stringUtf8(32).map(StickerRequestPayload::new, StickerRequestPayload::id);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
