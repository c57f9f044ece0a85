/*
 * Converts UUIDs to and from NBT. A single UUID is stored as a four-int array under a key, and a
 * set of UUIDs as a list of string tags. The readers tolerate bad data by returning a fallback or
 * skipping entries.
 */
package org.obdavo.board.Data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

final class NbtCompat {
    private NbtCompat() {
    }

    static void putUUID(CompoundTag tag, String key, UUID uuid) {
        tag.putIntArray(key, UUIDUtil.uuidToIntArray(uuid));
    }

    static UUID getUUID(CompoundTag tag, String key, UUID fallback) {
        int[] ints = tag.getIntArray(key);
        // Any array whose length is not 4 gives the fallback instead of a corrupt UUID.
        return ints.length == 4 ? UUIDUtil.uuidFromIntArray(ints) : fallback;
    }

    /**
     * The caller must store the returned list under a key so that readUuidSet can find it.
     */
    static ListTag writeUuidSet(Set<UUID> uuids) {
        ListTag list = new ListTag();
        for (UUID uuid : uuids) {
            list.add(StringTag.valueOf(uuid.toString()));
        }

        return list;
    }

    static Set<UUID> readUuidSet(CompoundTag tag, String key) {
        Set<UUID> result = new HashSet<>();
        // Only string-typed elements are requested, and each element is checked again before it is
        // parsed.
        for (Tag element : tag.getList(key, Tag.TAG_STRING)) {
            if (element instanceof StringTag uuidTag) {
                try {
                    result.add(UUID.fromString(uuidTag.getAsString()));
                } catch (IllegalArgumentException ignored) {
                    // Entries that are not valid UUIDs are skipped.
                }
            }
        }

        return result;
    }
}
