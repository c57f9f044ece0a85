/*
 * Builds a feed as Ann by sending payloads under her name (an avatar upload, a saved profile with
 * a title, two posts, a like and a comment), then opens the board as Dev and checks order, counts
 * and avatar by drawn position. Next it loops over four other ways in, posting before each, and
 * checks that each way asks for the feed again. Finally it checks scrolling and that the creative
 * inventory shows the board button only on its inventory tab.
 */
package org.obdavo.board.Screens;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.obdavo.board.Data.Comment;
import org.obdavo.board.Network.C2SPostCommentPayload;
import org.obdavo.board.Network.C2SSaveProfilePayload;
import org.obdavo.board.Network.C2SToggleReactionPayload;

/** J2: /board, the chat button, the inventory button and a "THE BOARD" chat line each ask for the feed and show it. */
class OpenBoardTest extends ScreenTestBase {

    @Test
    void everyWayInShowsTheFeedAsTheServerHasIt() {
        ServerPlayer ann = player("Ann");
        String avatar = upload(ann, png("ann.png", 8, 8, 0xFF00FF00));
        send(ann, new C2SSaveProfilePayload("", avatar, "Monster Hunter", true, ""));
        // The returned id lets the like and the comment below target this post.
        UUID first = post(ann, 1, "first post", "none");
        post(ann, 2, "second post", "none");
        send(ann, new C2SToggleReactionPayload(first, true));
        send(ann, new C2SPostCommentPayload(first, UUID.randomUUID(), Comment.ROOT, "nice", "none"));

        run("/board");
        assertInstanceOf(FeedScreen.class, screen());
        // Screen y grows downward, so a smaller y is drawn higher up; the later checks rely on
        // that.
        Drawn older = find("Ann [Monster Hunter] - Day 1");
        assertTrue(find("Ann [Monster Hunter] - Day 2").y() < older.y(), "newest first");
        assertTrue(find("first post").y() > older.y());
        assertTrue(find("Like (1)").y() > older.y());
        assertTrue(find("Comments: 1").y() > older.y());
        find("Dislike (0)");
        assertTrue(texts().contains("board:image/" + avatar), "author avatar");

        // Each way in asks anew: the post written meanwhile shows.
        int n = 0;
        // Each entry is split on '|': parts starting with ':' run as console lines, and any other
        // part is a text to click.
        for (String way : List.of(":chat|:click 586 348", ":inventory|📋", ":creative inventory|📋", ":clickchat 1")) {
            run(":esc");
            // n is incremented before use, so the loop posts "post 1" through "post 4" and looks
            // for each by name.
            post(ann, 3, "post " + ++n, "none");
            // The screen was closed with :esc just before, so a null here shows that the broadcast
            // feed did not open the board by itself.
            assertNull(screen(), "a feed sent to everyone opens nothing");
            for (String step : way.split("\\|")) {
                if (step.startsWith(":")) run(step);
                else click(step);
            }
            assertInstanceOf(FeedScreen.class, screen(), way);
            find("post " + n);
        }
        int oldest = find("first post").y();
        // A negative scroll at (200, 200) moves the list so the first post is drawn higher than
        // before.
        run(":scroll 200 200 -20");
        assertTrue(find("first post").y() < oldest, "the list scrolls");
        run(":esc", ":creative category");
        assertFalse(texts().contains("📋"), "no board button on other creative tabs");
        run(":click 310 90");                                             // tabs switch with no new init
        assertTrue(texts().contains("📋"), "the button shows once the inventory tab is picked");
        run(":esc", ":creative", ":click 230 90");                        // opened on the inventory tab
        assertFalse(texts().contains("📋"), "and hides on another tab");
    }
}
