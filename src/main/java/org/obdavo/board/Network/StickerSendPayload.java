/*
 * Wraps the id of a sticker to send in chat; it is encoded as a single string of at most 32
 * characters.
 */
package org.obdavo.board.Network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.obdavo.board.Board;

/** Sends a sticker in chat. */
public record StickerSendPayload(String id) implements CustomPacketPayload {

    public static final Type<StickerSendPayload> TYPE = new Type<>(Board.id("sticker_send"));

    /**
     * The 32-character cap matches the id limit used by the other sticker payloads in this
     * package.
     */
    public static final StreamCodec<ByteBuf, StickerSendPayload> CODEC =
            ByteBufCodecs.stringUtf8(32).map(StickerSendPayload::new, StickerSendPayload::id);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
