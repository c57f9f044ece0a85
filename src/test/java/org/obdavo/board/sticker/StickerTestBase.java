package org.obdavo.board.sticker;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.obdavo.board.ConsoleTestBase;

/** Sticker jobs read files the importer, the texture loader and the store write from other threads. */
abstract class StickerTestBase extends ConsoleTestBase {
    /** Runs ":wait 100" until the condition holds (background threads get real time in each wait). */
    static void waitFor(BooleanSupplier done) {
        // The condition is checked before each wait, so one that already holds costs no wait;
        // after 100 waits the test fails.
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return;
            run(":wait 100");
        }
        fail("condition never met");
    }

    static Path store(String id) {
        return game.server().getWorldPath(LevelResource.ROOT).resolve("board_data/stickers/" + id + ".png");
    }

    static Path local(String dir, String id) {
        return gameDir.resolve("board_expressions/" + dir + "/" + id + ".png");
    }

    /** Writes the bytes of a one-colour PNG into the server's store under id (or their own id when null). */
    static String stored(String id, int argb) {
        try {
            byte[] data = Files.readAllBytes(png("s" + argb + ".png", 20, 20, argb));
            // A null id is derived from the image bytes through StickerIds.hash.
            if (id == null) id = StickerIds.hash(data);
            // The stickers folder may not exist yet, and Files.write does not create missing
            // folders.
            Files.createDirectories(store(id).getParent());
            Files.write(store(id), data);
            return id;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static ServerPlayer as(String name, CustomPacketPayload payload) {
        ServerPlayer p = player(name);
        send(p, payload);
        return p;
    }

    /** The centre of the image of sticker id in a ":screen" print, as "X Y". */
    static String at(String screen, String id) {
        Matcher m = Pattern.compile("image (\\d+),(\\d+) (\\d+)x(\\d+) board:sticker/" + id).matcher(screen);
        if (!m.find()) fail("sticker " + id + " not drawn in\n" + screen);
        int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
        // Halves round down: "image 10,20 15x8" gives "17 24".
        return (x + Integer.parseInt(m.group(3)) / 2) + " " + (y + Integer.parseInt(m.group(4)) / 2);
    }
}
