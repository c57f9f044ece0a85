package org.obdavo.board.Data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_4844;

final class NbtCompat {
    private NbtCompat() {
    }

    static void putUUID(class_2487 tag, String key, UUID uuid) {
        tag.method_10539(key, class_4844.method_26275(uuid));
    }

    /**
     * Returns the fallback when the key is absent or holds an int array whose length is not 4, so
     * a malformed entry never throws.
     */
    static UUID getUUID(class_2487 tag, String key, UUID fallback) {
        return tag.method_10561(key)
                .filter(ints -> ints.length == 4)
                .map(class_4844::method_26276)
                .orElse(fallback);
    }

    /**
     * Stores UUIDs as strings, the form readUuidSet expects back; an empty set gives an empty
     * list.
     */
    static class_2499 writeUuidSet(Set<UUID> uuids) {
        class_2499 list = new class_2499();
        for (UUID uuid : uuids) {
            list.add(class_2519.method_23256(uuid.toString()));
        }

        return list;
    }

    /**
     * Reads string entries only; other tag types and unparsable strings are dropped, and
     * duplicates collapse in the set.
     */
    static Set<UUID> readUuidSet(class_2487 tag, String key) {
        Set<UUID> result = new HashSet<>();
        for (class_2520 element : tag.method_68569(key)) {
            if (element instanceof class_2519 uuidTag) {
                try {
                    result.add(UUID.fromString(uuidTag.comp_3831()));
                } catch (IllegalArgumentException ignored) {
                    // Entries that are not valid UUIDs are skipped.
                }
            }
        }

        return result;
    }
}
