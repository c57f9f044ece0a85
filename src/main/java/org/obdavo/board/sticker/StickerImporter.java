package org.obdavo.board.sticker;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.obdavo.board.client.ClientConfig;

/**
 * Turns an image file (png, jpg, gif, bmp) into a library sticker: scaled so
 * neither side is over {@link #MAX_DIMENSION}, encoded as PNG and shrunk
 * until it is smaller than the client's {@code maxUploadBytes}.
 */
public final class StickerImporter {
    private StickerImporter() {}

    /** Largest side of an imported sticker (the server's default maxStickerDimension). */
    public static final int MAX_DIMENSION = 256;

    /** Below this longest side the importer gives up shrinking. */
    private static final int MIN_DIMENSION = 16;

    /** An import failure; {@link #key} picks the message {@code board.sticker.error.<key>}. */
    public static final class ImportException extends Exception {
        public final String key;

        public ImportException(String key) {
            super(key);
            this.key = key;
        }
    }

    /**
     * Imports {@code file} into the library and returns the new sticker's id.
     *
     * @throws ImportException "not_image" if the file cannot be read as an image,
     *         "too_large" if it cannot get under the upload size
     * @throws IOException if the file cannot be read or the library written
     */
    public static String importFile(Path file) throws IOException, ImportException {
        // Reading the bytes first keeps a missing or unreadable file an I/O error, not a bad image.
        BufferedImage src = decode(Files.readAllBytes(file));
        // Read once, so every shrinking round tests against the same limit.
        int max = ClientConfig.MAX_UPLOAD_BYTES.get();

        // The scale is capped at 1, so small images are never enlarged; a 1024x512 image gets 0.25
        // and becomes 256x128.
        double scale = Math.min(1.0, (double) MAX_DIMENSION / Math.max(src.getWidth(), src.getHeight()));
        // The floor of 1 keeps a thin image from losing a side: 2000x3 scales to 256x0.384, which
        // rounds to 0, so it becomes 256x1.
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        while (true) {
            byte[] png = encode(resize(src, w, h));
            // Strictly smaller: a PNG of exactly the limit is refused.
            if (png.length < max) return StickerLibrary.add(png);
            // Checked after encoding, so an image already 16 or smaller still gets one try at its
            // own size.
            if (Math.max(w, h) <= MIN_DIMENSION) throw new ImportException("too_large");
            // PNG size follows the pixel count, so both sides shrink by the square root of the
            // overshoot, and by at least 10% per round.
            double f = Math.min(0.9, Math.sqrt((double) max / png.length));
            // Truncation plus the 0.9 cap makes the longest side smaller every round while it is
            // above 16, so the loop ends.
            w = Math.max(1, (int) (w * f));
            h = Math.max(1, (int) (h * f));
        }
    }

    /** The first frame of the image in {@code bytes}. */
    private static BufferedImage decode(byte[] bytes) throws ImportException {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            // A damaged or unsupported image fails inside the decoder; to the user it is not an image.
            throw new ImportException("not_image");
        }
        // ImageIO returns null when no reader recognises the data.
        if (img == null || img.getWidth() <= 0 || img.getHeight() <= 0) throw new ImportException("not_image");
        return img;
    }

    /** A {@code w} x {@code h} ARGB copy of {@code src}, smoothly scaled. */
    private static BufferedImage resize(BufferedImage src, int w, int h) {
        // ARGB keeps the source's transparency in the copy.
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(src, 0, 0, w, h, null);
        } finally {
            // Disposed in finally so the graphics context is released even if drawing throws.
            g.dispose();
        }
        return out;
    }

    private static byte[] encode(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer handles the format; that is an I/O failure,
        // not a bad image.
        if (!ImageIO.write(img, "png", out)) throw new IOException("no PNG writer");
        return out.toByteArray();
    }
}
