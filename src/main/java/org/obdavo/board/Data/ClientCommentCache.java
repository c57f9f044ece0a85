/*
 * Keeps each feed entry's comments in one static map shared by all callers, storing a copy of each
 * list passed to setComments and emptying everything on clear.
 */
package org.obdavo.board.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ClientCommentCache {
    private static final Map<UUID, List<Comment>> commentsByEntry = new HashMap<>();

    public static void setComments(UUID entryId, List<Comment> comments) {
        commentsByEntry.put(entryId, new ArrayList<>(comments));
    }

    public static List<Comment> getComments(UUID entryId) {
        // An unknown entry gets a new empty list that is not stored, while a known entry returns
        // the stored list itself.
        return commentsByEntry.getOrDefault(entryId, new ArrayList<>());
    }

    public static void clear() {
        commentsByEntry.clear();
    }
}
