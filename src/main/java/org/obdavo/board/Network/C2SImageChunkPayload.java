/*
 * Carries one slice of image bytes from client to server, labelled with the image UUID, the
 * slice's index and the total slice count. The codec writes these four fields in declaration order
 * and reads them back in the same order, so the record's component order and the wire order must
 * change together.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SImageChunkPayload(UUID imageId, int chunkIndex, int totalChunks, byte[] data) implements CustomPacketPayload {
    public static final Type<C2SImageChunkPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_image_chunk"));

    public static final StreamCodec<FriendlyByteBuf, C2SImageChunkPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeUUID(payload.imageId());
                        // chunkIndex and totalChunks go out as fixed four-byte ints, not varints,
                        // so each always takes four bytes.
                        buf.writeInt(payload.chunkIndex());
                        buf.writeInt(payload.totalChunks());
                        // writeByteArray puts a varint length before the bytes, and readByteArray
                        // uses that length to size the array it returns.
                        buf.writeByteArray(payload.data());
                    },
                    (buf) -> new C2SImageChunkPayload(buf.readUUID(), buf.readInt(), buf.readInt(), buf.readByteArray())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
