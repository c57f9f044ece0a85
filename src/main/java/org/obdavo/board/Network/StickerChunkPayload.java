/*
 * Carries one numbered chunk of a sticker's bytes: the id, the chunk index, the total chunk count
 * and the data. The notFound factory builds the total=0 marker.
 */
package org.obdavo.board.Network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.obdavo.board.Board;

/**
 * One chunk of a sticker's bytes (up to 31000 bytes).
 * total=0 means the sticker was not found.
 */
public record StickerChunkPayload(String id, int index, int total, byte[] data)
        implements CustomPacketPayload {

    public static final Type<StickerChunkPayload> TYPE = new Type<>(Board.id("sticker_chunk"));

    /**
     * The fields are encoded in the order id, index, total, data. The index and total are VarInts,
     * and byteArray(31000) caps the array length when reading.
     */
    public static final StreamCodec<ByteBuf, StickerChunkPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), StickerChunkPayload::id,
            ByteBufCodecs.VAR_INT, StickerChunkPayload::index,
            ByteBufCodecs.VAR_INT, StickerChunkPayload::total,
            ByteBufCodecs.byteArray(31000), StickerChunkPayload::data,
            StickerChunkPayload::new);

    public static StickerChunkPayload notFound(String id) {
        // Index 0, total 0 and an empty array together signal a missing sticker, so the receiver
        // should check the total before using the data.
        return new StickerChunkPayload(id, 0, 0, new byte[0]);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
