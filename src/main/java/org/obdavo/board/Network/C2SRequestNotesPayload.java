/*
 * Client-to-server request for a batch of notes, sent as a varint count followed by that many
 * UUIDs. The count is capped at MAX on both sides, but in different ways: the encoder trims the
 * list while the decoder rejects an out-of-range count.
 */
package org.obdavo.board.Network;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SRequestNotesPayload(List<UUID> uuids) implements CustomPacketPayload {
    public static final Type<C2SRequestNotesPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_request_notes"));
    /**
     * Upper bound on UUIDs in one request, shared by the encoder's cap and the decoder's check.
     */
    public static final int MAX = 64;

    public static final StreamCodec<FriendlyByteBuf, C2SRequestNotesPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // A longer list is truncated, not rejected: 100 UUIDs send only the first 64, and
                // the rest are dropped without any signal to the caller.
                int n = Math.min(payload.uuids().size(), MAX);
                buf.writeVarInt(n);
                for (int i = 0; i < n; i++) {
                    buf.writeUUID(payload.uuids().get(i));
                }
            },
            (buf) -> {
                int n = buf.readVarInt();
                // A varint can decode to a negative number, so both ends of the range are checked
                // before the list is sized; a failed check throws DecoderException and nothing is
                // allocated.
                if (n < 0 || n > MAX) throw new DecoderException("too many uuids: " + n);
                List<UUID> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(buf.readUUID());
                return new C2SRequestNotesPayload(list);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
