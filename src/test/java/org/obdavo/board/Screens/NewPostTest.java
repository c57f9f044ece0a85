/*
 * Drives the new-post screen as Dev while Ann is online with no client: one test drops a large
 * noise PNG and a small solid PNG into the composer, takes each through crop and edit, posts, and
 * checks the stored post, the stored image files and what Ann received. The other test presses
 * Post with nothing entered and checks that the composer stays open and Ann gets nothing. Ann
 * joins once for the class, so both tests read the same received list.
 */
package org.obdavo.board.Screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obdavo.board.Data.FeedEntry;
import org.obdavo.board.Network.S2CFeedSyncPayload;

/** J3: the new-post action, images through crop and edit, upload in chunks, the post reaching everyone. */
class NewPostTest extends ScreenTestBase {
    static ServerPlayer ann;

    @BeforeAll
    static void joinAnn() {
        ann = player("Ann");
    }

    @Test
    void textAndImagesGoThroughCropAndEditAndReachEveryone() throws Exception {
        // Noise does not compress: well over one 30000-byte chunk.
        BufferedImage noise = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
        // A fixed seed draws the same noise on every run, so the size check below stays stable.
        Random r = new Random(1);
        // Each pixel is opaque with a random 24-bit colour, which leaves PNG nothing to compress.
        for (int y = 0; y < 150; y++) for (int x = 0; x < 200; x++) noise.setRGB(x, y, 0xFF000000 | r.nextInt(0x1000000));
        File big = gameDir.resolve("noise.png").toFile();
        ImageIO.write(noise, "png", big);
        // More than 60000 bytes takes at least three 30000-byte chunks, so the upload has to use
        // several chunks.
        assertTrue(big.length() > 60000);
        Path small = png("small.png", 40, 20, 0xFF0000FF);

        // Sets the game to day 4, which the post header and e.day() check below.
        run(":time 4", "/board");
        click("New Post");
        run(":type Hi :smile:", ":drop " + big + " " + small);
        // The images come up in drop order, and each one passes crop and then edit before the next
        // crop opens.
        for (int i = 1; i <= 2; i++) {
            find("Crop image " + i + " of 2");
            click("Apply");
            find("Edit image " + i + " of 2");
            click("Done");
        }
        assertInstanceOf(NewPostScreen.class, screen());
        find("Image 2 (40x20)");
        click("Post");

        assertInstanceOf(FeedScreen.class, screen());
        find("Dev - Day 4");
        find("Hi ");
        // The cast assumes the newest payload Ann received is the feed sync that the post
        // triggered.
        FeedEntry e = ((S2CFeedSyncPayload) ann.received.get(ann.received.size() - 1)).entries().get(0);
        // The typed :smile: is stored as its Unicode character, written here as a surrogate pair.
        assertEquals("Hi \uD83D\uDE04", e.text());
        assertEquals(4, e.day());
        // The image ids are comma-separated in drop order.
        String[] ids = e.imageId().split(",");
        assertEquals(2, ids.length);
        Path images = gameDir.resolve("saves/world/board_data/images");
        BufferedImage stored = ImageIO.read(images.resolve(ids[0] + ".png").toFile());
        // Every pixel must match, so the noise image was stored unscaled and without loss.
        for (int y = 0; y < 150; y++) for (int x = 0; x < 200; x++) assertEquals(noise.getRGB(x, y), stored.getRGB(x, y));
        assertEquals(40, ImageIO.read(images.resolve(ids[1] + ".png").toFile()).getWidth());
        assertTrue(ann.receivedMessages.get(ann.receivedMessages.size() - 1).getString().contains("Dev posted"));
    }

    @Test
    void anEmptyPostSendsNothing() {
        run("/board");
        click("New Post");
        // Counting before the click means an equal count afterwards shows no payload reached Ann.
        int received = ann.received.size();
        click("Post");
        assertInstanceOf(NewPostScreen.class, screen());
        assertEquals(received, ann.received.size());
    }
}
