/*
 * Client-to-server toggle of a reaction on one comment: the comment UUID followed by one boolean
 * telling whether the reaction is a like.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SToggleCommentReactionPayload(UUID commentId, boolean isLike) implements CustomPacketPayload {
    public static final Type<C2SToggleCommentReactionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_toggle_comment_reaction"));

    public static final StreamCodec<FriendlyByteBuf, C2SToggleCommentReactionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.commentId());
                // The boolean takes one byte and comes after the UUID, and the decoder reads them
                // in that same order.
                buf.writeBoolean(payload.isLike());
            },
            (buf) -> new C2SToggleCommentReactionPayload(buf.readUUID(), buf.readBoolean())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
