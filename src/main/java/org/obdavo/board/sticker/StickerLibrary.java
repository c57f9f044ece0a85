package org.obdavo.board.sticker;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Client-local sticker storage under {@code <gameDir>/board_expressions/}:
 * the user's {@code library/} plus a separate bounded {@code cache/} for
 * downloaded stickers.
 *
 *   library/<id>.png   - everything the user added (never auto-evicted)
 *   cache/<id>.png     - downloaded copies (trimmed by trimCache)
 *
 * Ids are validated before any filename is built from them.
 */
public final class StickerLibrary {
    private StickerLibrary() {}

    private static Path root() { return FMLPaths.GAMEDIR.get().resolve("board_expressions"); }
    private static Path libraryDir() { return root().resolve("library"); }
    private static Path cacheDir() { return root().resolve("cache"); }

    /** Ids of the user's own library stickers, newest first. */
    public static List<String> list() {
        Path dir = libraryDir();
        List<String> ids = new ArrayList<>();
        if (!Files.isDirectory(dir)) return ids;
        try (Stream<Path> s = Files.list(dir)) {
            // Only ".png" entries count, so leftover ".tmp" files from an interrupted add are
            // never listed.
            s.filter(p -> p.getFileName().toString().endsWith(".png"))
                    .sorted(Comparator.comparingLong(StickerLibrary::modified).reversed())
                    .forEach(p -> {
                        String n = p.getFileName().toString();
                        // The 4 stripped characters are ".png"; files whose stem fails validation
                        // are skipped rather than listed.
                        String id = n.substring(0, n.length() - 4);
                        if (StickerIds.isValid(id)) ids.add(id);
                    });
        } catch (IOException ignored) {}
        return ids;
    }

    /**
     * An unreadable timestamp sorts as 0, placing that file last in newest-first order.
     */
    private static long modified(Path p) {
        try { return Files.getLastModifiedTime(p).toMillis(); } catch (IOException e) { return 0L; }
    }

    public static boolean inLibrary(String id) {
        return StickerIds.isValid(id) && Files.isRegularFile(libraryDir().resolve(id + ".png"));
    }

    /** Bytes of {@code id} from the library or the cache, or null if neither has it. */
    public static @Nullable byte[] readAny(String id) {
        if (!StickerIds.isValid(id)) return null;
        try {
            Path p = libraryDir().resolve(id + ".png");
            // The library is checked before the cache, so a user's own copy wins when both exist.
            if (!Files.isRegularFile(p)) p = cacheDir().resolve(id + ".png");
            if (!Files.isRegularFile(p)) return null;
            return Files.readAllBytes(p);
        } catch (IOException e) { return null; }
    }

    /** Add a sticker to the library. Returns its id. */
    public static String add(byte[] png) throws IOException {
        // The id is the content hash, so adding the same bytes twice always maps to the same file.
        String id = StickerIds.hash(png);
        Files.createDirectories(libraryDir());
        Path target = libraryDir().resolve(id + ".png");
        if (Files.isRegularFile(target)) {
            // Bump mtime so it sorts first in list().
            Files.setLastModifiedTime(target, FileTime.fromMillis(System.currentTimeMillis()));
        } else {
            // Writing to a temp file and then moving it means a reader never sees a half-written
            // png under the final name.
            Path tmp = libraryDir().resolve(id + ".tmp");
            Files.write(tmp, png);
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        }
        return id;
    }

    public static void delete(String id) {
        if (!StickerIds.isValid(id)) return;
        try { Files.deleteIfExists(libraryDir().resolve(id + ".png")); } catch (IOException ignored) {}
    }

    /** Cache a downloaded copy. */
    public static void writeCache(String id, byte[] png) {
        if (!StickerIds.isValid(id)) return;
        try {
            Files.createDirectories(cacheDir());
            // Written directly without a temp file; a failed write is silently dropped.
            Files.write(cacheDir().resolve(id + ".png"), png);
        } catch (IOException ignored) {}
    }

    /** Keep only the newest {@code max} cache files. */
    public static void trimCache(int max) {
        // Unlike list(), every file in the cache counts here, whatever its extension.
        Path dir = cacheDir();
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> s = Files.list(dir)) {
            List<Path> files = s.sorted(Comparator.comparingLong(StickerLibrary::modified).reversed()).toList();
            // With max zero or below, the loop starts at a non-positive index and deletes every
            // cache file.
            for (int i = max; i < files.size(); i++) Files.deleteIfExists(files.get(i));
        } catch (IOException ignored) {}
    }
}
