/*
 * Server-to-client message pairing a player UUID with a text string, written UUID first and then
 * the text.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record S2CInputPayload(UUID playerId,String text) implements CustomPacketPayload {
    /**
     * Package-private static holding the ID board:s2c_input that TYPE is built from.
     */
    static ResourceLocation resourceLocation = ResourceLocation.fromNamespaceAndPath("board", "s2c_input");
    public static final Type<S2CInputPayload> TYPE = new Type<>(resourceLocation);
    public static final StreamCodec<FriendlyByteBuf, S2CInputPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        // The UUID has to come before the text because the decoder below reads
                        // them in that order.
                        buf.writeUUID(payload.playerId());
                        // MAX_STRING_LENGTH is the largest length writeUtf accepts. The same value
                        // on read keeps both sides symmetric.
                        buf.writeUtf(payload.text(), FriendlyByteBuf.MAX_STRING_LENGTH);
                    },
                    buf -> new S2CInputPayload(buf.readUUID(),buf.readUtf(FriendlyByteBuf.MAX_STRING_LENGTH))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
