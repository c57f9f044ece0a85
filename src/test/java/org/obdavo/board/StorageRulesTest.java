/*
 * Checks three storage rules directly: the form of sticker ids, how profile notes are cut and
 * cleaned, and how feed loading copes with a hand-written NBT file that has a missing id and
 * malformed fields.
 */
package org.obdavo.board;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;
import org.obdavo.board.Data.FeedEntry;
import org.obdavo.board.Data.FeedStorage;
import org.obdavo.board.Data.UserProfile;
import org.obdavo.board.sticker.StickerIds;

/** The rules the server jobs rest on: sticker ids, note sanitising, tolerant feed storage. */
class StorageRulesTest extends ConsoleTestBase {
    @Test
    void stickerIdsAreTheFirst16BytesOfSha256InLowercaseHex() {
        String id = StickerIds.hash(new byte[0]);
        assertEquals("e3b0c44298fc1c149afbf4c8996fb924", id);
        assertTrue(StickerIds.isValid(id));
        // Rejects null, one character short, one character too many, upper case, and a non-hex
        // last character.
        for (String bad : new String[] {null, id.substring(1), id + "0", id.toUpperCase(), id.substring(1) + "g", id.substring(1) + "|"}) {
            assertFalse(StickerIds.isValid(bad), bad);
        }
    }

    @Test
    void notesAreSanitised() {
        assertEquals("", UserProfile.sanitizeNote(null));
        // Notes are capped at 1024 characters.
        assertEquals(1024, UserProfile.sanitizeNote("x".repeat(2000)).length());
    }

    @Test
    void feedStorageSkipsEntriesWithoutIdAndMendsMalformedFields() throws Exception {
        UUID id = UUID.randomUUID(), liker = UUID.randomUUID();
        CompoundTag noId = new CompoundTag(), bad = new CompoundTag();
        // This entry has no id at all, so loading must skip it.
        noId.putString("text", "lost");
        bad.putIntArray("id", UUIDUtil.uuidToIntArray(id));
        // Three ints where a UUID needs four, so the author falls back to UNKNOWN_AUTHOR.
        bad.putIntArray("authorUUID", new int[] {1, 2, 3});
        ListTag likes = new ListTag();
        // One unreadable liker sits beside a valid one, and only the valid UUID survives.
        likes.add(StringTag.valueOf("not a uuid"));
        likes.add(StringTag.valueOf(liker.toString()));
        bad.put("likes", likes);
        bad.putString("text", "kept");
        ListTag entries = new ListTag();
        entries.add(noId);
        entries.add(bad);
        CompoundTag root = new CompoundTag();
        root.put("entries", entries);
        // The file is written where FeedStorage.load reads, under the world folder.
        Path file = game.server().getWorldPath(LevelResource.ROOT).resolve("board_data/board_feed.dat");
        Files.createDirectories(file.getParent());
        NbtIo.write(root, file);

        List<FeedEntry> loaded = FeedStorage.load(game.server().overworld());
        assertEquals(1, loaded.size());
        FeedEntry e = loaded.get(0);
        // Dislikes are absent from the tag, so they load as an empty set.
        assertEquals(List.of(id, "kept", FeedEntry.UNKNOWN_AUTHOR, Set.of(liker), Set.of()),
                List.of(e.id(), e.text(), e.authorUUID(), e.likes(), e.dislikes()));
    }
}
