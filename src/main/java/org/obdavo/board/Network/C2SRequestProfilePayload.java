/*
 * Client-to-server request for the profile of the player named by targetUUID; the payload is that
 * UUID alone.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SRequestProfilePayload(UUID targetUUID) implements CustomPacketPayload {
    public static final Type<C2SRequestProfilePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_request_profile"));

    /**
     * Encoder and decoder each handle only the single UUID, so adding a field means adding a write
     * and a matching read in the same position.
     */
    public static final StreamCodec<FriendlyByteBuf, C2SRequestProfilePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeUUID(payload.targetUUID()),
            (buf) -> new C2SRequestProfilePayload(buf.readUUID())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
