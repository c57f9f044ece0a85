package org.obdavo.board.sticker;

import org.jetbrains.annotations.Nullable;

/** Pixel dimensions read from a PNG's IHDR header (no pixel decoding). */
public record PngInfo(int width, int height) {

    private static final byte[] SIGNATURE =
            {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};

    /** IHDR dimensions, or {@code null} when the file is not a parsable PNG. */
    @Nullable
    public static PngInfo parse(byte[] d) {
        // 33 bytes is the 8-byte signature plus the IHDR length, type, 13 data bytes and CRC.
        if (d == null || d.length < 33) {
            return null;
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (d[i] != SIGNATURE[i]) {
                return null;
            }
        }
        // first chunk must be IHDR: length 13, then the literal type bytes
        if (readInt(d, 8) != 13) {
            return null;
        }
        if (d[12] != 'I' || d[13] != 'H' || d[14] != 'D' || d[15] != 'R') {
            return null;
        }
        int w = readInt(d, 16);
        int h = readInt(d, 20);
        // Values with the top bit set read as negative ints and are rejected together with zero.
        if (w <= 0 || h <= 0) {
            return null;
        }
        return new PngInfo(w, h);
    }

    private static int readInt(byte[] d, int o) {
        // Reads a big-endian 32-bit value, which is the byte order PNG uses.
        return ((d[o] & 0xFF) << 24) | ((d[o + 1] & 0xFF) << 16)
                | ((d[o + 2] & 0xFF) << 8) | (d[o + 3] & 0xFF);
    }
}
