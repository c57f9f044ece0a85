/*
 * Keeps a client-side table of sticker textures keyed by id, filled on demand by get. A loaded
 * Entry is returned at once; otherwise get starts one background read of the local library or
 * cache. Back on the client thread, that read either installs the bytes, asks the server through
 * ClientStickerNet, or records a failure. onDownloaded and onMissing settle a server request.
 * install registers the texture and then calls evict, and the four timestamp and in-flight maps
 * throttle repeated get calls between these steps.
 */
package org.obdavo.board.sticker;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Board;
import org.jetbrains.annotations.Nullable;

/**
 * Client sticker textures. Loads lazily from the local library or cache and
 * falls back to a hash-verified download through {@link ClientStickerNet},
 * with a size cap plus inactivity eviction.
 */
public final class StickerTextures {
    private StickerTextures() {}

    /**
     * evict does nothing until more than this many textures are loaded.
     */
    private static final int MAX_LOADED = 160;
    /**
     * Only textures unused for longer than this can be evicted, so 161 textures all used in the
     * last 15 s stay loaded over the cap.
     */
    private static final long INACTIVITY_EVICT_MS = 15_000L;
    private static final long RETRY_MS = 30_000L;
    /**
     * A request with no answer after this long stops blocking get, which then starts a fresh load;
     * the stale REQUESTED value is simply overwritten.
     */
    private static final long REQUEST_TIMEOUT_MS = 20_000L;

    /**
     * width and height are the decoded image size in pixels, read in install before the image is
     * handed to the texture.
     */
    public record Entry(ResourceLocation location, int width, int height) {}

    private static final Map<String, Entry> LOADED = new HashMap<>();
    private static final Map<String, Long> LAST_USE = new HashMap<>();
    /**
     * Ids whose background read has started but whose callback has not yet run; it keeps per-frame
     * get calls from starting duplicate reads.
     */
    private static final Set<String> LOADING = new HashSet<>();
    private static final Map<String, Long> REQUESTED = new HashMap<>();
    private static final Map<String, Long> FAILED = new HashMap<>();

    /** The loaded texture, or null while it loads / after a recent failure. */
    public static @Nullable Entry get(String id) {
        long now = System.currentTimeMillis();
        Entry e = LOADED.get(id);
        if (e != null) {
            LAST_USE.put(id, now);
            return e;
        }
        if (!StickerIds.isValid(id) || LOADING.contains(id)) return null;
        Long failedAt = FAILED.get(id);
        // Example: a failure at t=0 makes get return null without work at t=10000; at t=30000 the
        // test 30000 < 30000 is false and a new load begins.
        if (failedAt != null && now - failedAt < RETRY_MS) return null;
        Long requestedAt = REQUESTED.get(id);
        if (requestedAt != null && now - requestedAt < REQUEST_TIMEOUT_MS) return null;

        // Added before the future starts and removed only in the client-thread callback, so every
        // get in between returns null.
        LOADING.add(id);
        Minecraft mc = Minecraft.getInstance();
        // Only the file read runs off the client thread; all map updates and texture work are
        // posted back through mc.execute.
        CompletableFuture.supplyAsync(() -> StickerLibrary.readAny(id))
                .thenAccept(bytes -> mc.execute(() -> {
                    LOADING.remove(id);
                    if (bytes != null) {
                        install(id, bytes);
                    } else if (ClientStickerNet.serverSupports()) {
                        // Not stored locally: ask the server for it.
                        REQUESTED.put(id, System.currentTimeMillis());
                        ClientStickerNet.request(id);
                    } else {
                        // With no server support there is nowhere else to fetch from, so this
                        // counts as a failure and is retried only after RETRY_MS.
                        FAILED.put(id, System.currentTimeMillis());
                    }
                }));
        // Even a sticker that is on disk yields null on this first call; its Entry appears on a
        // later call once the callback has installed it.
        return null;
    }

    /** A network download landed; it is accepted only if its hash matches the id. */
    public static void onDownloaded(String id, byte[] bytes) {
        REQUESTED.remove(id);
        // The bytes must hash to the requested id; otherwise nothing is cached or installed and
        // the id waits RETRY_MS.
        if (!StickerIds.isValid(id) || !id.equals(StickerIds.hash(bytes))) {
            FAILED.put(id, System.currentTimeMillis());
            return;
        }
        // Caching first means a later get after eviction finds the bytes locally through readAny
        // instead of asking the server again.
        StickerLibrary.writeCache(id, bytes);
        install(id, bytes);
    }

    /** The server reported the sticker unavailable. */
    public static void onMissing(String id) {
        REQUESTED.remove(id);
        FAILED.put(id, System.currentTimeMillis());
    }

    private static void install(String id, byte[] bytes) {
        try {
            NativeImage img = NativeImage.read(new ByteArrayInputStream(bytes));
            int w = img.getWidth();
            int h = img.getHeight();
            DynamicTexture tex = new DynamicTexture(img);
            // Linear filtering without mipmaps.
            tex.setFilter(true, false);
            ResourceLocation loc = Board.id("sticker/" + id);
            Minecraft.getInstance().getTextureManager().register(loc, tex);
            LOADED.put(id, new Entry(loc, w, h));
            LAST_USE.put(id, System.currentTimeMillis());
            // Running evict on every install is what keeps the table bounded; the new id has just
            // been stamped with the current time, so it is never evicted here.
            evict();
        } catch (Exception ex) {
            Board.LOGGER.warn("Could not load sticker {}: {}", id, ex.toString());
            // Any decode or registration error, such as bytes that are not a PNG, is logged and
            // throttled like other failures.
            FAILED.put(id, System.currentTimeMillis());
        }
    }

    /** While over the cap, release textures that have been idle long enough. */
    private static void evict() {
        if (LOADED.size() <= MAX_LOADED) return;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Entry>> it = LOADED.entrySet().iterator();
        // Walks in map iteration order, not by age, and stops as soon as the size is back at the
        // cap. Example: with 163 loaded and 5 idle, the first 3 idle ones met are released.
        while (it.hasNext() && LOADED.size() > MAX_LOADED) {
            Map.Entry<String, Entry> me = it.next();
            // An id with no recorded use counts as idle since time 0, so it is always old enough
            // to evict.
            long used = LAST_USE.getOrDefault(me.getKey(), 0L);
            if (now - used > INACTIVITY_EVICT_MS) {
                Minecraft.getInstance().getTextureManager().release(me.getValue().location());
                LAST_USE.remove(me.getKey());
                it.remove();
            }
        }
    }

    /** Release one sticker's texture and its registration. */
    public static void forget(String id) {
        // Only the loaded state is dropped; LOADING, REQUESTED and FAILED are left as they are, so
        // the next get reloads unless one of them still blocks it.
        Entry e = LOADED.remove(id);
        LAST_USE.remove(id);
        if (e != null) Minecraft.getInstance().getTextureManager().release(e.location());
    }
}
