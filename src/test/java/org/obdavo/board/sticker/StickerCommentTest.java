/*
 * Covers stickers in post comments on the Dev client. One post is made through the board screens
 * before the tests. One test posts a sticker comment from the entry's picker, and the other
 * collects stickers from a comment and from chat into the local library.
 */
package org.obdavo.board.sticker;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obdavo.board.Data.Comment;
import org.obdavo.board.Data.CommentStorage;
import org.obdavo.board.Data.FeedStorage;
import org.obdavo.board.Network.C2SPostCommentPayload;
import org.obdavo.board.Network.StickerSendPayload;
import org.obdavo.board.Screens.StickerScreen;

class StickerCommentTest extends StickerTestBase {
    @BeforeAll
    static void post() {
        // Creates the post that the tests open, using screen clicks at fixed positions.
        run("/board", ":click 470 16", ":click 100 100", ":type Hello post", ":click 360 340");
    }

    static void openEntry() {
        // Closes what is open, reopens the board and clicks the post at 200,61.
        run(":esc", "/board", ":click 200 61");
    }

    /** J16: a sticker picked from EntryScreen's sticker button is uploaded and posted as a comment. */
    @Test
    void pickerPostsStickerComment() throws Exception {
        String id = StickerLibrary.add(Files.readAllBytes(png("pick.png", 30, 30, 0xFF8800FF)));
        openEntry();
        // Clicks the entry's sticker button.
        run(":click 547 318");
        assertInstanceOf(StickerScreen.class, screen());
        run(":click 90 90");
        assertTrue(Files.exists(store(id)));
        // The stored comment carries the sticker id.
        assertTrue(CommentStorage.load(game.server().overworld()).stream().anyMatch(c -> id.equals(c.stickerId())));
        waitFor(() -> run(":screen").contains("board:sticker/" + id));
    }

    /** J8: a sticker in someone's comment and in chat is collected; already held and gone are told. */
    @Test
    void collectFromCommentAndChat() throws Exception {
        String inComment = stored(null, 0xFF00AA00), inChat = stored(null, 0xFFAA0000);
        // get(0) is the post made before the tests.
        UUID entry = FeedStorage.load(game.server().overworld()).get(0).id();
        // The empty text is accepted because a sticker is attached.
        as("Ann", new C2SPostCommentPayload(entry, UUID.randomUUID(), Comment.ROOT, "", inComment));
        openEntry();
        waitFor(() -> run(":screen").contains("board:sticker/" + inComment));
        String out = run(":click " + at(run(":screen"), inComment), ":screen");
        // Clicking the sticker adds it to the local library.
        assertTrue(out.contains("Sticker added to your library") && StickerLibrary.inLibrary(inComment), out);

        as("Bob", new StickerSendPayload(inChat));
        run(":esc", ":esc", ":chat");
        waitFor(() -> run(":screen").contains("board:sticker/" + inChat));
        // Each notice pushes the chat up a line, so the sticker is found again before each click.
        out = run(":click " + at(run(":screen"), inChat)) + run(":click " + at(run(":screen"), inChat));
        assertTrue(out.contains("[chat] Sticker added to your library\n[chat] That sticker is already in your library"), out);
        // With both local copies gone, the same click reports that the sticker is unavailable.
        Files.delete(local("library", inChat));
        Files.delete(local("cache", inChat));
        assertTrue(run(":click " + at(run(":screen"), inChat)).contains("[chat] That sticker is not available"));
    }
}
