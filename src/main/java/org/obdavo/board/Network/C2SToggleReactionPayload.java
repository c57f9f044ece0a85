/*
 * Client-to-server toggle of a reaction on an entry, laid out like the comment-reaction payload:
 * entry UUID, then an isLike boolean.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SToggleReactionPayload(UUID entryId, boolean isLike) implements CustomPacketPayload {
    /**
     * Its ID is board:toggle_reaction, with no direction prefix, and is distinct from the comment
     * variant's board:c2s_toggle_comment_reaction.
     */
    public static final Type<C2SToggleReactionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("board", "toggle_reaction"));

    public static final StreamCodec<FriendlyByteBuf, C2SToggleReactionPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeUUID(payload.entryId());
                        // Write order, UUID then boolean, must match the read order in the decoder
                        // below.
                        buf.writeBoolean(payload.isLike());
                    },
                    (buf) -> new C2SToggleReactionPayload(buf.readUUID(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
