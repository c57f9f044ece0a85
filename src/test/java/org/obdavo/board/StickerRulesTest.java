/*
 * Runs five ordered steps as client-less players: a first upload and its broadcast, refused
 * uploads, pending uploads dropped on leave and on restart, a full store, and stickers switched
 * off. The static first sticker from step 1 is reused after the restarts in steps 4 and 5.
 */
package org.obdavo.board;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.obdavo.board.Network.StickerChunkPayload;
import org.obdavo.board.Network.StickerNeedPayload;
import org.obdavo.board.Network.StickerSendPayload;
import org.obdavo.board.sticker.ChunkAssembler;
import org.obdavo.board.sticker.StickerIds;
import org.obdavo.board.sticker.StickerStore;

/** J14's server rules and J21 as client-less players send stickers in chat; Dev's client has the mod. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StickerRulesTest extends PlayersTestBase {
    /**
     * Starts at the closing bracket so it matches whichever "[to Name" prefix the refusal is
     * printed with.
     */
    static final String REFUSED = "] The sticker was refused by the server";
    static byte[] first;

    /**
     * Each colour gets its own file name, so different stickers never overwrite each other's
     * source file.
     */
    static byte[] sticker(int w, int h, int argb) throws IOException {
        return Files.readAllBytes(png("s" + argb + ".png", w, h, argb));
    }

    /** name sends the sticker (id given) and, when asked, uploads the bytes (unless null); returns what was printed. */
    static String sendSticker(String name, String id, byte[] data) {
        // Clearing first makes last() see only what this send brings back. A null from it means no
        // upload was asked for.
        player(name).received.clear();
        String out = send(name, new StickerSendPayload(id));
        // With data null the upload stays pending, which steps 3 and 4 rely on.
        if (data == null || last(name, StickerNeedPayload.class) == null) return out;
        List<byte[]> parts = ChunkAssembler.split(data);
        // Chunks go in order with their index and total, and the printed output of each chunk is
        // appended.
        for (int i = 0; i < parts.size(); i++) out += send(name, new StickerChunkPayload(id, i, parts.size(), parts.get(i)));
        return out;
    }

    @Test
    @Order(1)
    void unstoredIsUploadedThenStoredOnesAreBroadcastWithCooldown() throws IOException {
        first = sticker(16, 16, 0xffff0000);
        String id = StickerIds.hash(first);
        // Bob is joined here so he is online to get the broadcast.
        player("Bob");
        String out = sendSticker("Ann", id, first);
        assertNotNull(last("Ann", StickerNeedPayload.class));
        assertArrayEquals(first, StickerStore.read(game.server(), id));
        // Dev's client has the mod and gets the sticker line; Ann and Bob have none and get the plain line.
        assertTrue(out.contains("[server] <Ann> [Sticker " + id + "]"), out);
        assertTrue(out.contains("[to Bob] <Ann> [Sticker]") && out.contains("[to Ann] <Ann> [Sticker]"), out);
        assertTrue(out.contains("[chat] <Ann>") && !out.contains("[chat] <Ann> [Sticker]"), out);

        // A resend by Ann right away hits the send cooldown.
        assertTrue(sendSticker("Ann", id, first).contains("[to Ann] Wait a moment before sending another sticker"));

        out = sendSticker("Bob", id, first);
        // The sticker is already stored, so Bob is not asked to upload, and Ann's cooldown does
        // not block him.
        assertNull(last("Bob", StickerNeedPayload.class));
        assertTrue(out.contains("[to Ann] <Bob> [Sticker]"), out);
    }

    @Test
    @Order(2)
    void badHashTooLargeAndTooWideAreRefused() throws IOException {
        byte[] wide = sticker(300, 8, 0xff00ff00), large = new byte[7 * ChunkAssembler.CHUNK_SIZE];
        // The id is the hash of different bytes from those uploaded.
        assertTrue(sendSticker("Cat", StickerIds.hash(new byte[1]), sticker(8, 8, 0xff0000ff)).contains(REFUSED));
        assertTrue(sendSticker("Cat", StickerIds.hash(large), large).contains(REFUSED));
        assertTrue(sendSticker("Cat", StickerIds.hash(wide), wide).contains(REFUSED));
        // After all three refusals, only the step-1 sticker is in the store.
        assertEquals(1, StickerStore.count(game.server()));
        // A malformed id gets no answer at all, not even a refusal.
        assertEquals("", send("Cat", new StickerSendPayload("../../board_feed")));
    }

    @Test
    @Order(3)
    void leavingDropsAPendingUpload() throws IOException {
        byte[] data = sticker(8, 8, 0xff123456);
        sendSticker("Dan", StickerIds.hash(data), null);
        assertNotNull(last("Dan", StickerNeedPayload.class));
        run(":leave Dan");
        // After leaving, a chunk for the dropped upload prints nothing.
        assertEquals("", send("Dan", new StickerChunkPayload(StickerIds.hash(data), 0, 1, data)));
    }

    @Test
    @Order(4)
    void stopDropsPendingUploadsAndAFullStoreRefusesNewStickersOnly() throws IOException {
        byte[] data = sticker(8, 8, 0xff654321);
        sendSticker("Eve", StickerIds.hash(data), null);
        assertNotNull(last("Eve", StickerNeedPayload.class));
        Files.writeString(gameDir.resolve("config/board-server.toml"), "[stickers]\nsendCooldownMs = 0\nmaxStoredStickers = 10\n");
        restart();
        // The restart dropped Eve's pending upload, so this chunk is ignored.
        assertEquals("", send("Eve", new StickerChunkPayload(StickerIds.hash(data), 0, 1, data)));
        // Uploads stickers coloured 0, 1, and so on until the store holds 10, with a zero cooldown
        // letting them follow one another. The step-1 sticker already counts as one.
        for (int c = 0; c < 10 && StickerStore.count(game.server()) < 10; c++) sendSticker("Ann", StickerIds.hash(data = sticker(8, 8, c)), data);
        assertTrue(sendSticker("Ann", StickerIds.hash(data = sticker(8, 8, -1)), data).contains("[to Ann] The server cannot store any more stickers"));
        // A sticker that is already stored is still broadcast when the store is full.
        assertTrue(sendSticker("Ann", StickerIds.hash(first), first).contains("[to Ann] <Ann> [Sticker]"));
    }

    @Test
    @Order(5)
    void disabledInTheServerConfig() throws IOException {
        Files.writeString(gameDir.resolve("config/board-server.toml"), "[stickers]\nenableStickers = false\n");
        restart();
        assertTrue(sendSticker("Ann", StickerIds.hash(first), first).contains("[to Ann] Stickers are disabled on this server"));
    }
}
