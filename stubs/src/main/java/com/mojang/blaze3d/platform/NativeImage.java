// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage: real pixels kept in memory (ABGR ints, like the
// game's RGBA byte order read as a little-endian int), PNG decoded with ImageIO instead of STB.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored because the Java array always starts zeroed, whereas the game's
     * non-calloc path leaves native memory uninitialised.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        byte[] bytes = stream.readAllBytes();
        if (bytes.length < PNG_SIGNATURE.length || !Arrays.equals(Arrays.copyOf(bytes, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new IOException("Bad PNG Signature");
        }
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        if (img == null) {
            throw new IOException("Could not load image: not a readable PNG");
        }
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                out.pixels[y * out.width + x] = argbToAbgr(img.getRGB(x, y));
            }
        }
        return out;
    }

    /**
     * This swaps only red and blue, so 0xFF112233 becomes 0xFF332211.
     */
    private static int argbToAbgr(int argb) {
        return (argb & 0xFF00FF00) | (argb & 0x00FF0000) >>> 16 | (argb & 0x000000FF) << 16;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private void checkAllocated() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        checkAllocated();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        }
        pixels[x + y * width] = abgr;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
