/*
 * Client-to-server profile update with a bio, image ID, title name, challenge flag and note,
 * encoded as three strings, one boolean and a final string in declaration order.
 */
package org.obdavo.board.Network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Data.UserProfile;

public record C2SSaveProfilePayload(String bio, String imageId, String titleName, boolean isChallenge, String note) implements CustomPacketPayload {
    public static final Type<C2SSaveProfilePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_save_profile"));

    public static final StreamCodec<FriendlyByteBuf, C2SSaveProfilePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // bio, imageId and titleName are written as given, with the default string limit,
                // and read back with the same default.
                buf.writeUtf(payload.bio());
                buf.writeUtf(payload.imageId());
                buf.writeUtf(payload.titleName());
                buf.writeBoolean(payload.isChallenge());
                // UserProfile.MAX_NOTE_LENGTH bounds the note on both write and read, so a longer
                // note fails to encode and a longer incoming one fails to decode.
                buf.writeUtf(payload.note() != null ? payload.note() : "", UserProfile.MAX_NOTE_LENGTH); // Default to empty string if null
            },
            (buf) -> new C2SSaveProfilePayload(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readBoolean(), buf.readUtf(UserProfile.MAX_NOTE_LENGTH))
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
