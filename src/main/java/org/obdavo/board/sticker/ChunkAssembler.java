package org.obdavo.board.sticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Splits sticker payloads under the packet caps and reassembles them,
 * id-tagged, with a timeout so half-finished transfers don't leak.
 */
public final class ChunkAssembler {

    /** Chunk size used when splitting payloads. */
    public static final int CHUNK_SIZE = 30_000;

    private static final long TIMEOUT_MS = 30_000L;

    private static final class Partial {
        final byte[][] parts;
        int received;
        int bytes;
        long last = System.currentTimeMillis();

        Partial(int total) {
            this.parts = new byte[total][];
        }
    }

    private final Map<String, Partial> partials = new HashMap<>();

    /** Splits {@code data} into chunk-sized parts. */
    public static List<byte[]> split(byte[] data) {
        List<byte[]> out = new ArrayList<>();
        for (int off = 0; off < data.length; off += CHUNK_SIZE) {
            int len = Math.min(CHUNK_SIZE, data.length - off);
            byte[] part = new byte[len];
            System.arraycopy(data, off, part, 0, len);
            out.add(part);
        }
        return out;
    }

    /**
     * Feeds one chunk; returns the complete payload once the last part
     * arrived, {@code null} while still waiting.
     *
     * @throws IllegalArgumentException if the transfer exceeds {@code maxBytes}
     *         or the declared framing is nonsense
     */
    @Nullable
    public byte[] accept(String id, int index, int total, byte[] data, int maxBytes) {
        long now = System.currentTimeMillis();
        // Stale transfers are evicted on every call, since there is no separate timer; an id idle
        // for over 30s is dropped.
        partials.values().removeIf(p -> now - p.last > TIMEOUT_MS);

        // One extra chunk allows for a trailing partial chunk; for example, 1,000,000 bytes allows
        // 34 chunks.
        int maxChunks = (maxBytes / CHUNK_SIZE) + 1;
        if (total < 1 || total > maxChunks || index < 0 || index >= total) {
            throw new IllegalArgumentException("bad chunk header");
        }
        Partial p = partials.get(id);
        // A different total for the same id starts over, discarding any parts collected under the
        // old framing.
        if (p == null || p.parts.length != total) {
            p = new Partial(total);
            partials.put(id, p);
        }
        p.last = now;
        // A duplicate index is ignored, so a re-sent chunk can neither double-count bytes nor
        // finish the transfer early.
        if (p.parts[index] == null) {
            p.parts[index] = data;
            p.received++;
            p.bytes += data.length;
            // Checked as the parts accumulate, so an oversized transfer is rejected before it is
            // fully buffered.
            if (p.bytes > maxBytes) {
                partials.remove(id);
                throw new IllegalArgumentException("too large");
            }
        }
        if (p.received < total) {
            return null;
        }
        partials.remove(id);
        // Every slot is non-null here, since received only reaches total when each index has been
        // filled exactly once.
        byte[] out = new byte[p.bytes];
        int off = 0;
        for (byte[] part : p.parts) {
            System.arraycopy(part, 0, out, off, part.length);
            off += part.length;
        }
        return out;
    }

    /** Drops everything in flight (e.g. on disconnect). */
    public void clear() {
        partials.clear();
    }
}
