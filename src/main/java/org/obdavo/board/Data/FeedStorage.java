package org.obdavo.board.Data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Keeps every post of the world in one NBT file, in posting order; each read or write handles the
 * whole file. Comment counts and author images are not stored: they are filled in when sending.
 */
public class FeedStorage {
    /**
     * Lives next to the profile file in <world>/board_data.
     */
    private static final String FILE_NAME = "board_feed.dat";

    private static File getFile(ServerLevel level) {
        Path dir = level.getServer().getWorldPath(LevelResource.ROOT).resolve("board_data");
        File d = dir.toFile();
        // Creates the directory on first use so that the write in save can succeed.
        if (!d.exists()) d.mkdirs();
        return new File(d, FILE_NAME);
    }

    /** Returns a new mutable list, oldest post first. */
    public static synchronized List<FeedEntry> load(ServerLevel level) throws IOException {
        File file = getFile(level);
        List<FeedEntry> entries = new ArrayList<>();
        // A missing file counts as no posts.
        if (!file.exists()) return entries;

        // Read with NbtIo.read to match the NbtIo.write in save; switching one to another format
        // needs the other switched too.
        CompoundTag root = NbtIo.read(file.toPath());
        // A file without an entries list is treated like a missing one.
        if (root == null || !root.contains("entries", Tag.TAG_LIST)) return entries;

        // getList with TAG_COMPOUND yields an empty list when the stored list holds another
        // element type.
        ListTag list = root.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            // An entry without a readable id cannot be reacted to or commented on; it is skipped.
            UUID id = NbtCompat.getUUID(t, "id", null);
            if (id == null) continue;
            // A missing or malformed author reads as unknown instead of throwing.
            UUID authorUUID = NbtCompat.getUUID(t, "authorUUID", FeedEntry.UNKNOWN_AUTHOR);
            // Missing string, long or boolean keys read as "", 0 and false, so entries lacking a
            // field still load.
            entries.add(new FeedEntry(
                    t.getLong("day"),
                    t.getString("text"),
                    t.getString("playerName"),
                    id,
                    t.getString("imageId"),
                    t.getString("titleName"),
                    t.getBoolean("isChallenge"),
                    NbtCompat.readUuidSet(t, "likes"),
                    NbtCompat.readUuidSet(t, "dislikes"),
                    authorUUID
            ));
        }
        return entries;
    }

    /**
     * Writes the whole list in the order given and replaces the file, so callers pass every post,
     * not just the changed one.
     */
    public static synchronized void save(ServerLevel level, List<FeedEntry> entries) throws IOException {
        File file = getFile(level);
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();

        // Keys and tag types here must match the ones load reads.
        for (FeedEntry e : entries) {
            CompoundTag t = new CompoundTag();
            t.putLong("day", e.day());
            t.putString("text", e.text());
            t.putString("playerName", e.playerName());
            NbtCompat.putUUID(t, "id", e.id());
            t.putString("imageId", e.imageId());
            t.putString("titleName", e.titleName());
            t.putBoolean("isChallenge", e.isChallenge());
            t.put("likes", NbtCompat.writeUuidSet(e.likes()));
            t.put("dislikes", NbtCompat.writeUuidSet(e.dislikes()));
            NbtCompat.putUUID(t, "authorUUID", e.authorUUID());
            list.add(t);
        }
        root.put("entries", list);
        NbtIo.write(root, file.toPath());
    }
}
