/*
 * Stores every comment of a world in one NBT file, board_comments.dat, inside a board_data folder
 * at the world root. load reads the whole file into Comment records, and save rewrites it from a
 * complete list. getForEntry and countForEntry load everything and filter. deleteForEntry loads,
 * filters and saves under one lock on the class. load, save and deleteForEntry are synchronized on
 * the class, and the lock is reentrant, so deleteForEntry can call both while holding it.
 */
package org.obdavo.board.Data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public class CommentStorage {
    private static final String FILE_NAME = "board_comments.dat";

    /**
     * Creates the folder on first use, so save can write without checking. The result of mkdirs is
     * not checked.
     */
    private static File getFile(ServerLevel level) {
        Path dir = level.getServer().getWorldPath(LevelResource.ROOT).resolve("board_data");
        File d = dir.toFile();
        if (!d.exists()) d.mkdirs();
        return new File(d, FILE_NAME);
    }

    public static synchronized List<Comment> load(ServerLevel level) throws IOException {
        File file = getFile(level);
        List<Comment> comments = new ArrayList<>();
        // With no file yet, the result is an empty list, not an error.
        if (!file.exists()) return comments;

        CompoundTag root = NbtIo.read(file.toPath());
        // A file without a "comments" list also gives an empty list.
        if (root == null || !root.contains("comments", Tag.TAG_LIST)) return comments;

        ListTag list = root.getList("comments", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            UUID id = t.getUUID("id");
            UUID entryId = t.getUUID("entryId");
            // A missing parentId is read as top-level.
            UUID parentId = t.contains("parentId") ? t.getUUID("parentId") : Comment.ROOT;
            UUID authorUUID = t.getUUID("authorUUID");
            String authorName = t.getString("authorName");
            String text = t.getString("text");
            long day = t.getLong("day");

            Set<UUID> likes = new HashSet<>();
            // A missing reaction list gives an empty set. A string that is not a valid UUID makes
            // UUID.fromString throw IllegalArgumentException, which ends the whole load.
            if (t.contains("likes", Tag.TAG_LIST)) {
                ListTag likesList = t.getList("likes", Tag.TAG_STRING);
                for (int j = 0; j < likesList.size(); j++) {
                    likes.add(UUID.fromString(likesList.getString(j)));
                }
            }

            Set<UUID> dislikes = new HashSet<>();
            if (t.contains("dislikes", Tag.TAG_LIST)) {
                ListTag dislikesList = t.getList("dislikes", Tag.TAG_STRING);
                for (int j = 0; j < dislikesList.size(); j++) {
                    dislikes.add(UUID.fromString(dislikesList.getString(j)));
                }
            }

            // The author image id is not stored, so every loaded comment has "none"; a real one
            // has to be set later through withAuthorImageId.
            String stickerId = t.contains("stickerId") ? t.getString("stickerId") : Comment.NO_STICKER;
            comments.add(new Comment(id, entryId, parentId, authorUUID, authorName, text, day,
                    likes, dislikes, "none", stickerId));
        }
        return comments;
    }

    public static synchronized void save(ServerLevel level, List<Comment> comments) throws IOException {
        File file = getFile(level);
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();

        for (Comment c : comments) {
            CompoundTag t = new CompoundTag();
            t.putUUID("id", c.id());
            t.putUUID("entryId", c.entryId());
            // A null parent is written as ROOT, so it loads back as a top-level comment.
            t.putUUID("parentId", c.parentId() != null ? c.parentId() : Comment.ROOT);
            t.putUUID("authorUUID", c.authorUUID());
            t.putString("authorName", c.authorName());
            t.putString("text", c.text());
            t.putLong("day", c.day());
            // The key is left out when there is no sticker, and load turns a missing key back into
            // NO_STICKER.
            if (c.hasSticker()) t.putString("stickerId", c.stickerId());

            ListTag likesList = new ListTag();
            // Reactions are stored as UUID strings, and load parses them back with
            // UUID.fromString.
            for (UUID u : c.likes()) likesList.add(StringTag.valueOf(u.toString()));
            t.put("likes", likesList);

            ListTag dislikesList = new ListTag();
            for (UUID u : c.dislikes()) dislikesList.add(StringTag.valueOf(u.toString()));
            t.put("dislikes", dislikesList);

            list.add(t);
        }
        root.put("comments", list);
        // Every save rewrites the whole file, so the cost grows with the total number of comments,
        // not the number changed.
        NbtIo.write(root, file.toPath());
    }

    /**
     * Each call reads and parses the whole file before filtering.
     */
    public static List<Comment> getForEntry(ServerLevel level, UUID entryId) throws IOException {
        return load(level).stream()
                .filter(c -> c.entryId().equals(entryId))
                .collect(Collectors.toList());
    }

    public static int countForEntry(ServerLevel level, UUID entryId) throws IOException {
        int count = 0;
        for (Comment c : load(level)) {
            if (c.entryId().equals(entryId)) count++;
        }
        return count;
    }

    /**
     * Holding the class lock across load and save keeps another save from landing between the read
     * and the rewrite.
     */
    public static synchronized void deleteForEntry(ServerLevel level, UUID entryId) throws IOException {
        List<Comment> comments = load(level);
        List<Comment> remaining = comments.stream()
                .filter(c -> !c.entryId().equals(entryId))
                .collect(Collectors.toList());
        save(level, remaining);
    }
}
