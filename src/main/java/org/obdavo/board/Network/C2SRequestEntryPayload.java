/*
 * Client-to-server request for one entry, identified by UUID; encoding writes only that UUID and
 * decoding reads it straight back into a new record.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SRequestEntryPayload(UUID id) implements CustomPacketPayload {
    /**
     * TYPE pairs the ID board:c2s_request_entry with this record, and type() returns it so the
     * payload is matched to the codec below.
     */
    public static final Type<C2SRequestEntryPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_request_entry"));

    public static final StreamCodec<FriendlyByteBuf, C2SRequestEntryPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeUUID(payload.id()),
            buf -> new C2SRequestEntryPayload(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
