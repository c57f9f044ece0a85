/*
 * Client-to-server request naming one entry, by UUID, whose comments are wanted; the whole payload
 * is that UUID, sixteen bytes written as two longs.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SRequestCommentsPayload(UUID entryId) implements CustomPacketPayload {
    /**
     * The ID board:c2s_request_comments is what ties incoming packets to this record and its
     * codec, so both sides must use the same string.
     */
    public static final Type<C2SRequestCommentsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_request_comments"));

    public static final StreamCodec<FriendlyByteBuf, C2SRequestCommentsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeUUID(payload.entryId()),
            (buf) -> new C2SRequestCommentsPayload(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
