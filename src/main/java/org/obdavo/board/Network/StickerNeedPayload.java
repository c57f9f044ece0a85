/*
 * Wraps a single sticker id of at most 32 characters as a custom payload.
 */
package org.obdavo.board.Network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.obdavo.board.Board;

/** Names a sticker that is needed, by id. */
public record StickerNeedPayload(String id) implements CustomPacketPayload {

    public static final Type<StickerNeedPayload> TYPE = new Type<>(Board.id("sticker_need"));

    /**
     * Maps the string codec to the record: the constructor is used when decoding and the id
     * accessor when encoding, so the wire form is just the length-prefixed string.
     */
    public static final StreamCodec<ByteBuf, StickerNeedPayload> CODEC =
            ByteBufCodecs.stringUtf8(32).map(StickerNeedPayload::new, StickerNeedPayload::id);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
