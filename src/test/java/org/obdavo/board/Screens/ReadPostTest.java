/*
 * Ann uploads an image, posts it, adds two top-level comments and one reply through the real
 * payload codecs, and then leaves. Dev then opens the board and the post. Every check reads texts
 * and positions from freshly rendered frames, so the checks cover both order and layout.
 */
package org.obdavo.board.Screens;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.obdavo.board.Data.ClientImageCache;
import org.obdavo.board.Data.Comment;
import org.obdavo.board.Network.C2SPostCommentPayload;

/** J5: clicking a post opens it with its images fetched on demand and its comments threaded; back leads to the feed. */
class ReadPostTest extends ScreenTestBase {

    @Test
    void aPostShowsItsImagesAndThreadsAndLeadsBack() {
        ServerPlayer ann = player("Ann");
        String img = upload(ann, png("photo.png", 60, 30, 0xFFFF0000));
        UUID post = post(ann, 0, "look at this", img);
        UUID root = UUID.randomUUID();
        // Comment.ROOT as the parent makes a top-level thread, and the last argument "none" means
        // no sticker.
        send(ann, new C2SPostCommentPayload(post, root, Comment.ROOT, "first thread", "none"));
        send(ann, new C2SPostCommentPayload(post, UUID.randomUUID(), Comment.ROOT, "second thread", "none"));
        // The parent is root, so this reply belongs under "first thread".
        send(ann, new C2SPostCommentPayload(post, UUID.randomUUID(), root, "an answer", "none"));

        run(":leave Ann", "/board");
        // Showing the feed alone must not put the post's image into the client cache.
        assertNull(ClientImageCache.getTexture(img), "the feed does not fetch post images");
        click("look at this");
        assertInstanceOf(EntryScreen.class, screen());
        assertTrue(texts().contains("board:image/" + img));
        assertTrue(find("first thread").y() < find("an answer").y());
        run(":scroll 300 250 -3");
        Drawn answer = find("an answer");
        Drawn second = find("second thread");
        // Both comments are found again after scrolling, so the reply is checked against the
        // thread that follows it.
        assertTrue(answer.y() < second.y(), "the reply sits under its own thread");
        assertTrue(answer.x() > second.x(), "replies are indented");

        // J9 from a post: Ann is offline and never saved a profile; her name stays.
        click("Ann - Day 0");
        assertInstanceOf(ProfileScreen.class, screen());
        find("Ann");
        click("< Back");
        // The first Back leaves the profile and the second leaves the post.
        click("< Back");
        assertInstanceOf(FeedScreen.class, screen());
        // Three counts the reply as well as both threads.
        find("Comments: 3");
    }
}
