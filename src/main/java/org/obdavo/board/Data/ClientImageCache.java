package org.obdavo.board.Data;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Board;

/**
 * Board images downloaded from the server: chunks are gathered per image id, then decoded into a
 * texture registered under board:image/<id>.
 */
public class ClientImageCache {
    // More chunks than this is not a board image; the transfer is ignored.
    private static final int MAX_CHUNKS = 1024;

    /**
     * Chunk arrays of transfers still in progress, keyed by the image id's string form. An entry
     * is removed as soon as every slot is filled.
     */
    private static final Map<String, byte[][]> PENDING = new HashMap<>();
    /**
     * Filled only after a successful decode, together with SIZES. drawAvatar needs both before it
     * draws the image.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();
    private static final Map<String, ImageSize> SIZES = new HashMap<>();

    /** The texture of a loaded image, or null while it is missing. */
    public static ResourceLocation getTexture(String imageId) {
        return imageId == null ? null : TEXTURES.get(imageId);
    }

    public static ImageSize getSize(String imageId) {
        return imageId == null ? null : SIZES.get(imageId);
    }

    /** Stores one chunk; the last missing one completes and loads the image. */
    public static void acceptChunk(UUID imageId, int index, int total, byte[] data) {
        // Bad ids, totals or indexes are dropped silently, before anything is stored.
        if (imageId == null || data == null || total < 1 || total > MAX_CHUNKS || index < 0 || index >= total) return;
        String id = imageId.toString();
        // Ids are never reused for other pixels, so a loaded image needs no second copy.
        if (TEXTURES.containsKey(id)) return;
        byte[][] parts = PENDING.get(id);
        // A different total for the same id starts the transfer over.
        if (parts == null || parts.length != total) {
            parts = new byte[total][];
            PENDING.put(id, parts);
        }
        // A repeated index overwrites the earlier chunk.
        parts[index] = data;
        for (byte[] part : parts) if (part == null) return;
        // Removed before decoding, so a failed decode leaves nothing pending. A later transfer of
        // the same id then starts afresh.
        PENDING.remove(id);

        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) all.write(part, 0, part.length);
        load(id, all.toByteArray());
    }

    private static void load(String id, byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            Board.LOGGER.warn("Could not decode board image {}", id);
            return;
        }
        // The same board:image/<id> location that getTexture hands out.
        ResourceLocation loc = Board.id("image/" + id);
        Minecraft.getInstance().getTextureManager().register(loc, new DynamicTexture(convertToNative(image)));
        TEXTURES.put(id, loc);
        SIZES.put(id, new ImageSize(image.getWidth(), image.getHeight()));
    }

    /** Copies the pixels; NativeImage keeps them as ABGR. */
    public static NativeImage convertToNative(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        NativeImage out = new NativeImage(w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                // Red and blue swap places while alpha and green stay: 0xFF112233 becomes
                // 0xFF332211.
                int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
                out.setPixelRGBA(x, y, abgr);
            }
        }
        return out;
    }
}
