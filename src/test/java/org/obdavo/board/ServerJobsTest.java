package org.obdavo.board;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.obdavo.board.Data.Comment;
import org.obdavo.board.Data.FeedEntry;
import org.obdavo.board.Network.*;
import org.obdavo.board.sticker.ChunkAssembler;

/** The server halves of J3, J4, J6, J7, J10, J11, J12 as client-less players Ann and Bob run them, then a restart. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerJobsTest extends PlayersTestBase {
    static final UUID AVATAR = UUID.randomUUID(), POST = UUID.randomUUID(), C1 = UUID.randomUUID(), R1 = UUID.randomUUID();
    static final UUID[] IMAGES = {UUID.randomUUID(), UUID.randomUUID()};
    static final byte[][] BYTES = {new byte[45_000], new byte[500]};

    static UUID uuid(String name) {
        return player(name).getUUID();
    }

    @Test
    @Order(1)
    void profileIsSavedWithTheNoteSanitisedAndSentBack() {
        send("Ann", new C2SSaveProfilePayload("I build", AVATAR.toString(), "Monster Hunter", true, " §cHi\u0007\nthere§ "));
        S2CUpdateProfilePayload p = last("Ann", S2CUpdateProfilePayload.class);
        assertEquals(List.of(uuid("Ann"), "Ann", "I build", AVATAR.toString(), "Monster Hunter", true, "Hi\nthere"),
                List.of(p.uuid(), p.name(), p.bio(), p.imageId(), p.titleName(), p.isChallenge(), p.note()));
    }

    @Test
    @Order(2)
    void notesComeForAtMost64Ids() {
        List<UUID> ids = new ArrayList<>(List.of(uuid("Ann")));
        while (ids.size() < 70) ids.add(UUID.randomUUID());
        send("Bob", new C2SRequestNotesPayload(ids));
        S2CNotesPayload notes = last("Bob", S2CNotesPayload.class);
        assertEquals(64, notes.notes().size());
        assertEquals("Hi\nthere", notes.notes().get(uuid("Ann")));
        assertEquals("", notes.notes().get(ids.get(1)));
    }

    @Test
    @Order(3)
    void playerListHasEveryOnePlayerWithTitleAndImage() {
        send("Bob", new C2SRequestPlayerListPayload());
        List<String> got = last("Bob", S2CPlayerListPayload.class).players().stream()
                .map(e -> e.name() + "/" + e.titleName() + "/" + e.imageId() + "/" + e.isChallenge()).toList();
        assertEquals(List.of("Dev/none/none/false", "Ann/Monster Hunter/" + AVATAR + "/true", "Bob/none/none/false"), got);
    }

    @Test
    @Order(4)
    void postWithTwoImagesIsStoredSentToEveryoneAndAnnounced() {
        new Random(1).nextBytes(BYTES[0]);
        new Random(2).nextBytes(BYTES[1]);
        for (int n = 0; n < 2; n++) {
            List<byte[]> parts = ChunkAssembler.split(BYTES[n]);
            for (int i = 0; i < parts.size(); i++) send("Ann", new C2SImageChunkPayload(IMAGES[n], i, parts.size(), parts.get(i)));
        }
        String out = send("Ann", new C2SInputPayload(3, "Hello board", POST, IMAGES[0] + "," + IMAGES[1]));
        assertTrue(out.contains("[chat] THE BOARD Ann posted on the board"), out);
        assertTrue(out.contains("[to Bob] THE BOARD Ann posted on the board"), out);
        for (String name : List.of("Ann", "Bob")) {
            S2CFeedSyncPayload feed = last(name, S2CFeedSyncPayload.class);
            assertFalse(feed.openScreen());
            FeedEntry e = feed.entries().get(0);
            assertEquals(List.of(3L, "Hello board", "Ann", POST, IMAGES[0] + "," + IMAGES[1], "Monster Hunter", true, uuid("Ann"), AVATAR.toString()),
                    List.of(e.day(), e.text(), e.playerName(), e.id(), e.imageId(), e.titleName(), e.isChallenge(), e.authorUUID(), e.authorImageId()));
        }
        imagesComeBackByteForByte();
    }

    static void imagesComeBackByteForByte() {
        for (int n = 0; n < 2; n++) {
            player("Bob").received.clear();
            send("Bob", new C2SRequestImagePayload(IMAGES[n]));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (CustomPacketPayload p : player("Bob").received) got.writeBytes(((S2CImageChunkPayload) p).data());
            assertArrayEquals(BYTES[n], got.toByteArray());
        }
    }

    @Test
    @Order(5)
    void commentsKeepTheDayAndThreadAndNotifyOnlineOthers() {
        run(":time 12");
        String out = send("Bob", new C2SPostCommentPayload(POST, C1, Comment.ROOT, "Nice", "none"));
        assertTrue(out.contains("[to Ann] THE BOARD Bob commented on your post"), out);
        assertFalse(out.contains("[to Bob] THE BOARD"), out);
        // Dev replies to Bob's comment: the post's owner and the replied-to author hear of it.
        PacketDistributor.sendToServer(new C2SPostCommentPayload(POST, R1, C1, "Agreed", "none"));
        out = run("");
        assertTrue(out.contains("[to Ann] THE BOARD Dev commented on your post"), out);
        assertTrue(out.contains("[to Bob] THE BOARD Dev replied to your comment"), out);
        assertFalse(out.contains("[chat] THE BOARD"), out);
        // The owner's own comment tells nobody; a reply to it tells the owner once.
        UUID own = UUID.randomUUID();
        assertFalse(send("Ann", new C2SPostCommentPayload(POST, own, Comment.ROOT, "Thanks", "none")).contains("THE BOARD"));
        out = send("Bob", new C2SPostCommentPayload(POST, UUID.randomUUID(), own, "Welcome", "none"));
        assertEquals(1, out.split("THE BOARD").length - 1, out);
        // Empty text without a sticker stores nothing.
        assertEquals("", send("Bob", new C2SPostCommentPayload(POST, UUID.randomUUID(), C1, "  ", "none")));

        List<Comment> comments = last("Ann", S2CCommentSyncPayload.class).comments();
        assertEquals(List.of(C1, R1, own), comments.stream().limit(3).map(Comment::id).toList());
        assertEquals(List.of(12L, 12L, 12L, 12L), comments.stream().map(Comment::day).toList());
        assertEquals(C1, comments.get(1).rootId());
        assertEquals(4, last("Bob", S2CFeedSyncPayload.class).entries().get(0).commentCount());
    }

    @Test
    @Order(6)
    void reactionsToggleAndExcludeEachOtherOnPostsAndComments() {
        react(like -> new C2SToggleReactionPayload(POST, like),
                () -> { FeedEntry e = last("Ann", S2CFeedSyncPayload.class).entries().get(0); return List.of(e.likes(), e.dislikes()); });
        react(like -> new C2SToggleCommentReactionPayload(C1, like),
                () -> { Comment c = last("Ann", S2CCommentSyncPayload.class).comments().get(0); return List.of(c.likes(), c.dislikes()); });
    }

    /** Bob toggles like (L) and dislike (D); everyone (Ann) sees [likes, dislikes] after each step. */
    static void react(Function<Boolean, CustomPacketPayload> toggle, Supplier<List<Set<UUID>>> seen) {
        Set<UUID> bob = Set.of(uuid("Bob")), none = Set.of();
        String steps = "LDLLDDL", states = "LDL-D-L";
        for (int i = 0; i < steps.length(); i++) {
            send("Bob", toggle.apply(steps.charAt(i) == 'L'));
            char s = states.charAt(i);
            assertEquals(List.of(s == 'L' ? bob : none, s == 'D' ? bob : none), seen.get(), "step " + i);
        }
    }

    @Test
    @Order(7)
    void storageSurvivesARestartOnTheSameGameFolder() {
        restart();
        send("Bob", new C2SRequestFeedPayload());
        S2CFeedSyncPayload feed = last("Bob", S2CFeedSyncPayload.class);
        assertTrue(feed.openScreen());
        FeedEntry e = feed.entries().get(0);
        assertEquals(List.of("Hello board", "Monster Hunter", Set.of(uuid("Bob")), 4, AVATAR.toString()),
                List.of(e.text(), e.titleName(), e.likes(), e.commentCount(), e.authorImageId()));
        send("Bob", new C2SRequestCommentsPayload(POST));
        assertEquals(Set.of(uuid("Bob")), last("Bob", S2CCommentSyncPayload.class).comments().get(0).likes());
        send("Bob", new C2SRequestProfilePayload(uuid("Ann")));
        assertEquals("Hi\nthere", last("Bob", S2CUpdateProfilePayload.class).note());
        imagesComeBackByteForByte();
    }
}
