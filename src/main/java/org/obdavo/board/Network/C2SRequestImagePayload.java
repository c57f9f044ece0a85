/*
 * Client-to-server request for an image by its UUID; the wire form is only the sixteen-byte UUID.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SRequestImagePayload(UUID imageId) implements CustomPacketPayload {
    /**
     * This ID is board:request_image, with no c2s_ prefix, so anything matching on the ID must use
     * exactly that string.
     */
    public static final Type<C2SRequestImagePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "request_image"));

    public static final StreamCodec<FriendlyByteBuf, C2SRequestImagePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeUUID(payload.imageId()),
            (buf) -> new C2SRequestImagePayload(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
