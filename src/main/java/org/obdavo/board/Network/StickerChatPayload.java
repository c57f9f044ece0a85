/*
 * Pairs a sender string of at most 64 characters with a sticker id of at most 32. They are encoded
 * by a composite codec that writes the sender and then the id.
 */
package org.obdavo.board.Network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.obdavo.board.Board;

/** Chat message containing a sticker. */
public record StickerChatPayload(String sender, String id) implements CustomPacketPayload {

    public static final Type<StickerChatPayload> TYPE = new Type<>(Board.id("sticker_chat"));

    /**
     * The composite codec reads each field with its own codec and then builds the record through
     * the canonical constructor; the length caps apply on both encode and decode.
     */
    public static final StreamCodec<ByteBuf, StickerChatPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), StickerChatPayload::sender,
            ByteBufCodecs.stringUtf8(32), StickerChatPayload::id,
            StickerChatPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
