/*
 * Server-to-client slice of image bytes, with the same layout as the client-to-server chunk: image
 * UUID, slice index, total slices, then a length-prefixed byte array.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record S2CImageChunkPayload(UUID imageId, int chunkIndex, int totalChunks, byte[] data) implements CustomPacketPayload {
    public static final Type<S2CImageChunkPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "s2c_image_chunk"));
    public static final StreamCodec<FriendlyByteBuf, S2CImageChunkPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.imageId());
                // Index and total are plain four-byte ints, written before the bytes so the
                // slice's position is read before its contents.
                buf.writeInt(payload.chunkIndex());
                buf.writeInt(payload.totalChunks());
                // The varint length written here is what readByteArray uses on the other side,
                // bounded by the bytes left in the buffer.
                buf.writeByteArray(payload.data());
            },
            buf -> new S2CImageChunkPayload(buf.readUUID(), buf.readInt(), buf.readInt(), buf.readByteArray())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
