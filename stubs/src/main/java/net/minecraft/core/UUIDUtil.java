// Stand-in for net.minecraft.core.UUIDUtil (Minecraft 1.21.1): UUID helpers.
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {
    }

    /** The UUID of a player on an offline-mode server: a name-based (type 3) UUID of "OfflinePlayer:NAME". */
    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] ints) {
        if (ints.length != 4) {
            throw new IllegalArgumentException("Could not read UUID. Expected int-array of length 4, got " + ints.length + ".");
        }
        return new UUID((long) ints[0] << 32 | (long) ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | (long) ints[3] & 0xFFFFFFFFL);
    }
}
