package org.obdavo.board.sticker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A sticker's id is derived from its bytes: lowercase hex of the first 16 bytes of their SHA-256.
 * 32 characters, no '|' (the chat marker) and safe as a file name.
 */
public final class StickerIds {
    private static final int LENGTH = 32;

    private StickerIds() {}

    public static String hash(byte[] data) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime ships SHA-256.
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder(LENGTH);
        // 16 digest bytes at two hex digits each give the 32 characters; a byte 0x3A becomes "3a".
        for (int i = 0; i < LENGTH / 2; i++) {
            // The mask after the shift drops the sign bits a negative byte carries; forDigit gives
            // lowercase letters, which isValid requires.
            sb.append(Character.forDigit((digest[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(digest[i] & 0xF, 16));
        }
        return sb.toString();
    }

    /** True only for the shape hash produces; ids are checked before any file name is built. */
    public static boolean isValid(String id) {
        if (id == null || id.length() != LENGTH) return false;
        for (int i = 0; i < LENGTH; i++) {
            char c = id.charAt(i);
            // Uppercase hex is refused, so only the exact form hash returns passes.
            if (!(c >= '0' && c <= '9') && !(c >= 'a' && c <= 'f')) return false;
        }
        return true;
    }
}
