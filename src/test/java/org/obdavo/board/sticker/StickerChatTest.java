/*
 * Drives sticker chat on the modded Dev client against its server. Picking from the library
 * uploads and broadcasts a sticker. A sticker that another player sends is downloaded and checked
 * against its id. The server refuses bad uploads, refuses when its store is full, and limits
 * requests.
 */
package org.obdavo.board.sticker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.obdavo.board.Network.StickerChunkPayload;
import org.obdavo.board.Network.StickerNeedPayload;
import org.obdavo.board.Network.StickerRequestPayload;
import org.obdavo.board.Network.StickerSendPayload;

class StickerChatTest extends StickerTestBase {
    /** J14: the server asks for the upload, stores it and broadcasts; a second send is too soon. */
    @Test
    void sendUploadsThenBroadcasts() throws Exception {
        // Ann joins so the broadcast has a receiver without the mod.
        run(":join Ann");
        String id = StickerLibrary.add(Files.readAllBytes(png("mine.png", 30, 30, 0xFFFF0000)));
        // Opens chat, then its sticker button, then the first library cell.
        String out = run(":chat", ":click 619 345", ":click 90 90");
        // The server's copy matches the library file byte for byte.
        assertArrayEquals(Files.readAllBytes(local("library", id)), Files.readAllBytes(store(id)));
        assertTrue(out.contains("[to Ann] <Dev> [Sticker]"), out);
        assertTrue(out.contains("[server] <Dev> [Sticker " + id + "]"), out);
        String again = run(":chat", ":click 619 345", ":click 90 90");
        assertTrue(again.contains("[chat] Wait a moment before sending another sticker"), again);
        assertFalse(again.contains("[server]"), again);
        // A split with limit -1 keeps trailing pieces, so 7 pieces means 6 occurrences.
        waitFor(() -> run(":screen").split("board:sticker/" + id, -1).length == 7);   // six rows
    }

    /** J15: a sticker not held locally is fetched from the server, checked against its id and cached. */
    @Test
    void missingStickerDownloadedAndChecked() {
        String good = stored(null, 0xFF00FF00);
        String forged = stored("0123456789abcdef0123456789abcdef", 0xFF0000FF);
        as("Cid", new StickerSendPayload(forged));
        as("Bob", new StickerSendPayload(good));
        waitFor(() -> Files.exists(local("cache", good)));
        // Gives the forged download time to arrive before checking that it was never cached.
        run(":wait 300");
        assertFalse(Files.exists(local("cache", forged)));
        String hud = run(":screen");
        assertTrue(hud.contains("board:sticker/" + good) && !hud.contains("board:sticker/" + forged), hud);
    }

    /** The server's answers: uploads not matching the id or badly framed, a full store, requests rate-limited. */
    @Test
    void serverRefusesAndLimits() throws Exception {
        byte[] data = Files.readAllBytes(png("up.png", 25, 25, 0xFF123456));
        String id = StickerIds.hash(data);
        ServerPlayer eve = as("Eve", new StickerSendPayload(id));
        assertTrue(eve.received.contains(new StickerNeedPayload(id)));
        // Forty zero bytes do not match the id, which gives the first refusal.
        as("Eve", new StickerChunkPayload(id, 0, 1, new byte[40]));
        as("Eve", new StickerSendPayload(id));
        // The real bytes, announced as one of 99 chunks, are badly framed, which gives the second
        // refusal.
        as("Eve", new StickerChunkPayload(id, 0, 99, data));
        assertEquals(2, eve.receivedMessages.stream().filter(m -> m.getString().equals("The sticker was refused by the server")).count());

        Files.createDirectories(store(id).getParent());
        // 4000 empty files make the store count as full.
        for (int i = 0; i < 4000; i++) Files.createFile(store("full" + i));
        as("Eve", new StickerSendPayload(id));
        as("Eve", new StickerChunkPayload(id, 0, 1, data));
        assertEquals("The server cannot store any more stickers", eve.receivedMessages.get(2).getString());
        assertFalse(Files.exists(store(id)));
        // The filler files are removed so that later tests see a normal store.
        for (int i = 0; i < 4000; i++) Files.delete(store("full" + i));

        for (int i = 0; i < 45; i++) as("Eve", new StickerRequestPayload(id));
        // Only 40 of the 45 requests are answered. Each answer has a total of 0, because the
        // sticker was never stored.
        assertEquals(40, eve.received.stream().filter(p -> p instanceof StickerChunkPayload c && c.total() == 0).count());
    }
}
