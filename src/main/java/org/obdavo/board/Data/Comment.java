/*
 * Immutable record of one comment on a feed entry. The parent id gives threading, and the record
 * also carries like and dislike sets, the author's image id and an optional sticker. The shorter
 * constructors fill in what they omit with new empty sets, "none" as the image id and NO_STICKER.
 * The likes, dislikes and stickerId accessors turn null, and for stickers an empty string, into
 * those same defaults. The with* methods return copies with one part replaced.
 */
package org.obdavo.board.Data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public record Comment(
        UUID id,
        UUID entryId,
        UUID parentId,
        UUID authorUUID,
        String authorName,
        String text,
        long day,
        Set<UUID> likes,
        Set<UUID> dislikes,
        String authorImageId,
        String stickerId
) {
    // Parent id of top-level comments.
    public static final UUID ROOT = new UUID(0L, 0L);
    /**
     * Also marks "no sticker" in storage, where CommentStorage writes a sticker key only when the
     * value differs from this.
     */
    public static final String NO_STICKER = "none";
    public Comment(UUID id, UUID entryId, UUID parentId, UUID authorUUID, String authorName,
                   String text, long day) {
        this(id, entryId, parentId, authorUUID, authorName, text, day,
                new HashSet<>(), new HashSet<>(), "none", NO_STICKER);
    }

    public Comment(UUID id, UUID entryId, UUID parentId, UUID authorUUID, String authorName,
                   String text, long day, String stickerId) {
        this(id, entryId, parentId, authorUUID, authorName, text, day,
                new HashSet<>(), new HashSet<>(), "none", stickerId);
    }

    public Comment(UUID id, UUID entryId, UUID parentId, UUID authorUUID, String authorName,
                   String text, long day, Set<UUID> likes, Set<UUID> dislikes) {
        this(id, entryId, parentId, authorUUID, authorName, text, day, likes, dislikes, "none", NO_STICKER);
    }

    public Comment(UUID id, UUID entryId, UUID parentId, UUID authorUUID, String authorName,
                   String text, long day, Set<UUID> likes, Set<UUID> dislikes, String authorImageId) {
        this(id, entryId, parentId, authorUUID, authorName, text, day, likes, dislikes, authorImageId, NO_STICKER);
    }

    /**
     * A null parent counts as top-level, just like ROOT.
     */
    public boolean isReply() {
        return parentId != null && !parentId.equals(ROOT);
    }

    /**
     * A top-level comment returns its own id and a reply returns its parent's id, so a reply to a
     * top-level comment gives the same value as that comment.
     */
    public UUID rootId() {
        return isReply() ? parentId : id;
    }

    public Set<UUID> likes() {
        return likes != null ? likes : new HashSet<>();
    }

    public Set<UUID> dislikes() {
        return dislikes != null ? dislikes : new HashSet<>();
    }

    public String stickerId() {
        return stickerId == null || stickerId.isEmpty() ? NO_STICKER : stickerId;
    }

    public boolean hasSticker() {
        return !NO_STICKER.equals(stickerId());
    }

    /**
     * Passing likes() and dislikes() rather than the raw fields means null sets become empty sets
     * in the copy.
     */
    public Comment withAuthorImageId(String newAuthorImageId) {
        return new Comment(id, entryId, parentId, authorUUID, authorName, text, day,
                likes(), dislikes(), newAuthorImageId, stickerId());
    }

    /**
     * The raw authorImageId field is kept, so a null image id stays null here.
     */
    public Comment withReactions(Set<UUID> newLikes, Set<UUID> newDislikes) {
        return new Comment(id, entryId, parentId, authorUUID, authorName, text, day,
                newLikes, newDislikes, authorImageId, stickerId());
    }
}
