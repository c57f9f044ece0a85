/*
 * Keeps a most-recently-used list of emoji shortcodes, read lazily from a file in the game
 * directory on first use and rewritten in full after each add. add moves the picked emoji's
 * primary name to the front, trims to the cap and saves; resolve maps stored names back to
 * registry entries, newest first.
 */
package org.obdavo.board.emoji;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

/**
 * "Recently used" tab, MRU persisted to {@code gameDir/board_expressions/
 * recent_emojis.txt} (one shortcode per line, newest first).
 */
public final class RecentEmojis {

    private static final int MAX = 40;

    /**
     * Stays null until the first names() call, which reads the file once; an unreadable file
     * yields an empty list.
     */
    private static List<String> names;

    private RecentEmojis() {}

    private static Path file() {
        return FMLPaths.GAMEDIR.get().resolve("board_expressions").resolve("recent_emojis.txt");
    }

    private static List<String> names() {
        if (names == null) {
            names = new ArrayList<>();
            try {
                Path f = file();
                if (Files.isRegularFile(f)) {
                    for (String l : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                        // Blank lines are skipped and the rest trimmed; lines past the first MAX
                        // names are ignored.
                        if (!l.isBlank() && names.size() < MAX) {
                            names.add(l.trim());
                        }
                    }
                }
            } catch (IOException ignored) {
                // no recents is fine
            }
        }
        return names;
    }

    public static void add(EmojiRegistry.Emoji e) {
        List<String> n = names();
        // Removing first keeps each name once, so re-picking an emoji moves it to the front; with
        // 40 stored, a new 41st name drops the last one.
        n.remove(e.primaryName());
        n.add(0, e.primaryName());
        while (n.size() > MAX) {
            n.remove(n.size() - 1);
        }
        try {
            Files.createDirectories(file().getParent());
            Files.write(file(), n, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /** Recents resolved to Emoji records, newest first. */
    public static List<EmojiRegistry.Emoji> resolve(EmojiRegistry reg) {
        // Names the registry no longer resolves are skipped here but stay in the stored list.
        List<EmojiRegistry.Emoji> out = new ArrayList<>();
        for (String n : names()) {
            EmojiRegistry.Emoji e = reg.byShortcode(n);
            if (e != null) {
                out.add(e);
            }
        }
        return out;
    }
}
