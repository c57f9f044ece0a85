/*
 * Client-to-server request to post a comment on an entry: three UUIDs for the entry, the new
 * comment and its parent, then the text and a sticker ID, all encoded in that fixed order.
 */
package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record C2SPostCommentPayload(UUID entryId, UUID commentId, UUID parentId, String text, String stickerId) implements CustomPacketPayload {
    public static final Type<C2SPostCommentPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_post_comment"));

    public static final StreamCodec<FriendlyByteBuf, C2SPostCommentPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.entryId());
                buf.writeUUID(payload.commentId());
                buf.writeUUID(payload.parentId());
                // The text uses writeUtf's default maximum length, matched by the no-argument
                // readUtf below.
                buf.writeUtf(payload.text());
                // A null sticker is sent as "none", so the receiver never sees null here; a
                // sticker ID over 32 characters makes encoding fail, and readUtf(32) enforces the
                // same limit on arrival.
                buf.writeUtf(payload.stickerId() != null ? payload.stickerId() : "none", 32);
            },
            buf -> new C2SPostCommentPayload(buf.readUUID(), buf.readUUID(), buf.readUUID(), buf.readUtf(), buf.readUtf(32))
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
