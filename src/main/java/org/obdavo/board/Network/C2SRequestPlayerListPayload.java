/*
 * Client-to-server request for the player list that carries no data at all.
 */
package org.obdavo.board.Network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SRequestPlayerListPayload() implements CustomPacketPayload {
    public static final Type<C2SRequestPlayerListPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_request_player_list"));
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
    /**
     * StreamCodec.unit writes no bytes and decodes to the one instance created here; because the
     * record has no components, every instance equals it, so encoding any of them succeeds.
     */
    public static final StreamCodec<FriendlyByteBuf, C2SRequestPlayerListPayload> STREAM_CODEC = StreamCodec.unit(new C2SRequestPlayerListPayload());
}
