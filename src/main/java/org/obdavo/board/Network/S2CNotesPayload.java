/*
 * Carries a map of UUIDs to note strings as a custom payload. It is encoded as a VarInt count
 * followed by one UUID and note pair per entry, in the map's iteration order. The decoder rebuilds
 * a LinkedHashMap, so the receiver sees the entries in the order they were written.
 */
package org.obdavo.board.Network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Data.UserProfile;

public record S2CNotesPayload(Map<UUID, String> notes) implements CustomPacketPayload {
    public static final Type<S2CNotesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("board", "s2c_notes"));
    public static final StreamCodec<FriendlyByteBuf, S2CNotesPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The count must come first because the decoder loops exactly that many times and
                // has no other end marker.
                buf.writeVarInt(payload.notes().size());
                for (Map.Entry<UUID, String> e : payload.notes().entrySet()) {
                    buf.writeUUID(e.getKey());
                    // A null note is written as an empty string, so the receiver cannot tell null
                    // from empty. With MAX_NOTE_LENGTH as the limit, a longer note makes encoding
                    // fail rather than being cut short.
                    buf.writeUtf(e.getValue() != null ? e.getValue() : "", UserProfile.MAX_NOTE_LENGTH);
                }
            },
            buf -> {
                int n = buf.readVarInt();
                Map<UUID, String> map = new LinkedHashMap<>();
                // Reading uses the same MAX_NOTE_LENGTH as writing. If the stream held a repeated
                // UUID, the later note would replace the earlier one.
                for (int i = 0; i < n; i++) map.put(buf.readUUID(), buf.readUtf(UserProfile.MAX_NOTE_LENGTH));
                return new S2CNotesPayload(map);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
