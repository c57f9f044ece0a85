/*
 * Stores sticker PNGs for one server world in a single directory, one file per id, and answers
 * existence, read and count queries against it. Every path comes from dir and file, so each method
 * that takes an id checks it with StickerIds.isValid before building a filename. has and read turn
 * a bad id, a missing file or an I/O error into false or null, while write throws instead.
 */
package org.obdavo.board.sticker;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * World-scoped server sticker storage: {@code <world>/board_data/stickers/<id>.png}.
 * Ids are validated before any filename is built; writes go through a temp file
 * that is then moved into place.
 */
public final class StickerStore {
    private StickerStore() {}

    private static Path dir(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("board_data").resolve("stickers");
    }

    private static Path file(MinecraftServer server, String id) {
        return dir(server).resolve(id + ".png");
    }

    public static boolean has(MinecraftServer server, String id) {
        return StickerIds.isValid(id) && Files.isRegularFile(file(server, id));
    }

    public static @Nullable byte[] read(MinecraftServer server, String id) {
        if (!StickerIds.isValid(id)) return null;
        try {
            Path f = file(server, id);
            return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        } catch (IOException e) { return null; }
    }

    public static int count(MinecraftServer server) {
        Path d = dir(server);
        if (!Files.isDirectory(d)) return 0;
        // Counts every entry the directory listing returns; a directory that cannot be listed
        // counts as 0.
        try (Stream<Path> s = Files.list(d)) { return (int) s.count(); }
        catch (IOException e) { return 0; }
    }

    /** Store {@code data} under {@code id}. */
    public static void write(MinecraftServer server, String id, byte[] data) throws IOException {
        // Throwing here, unlike has and read, lets the caller tell a refused id apart from a
        // successful store.
        if (!StickerIds.isValid(id)) throw new IOException("bad id");
        Files.createDirectories(dir(server));
        // The bytes land under id + ".tmp" first and are moved over the .png name only after
        // Files.write finishes, so has and read, which look only at the .png, never see a
        // half-written sticker.
        Path tmp = dir(server).resolve(id + ".tmp");
        Files.write(tmp, data);
        Files.move(tmp, file(server, id), StandardCopyOption.REPLACE_EXISTING);
    }
}
