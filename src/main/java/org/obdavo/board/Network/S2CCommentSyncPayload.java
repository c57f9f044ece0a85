/*
 * Server-to-client sync of the comments on one entry. The payload starts with the entry UUID and a
 * varint count, then each comment as a fixed run of fields: four UUIDs, author name, text, a long
 * day value, counted like and dislike UUID sets, author image ID and sticker ID. The decoder reads
 * the same run in the same order and rebuilds each Comment, so any field added to Comment needs a
 * write and a read at matching positions.
 */
package org.obdavo.board.Network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Data.Comment;

public record S2CCommentSyncPayload(UUID entryId, List<Comment> comments) implements CustomPacketPayload {
    public static final Type<S2CCommentSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "s2c_comment_sync"));

    public static final StreamCodec<FriendlyByteBuf, S2CCommentSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.entryId());
                // The count is taken from the list size at encode time; an empty list sends only
                // the entry UUID and a zero.
                buf.writeVarInt(payload.comments().size());
                for (Comment comment : payload.comments()) {
                    buf.writeUUID(comment.id());
                    buf.writeUUID(comment.entryId());
                    buf.writeUUID(comment.parentId());
                    buf.writeUUID(comment.authorUUID());
                    buf.writeUtf(comment.authorName());
                    buf.writeUtf(comment.text());
                    buf.writeLong(comment.day());
                    // Each reaction set is sent as its own varint size followed by that many
                    // UUIDs: two likes are written as 2 and then two UUIDs.
                    buf.writeVarInt(comment.likes().size());
                    for (UUID uuid : comment.likes()) buf.writeUUID(uuid);
                    buf.writeVarInt(comment.dislikes().size());
                    for (UUID uuid : comment.dislikes()) buf.writeUUID(uuid);
                    // A null author image is replaced with "none", so decoded comments carry
                    // "none" rather than null.
                    buf.writeUtf(comment.authorImageId() != null ? comment.authorImageId() : "none");
                    // The sticker ID is written as given, with a 32-character limit that the
                    // reader applies too.
                    buf.writeUtf(comment.stickerId(), 32);
                }
            },
            (buf) -> {
                UUID entryId = buf.readUUID();
                int count = buf.readVarInt();
                List<Comment> comments = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    UUID id = buf.readUUID();
                    // Each comment's own entry UUID is read apart from the payload-level one, so
                    // both are kept as sent.
                    UUID commentEntryId = buf.readUUID();
                    UUID parentId = buf.readUUID();
                    UUID authorUUID = buf.readUUID();
                    String authorName = buf.readUtf();
                    String text = buf.readUtf();
                    long day = buf.readLong();
                    int likesCount = buf.readVarInt();
                    // Decoding into HashSet drops the sent order and folds any repeated UUID into
                    // one element.
                    Set<UUID> likes = new HashSet<>();
                    for (int j = 0; j < likesCount; j++) likes.add(buf.readUUID());
                    int dislikesCount = buf.readVarInt();
                    Set<UUID> dislikes = new HashSet<>();
                    for (int j = 0; j < dislikesCount; j++) dislikes.add(buf.readUUID());
                    String authorImageId = buf.readUtf();
                    String stickerId = buf.readUtf(32);
                    comments.add(new Comment(id, commentEntryId, parentId, authorUUID, authorName, text, day, likes, dislikes, authorImageId, stickerId));
                }
                return new S2CCommentSyncPayload(entryId, comments);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
