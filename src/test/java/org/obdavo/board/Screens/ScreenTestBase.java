package org.obdavo.board.Screens;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.server.level.ServerPlayer;

import org.obdavo.board.ConsoleTestBase;
import org.obdavo.board.Network.C2SImageChunkPayload;
import org.obdavo.board.Network.C2SInputPayload;
import org.obdavo.board.sticker.ChunkAssembler;

/** Finds drawn texts to click, and lets client-less players send payloads through the real codecs. */
abstract class ScreenTestBase extends ConsoleTestBase {

    /** Renders the current screen and returns its drawn items (texts, tooltips, images). */
    static List<Drawn> frame() {
        run(":screen");
        // Only visible items count, so find never clicks something that is hidden.
        return game.lastFrame().drawn().stream().filter(Drawn::visible).toList();
    }

    /** The visible texts of a fresh frame, one per line. */
    static String texts() {
        StringBuilder sb = new StringBuilder();
        // Fills are skipped; images contribute their texture id, such as "board:image/<id>", and
        // texts their plain text.
        for (Drawn d : frame()) if (!d.kind().equals("fill")) sb.append(d.kind().equals("image") ? d.text() : d.plainText()).append('\n');
        return sb.toString();
    }

    static Drawn find(String text) {
        // This is a substring match and the first match in draw order wins: "Ann" also matches
        // "Ann - Day 0".
        for (Drawn d : frame()) if (d.kind().equals("text") && d.plainText().contains(text)) return d;
        return fail("not drawn: " + text + "\n" + texts());
    }

    static void click(String text) {
        Drawn d = find(text);
        // Clicking 2 px inside the drawn text's corner keeps the click within its bounds.
        run(":click " + (d.x() + 2) + " " + (d.y() + 2));
    }

    /** Posts as that player (as NewPostScreen does) and returns the post id. */
    static UUID post(ServerPlayer as, long day, String text, String imageIds) {
        UUID id = UUID.randomUUID();
        // The caller makes the id, so it is known without waiting for the server.
        send(as, new C2SInputPayload(day, text, id, imageIds));
        return id;
    }

    /** Uploads a file in chunks as that player and returns the new image id. */
    static String upload(ServerPlayer as, Path file) {
        UUID id = UUID.randomUUID();
        try {
            List<byte[]> parts = ChunkAssembler.split(Files.readAllBytes(file));
            // Each chunk carries its index and the total count, and the chunks are sent in order.
            for (int i = 0; i < parts.size(); i++) send(as, new C2SImageChunkPayload(id, i, parts.size(), parts.get(i)));
        } catch (IOException e) {
            // Wrapped so that callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        return id.toString();
    }
}
