package org.obdavo.board.Data;

import java.util.UUID;

/**
 * One player's profile as stored on the server; profileImageId and titleName are "none" when unset.
 */
public record UserProfile(
        UUID playerUUID,
        String playerName,
        String bio,
        String profileImageId,
        String titleName,
        boolean isChallenge,
        String note
) {
    /** The note payloads carry at most this many characters. */
    public static final int MAX_NOTE_LENGTH = 1024;

    /**
     * Null gives ""; formatting codes (§ and the character after it) and control characters other
     * than '\n' are removed, then the note is trimmed and cut to MAX_NOTE_LENGTH.
     */
    public static String sanitizeNote(String note) {
        if (note == null) return "";
        StringBuilder sb = new StringBuilder(note.length());
        for (int i = 0; i < note.length(); i++) {
            char c = note.charAt(i);
            if (c == '\u00a7') {
                i++; // skip the code character too
                continue;
            }
            // Newlines survive so a note can span lines; tabs and other control characters do not.
            if (c != '\n' && Character.isISOControl(c)) continue;
            sb.append(c);
        }
        // Trimmed before cutting, so the limit counts the kept content: 1030 characters after
        // trimming keep the first 1024.
        String result = sb.toString().trim();
        return result.length() > MAX_NOTE_LENGTH ? result.substring(0, MAX_NOTE_LENGTH) : result;
    }
}
