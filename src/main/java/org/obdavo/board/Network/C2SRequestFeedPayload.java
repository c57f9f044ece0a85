package org.obdavo.board.Network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Asks for the whole feed. Has no fields; the answer is an S2CFeedSyncPayload with openScreen set.
 */
public record C2SRequestFeedPayload() implements CustomPacketPayload {
    /**
     * Client and server must register the same board:c2s_request_feed id.
     */
    public static final Type<C2SRequestFeedPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_request_feed"));

    /**
     * unit() writes no bytes and always decodes to this same instance.
     */
    public static final StreamCodec<FriendlyByteBuf, C2SRequestFeedPayload> STREAM_CODEC = StreamCodec.unit(new C2SRequestFeedPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
