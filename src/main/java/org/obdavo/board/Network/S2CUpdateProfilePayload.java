/*
 * Carries one profile update: a UUID, name, bio, image id, title name, challenge flag and note.
 * The encoder writes the fields in constructor order, and the decoder reads them straight into the
 * constructor, so both sides stay in step only while the order matches.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Data.UserProfile;

public record S2CUpdateProfilePayload(UUID uuid, String name, String bio,
                                       String imageId, String titleName, boolean isChallenge,
                                       String note) implements CustomPacketPayload {
    public static final Type<S2CUpdateProfilePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("board", "s2c_update_profile"));
    public static final StreamCodec<FriendlyByteBuf, S2CUpdateProfilePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.uuid());
                buf.writeUtf(payload.name());
                // Null fallbacks differ by field: the bio and note become "", the image id and
                // title become "none", and the name is written as is.
                buf.writeUtf(payload.bio() != null ? payload.bio() : "");
                buf.writeUtf(payload.imageId() != null ? payload.imageId() : "none");
                buf.writeUtf(payload.titleName() != null ? payload.titleName() : "none");
                buf.writeBoolean(payload.isChallenge());
                // Only the note is bounded by MAX_NOTE_LENGTH, on both encode and decode; the
                // other strings use the default limit.
                buf.writeUtf(payload.note() != null ? payload.note() : "", UserProfile.MAX_NOTE_LENGTH);
            },
            buf -> new S2CUpdateProfilePayload(buf.readUUID(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf(), buf.readBoolean(), buf.readUtf(UserProfile.MAX_NOTE_LENGTH))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
