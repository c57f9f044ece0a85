/*
 * Covers profiles as Dev sees them. The first test edits and saves Dev's own bio, note, avatar and
 * title, reads the result back from the world's profile storage and image folder, then hovers
 * names in the online list to check note tooltips. The second test has Ann save a profile and Bob
 * post and leave, then opens Ann from the online list and Bob from his post. The tooltip helper
 * reads the current frame's drawn items.
 */
package org.obdavo.board.Screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.obdavo.board.Data.ProfileStorage;
import org.obdavo.board.Data.UserProfile;
import org.obdavo.board.Network.C2SSaveProfilePayload;

/** J9-J12: profiles opened from the board, the own profile edited and saved, notes on hover, who is online. */
class ProfileTest extends ScreenTestBase {

    @Test
    void ownProfileSavesBioAvatarTitleAndNoteShownOnHover() throws Exception {
        // Granting this advancement is what offers "Stone Age" later under Choose Title.
        run(":advancement story/mine_stone task Stone Age", "/board");
        click("My Profile");
        assertInstanceOf(ProfileScreen.class, screen());
        click("Tell others about yourself");
        run(":type I dig stone");
        click("A short note");
        // The avatar image is 30x20, so the square crop has to trim its width.
        run(":type Ask me :smile:", ":drop " + png("face.png", 30, 20, 0xFF00FF00));
        // No aspect control is drawn, so the crop cannot leave the square shape.
        assertFalse(texts().contains("Aspect"), "the avatar crop is locked square");
        click("Apply");
        click("Choose Title");
        click("Stone Age");
        click("Save");
        find("Profile saved");
        find("[Stone Age]");

        UserProfile saved = ProfileStorage.load(game.server().overworld(), game.localServerPlayer().getUUID(), "?");
        assertEquals("I dig stone", saved.bio());
        assertEquals("Stone Age", saved.titleName());
        // The typed :smile: is saved as its Unicode character.
        assertEquals("Ask me \uD83D\uDE04", saved.note());
        BufferedImage avatar = ImageIO.read(gameDir.resolve("saves/world/board_data/images/" + saved.profileImageId() + ".png").toFile());
        // 30x20 cropped square keeps the shorter side, giving 20x20.
        assertEquals(20, avatar.getWidth());
        assertEquals(20, avatar.getHeight());
        assertTrue(texts().contains("board:image/" + saved.profileImageId()));

        // J11: the note shows when hovering the name in the online list; a player without a note shows none.
        player("Cid");
        click("< Back");
        Drawn me = find("Dev");
        // Moving 2 pixels inside the drawn name's origin puts the pointer over the name.
        run(":move " + (me.x() + 2) + " " + (me.y() + 2));
        assertTrue(tooltip().startsWith("Ask me "), tooltip());
        Drawn cid = find("Cid");
        run(":move " + (cid.x() + 2) + " " + (cid.y() + 2));
        // An empty string from tooltip() means no tooltip was drawn at all.
        assertEquals("", tooltip());
    }

    @Test
    void othersProfilesOpenFromTheOnlineListAndFromPosts() {
        ServerPlayer ann = player("Ann");
        String avatar = upload(ann, png("ann.png", 10, 10, 0xFFFFFF00));
        send(ann, new C2SSaveProfilePayload("I build", avatar, "Free the End", true, "Ask about towers"));
        ServerPlayer bob = player("Bob");
        post(bob, 0, "bob was here", "none");
        // Bob leaves after posting, so the board can reach him only through his post.
        run(":leave Bob", "/board");

        // J12: online players with title and avatar.
        Drawn name = find("Ann");
        // The title is drawn below Ann's name.
        assertTrue(find("[Free the End]").y() > name.y());
        assertTrue(texts().contains("board:image/" + avatar));
        click("Ann");
        assertInstanceOf(ProfileScreen.class, screen());
        String t = texts();
        for (String s : new String[] {"Ann", "[Free the End]", "I build", "Ask about towers", "board:image/" + avatar}) {
            assertTrue(t.contains(s), s + " in\n" + t);
        }
        // No "Save" text is drawn anywhere, so this profile cannot be edited.
        assertFalse(t.contains("Save"), "another player's profile is read only");

        // J9 from a post: Bob is offline and never saved a profile; the name the feed showed stays.
        click("< Back");
        click("Bob");
        assertInstanceOf(ProfileScreen.class, screen());
        find("Bob");
    }

    /**
     * Returns the plain text of the first drawn item of kind "tooltip" in the current frame, or ""
     * when there is none.
     */
    private static String tooltip() {
        return frame().stream().filter(d -> d.kind().equals("tooltip")).map(Drawn::plainText).findFirst().orElse("");
    }
}
