/*
 * Immutable record of one feed post, holding its day, text, poster name, image, title, challenge
 * flag, reactions, comment count, author and author image. The shorter constructors start with
 * empty reaction sets, zero comments and "none" as the author image. The shortest also sets the
 * author to UNKNOWN_AUTHOR. The reaction and author accessors replace null with these defaults.
 * The with* methods build copies from those normalized values.
 */
package org.obdavo.board.Data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public record FeedEntry(
        long day,
        String text,
        String playerName,
        UUID id,
        String imageId,
        String titleName,
        boolean isChallenge,
        Set<UUID> likes,
        Set<UUID> dislikes,
        int commentCount,
        UUID authorUUID,
        String authorImageId
) {
    /**
     * Marks a post whose author is not known; ClientNoteCache.request skips this value.
     */
    public static final UUID UNKNOWN_AUTHOR = new UUID(0L, 0L);

    public FeedEntry(long day, String text, String playerName, UUID id, String imageId, String titleName, boolean isChallenge) {
        this(day, text, playerName, id, imageId, titleName, isChallenge,
                new HashSet<>(), new HashSet<>(), 0, UNKNOWN_AUTHOR, "none");
    }

    public FeedEntry(long day, String text, String playerName, UUID id, String imageId, String titleName, boolean isChallenge, UUID authorUUID) {
        this(day, text, playerName, id, imageId, titleName, isChallenge,
                new HashSet<>(), new HashSet<>(), 0, authorUUID, "none");
    }

    public FeedEntry(long day, String text, String playerName, UUID id, String imageId, String titleName, boolean isChallenge, Set<UUID> likes, Set<UUID> dislikes, UUID authorUUID) {
        this(day, text, playerName, id, imageId, titleName, isChallenge, likes, dislikes, 0, authorUUID, "none");
    }

    public Set<UUID> likes() {
        return likes != null ? likes : new HashSet<>();
    }

    public Set<UUID> dislikes() {
        return dislikes != null ? dislikes : new HashSet<>();
    }

    /**
     * A null author is reported as UNKNOWN_AUTHOR, so callers can compare it without a null check.
     */
    public UUID authorUUID() {
        return authorUUID != null ? authorUUID : UNKNOWN_AUTHOR;
    }

    /**
     * Uses the normalized accessors, so a copy never carries null reaction sets or a null author.
     */
    public FeedEntry withCommentCount(int newCount) {
        return new FeedEntry(day, text, playerName, id, imageId, titleName, isChallenge,
                likes(), dislikes(), newCount, authorUUID(), authorImageId);
    }

    public FeedEntry withAuthorImageId(String newAuthorImageId) {
        return new FeedEntry(day, text, playerName, id, imageId, titleName, isChallenge,
                likes(), dislikes(), commentCount, authorUUID(), newAuthorImageId);
    }
}
