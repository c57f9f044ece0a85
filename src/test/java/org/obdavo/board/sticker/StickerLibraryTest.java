/*
 * Checks the client's sticker library and importer. Dropped files are listed newest first and are
 * scaled and shrunk to fit. A cell's delete mark removes one sticker. Unreadable or missing files
 * report errors. The importer reads a GIF and rejects a truncated PNG by its error key.
 */
package org.obdavo.board.sticker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.obdavo.board.Screens.StickerScreen;

class StickerLibraryTest extends StickerTestBase {
    /** J13: the chat's sticker button, files dropped, newest first, delete, errors by key. */
    @Test
    void dropListDeleteAndErrors() throws Exception {
        // Opens chat and then its sticker button.
        run(":chat", ":click 619 345");
        assertInstanceOf(StickerScreen.class, screen());
        // Random pixels compress badly, so the PNG exceeds the upload size and must be shrunk.
        BufferedImage noise = new BufferedImage(700, 500, BufferedImage.TYPE_INT_ARGB);
        Random r = new Random(1);
        for (int y = 0; y < 500; y++) for (int x = 0; x < 700; x++) noise.setRGB(x, y, r.nextInt());
        Path big = gameDir.resolve("noise.png");
        ImageIO.write(noise, "png", big.toFile());

        int n = StickerLibrary.list().size();   // the other test may have imported one
        run(":drop " + big);
        waitFor(() -> run(":screen").contains("Sticker added"));   // a drop while importing is ignored
        String first = StickerLibrary.list().get(0);
        // Scaled under 256 px, then shrunk until under maxUploadBytes (150000), keeping the shape.
        BufferedImage img = ImageIO.read(local("library", first).toFile());
        // The 700x500 source keeps its 7:5 shape: width times 5 is compared with height times 7,
        // within 10 to allow for rounding.
        assertTrue(img.getWidth() < 256 && img.getWidth() > 200 && Math.abs(img.getWidth() * 5 - img.getHeight() * 7) < 10);
        assertTrue(Files.size(local("library", first)) < 150_000);

        run(":drop " + png("small.png", 40, 40, 0xFF00FF00));
        waitFor(() -> StickerLibrary.list().size() == n + 2);
        String small = StickerLibrary.list().get(0);
        // A 40 px image is not enlarged.
        assertEquals(40, ImageIO.read(local("library", small).toFile()).getWidth());
        waitFor(() -> run(":screen").contains("board:sticker/" + first) && run(":screen").contains("board:sticker/" + small));
        String shown = run(":screen");   // the newest in the first cell
        assertTrue(Integer.parseInt(at(shown, small).split(" ")[0]) < Integer.parseInt(at(shown, first).split(" ")[0]));

        run(":click 120 65");   // delete mark of the first cell
        // Deleting the newer sticker leaves the noise image first again.
        assertEquals(first, StickerLibrary.list().get(0));
        assertEquals(n + 1, StickerLibrary.list().size());
        // The deleted sticker's texture is no longer drawn.
        assertFalse(run(":screen").contains(small));

        // Text content under a .png name reaches the unreadable-image error.
        Files.writeString(gameDir.resolve("notes.png"), "not an image");
        run(":drop " + gameDir.resolve("notes.png"));
        waitFor(() -> run(":screen").contains("That file is not an image that can be read"));
        run(":drop " + gameDir.resolve("missing.png"));
        waitFor(() -> run(":screen").contains("The file could not be imported"));
        // Neither failed drop added anything to the library.
        assertEquals(n + 1, StickerLibrary.list().size());
    }

    /** The importer reads the other offered formats and refuses a damaged image. */
    @Test
    void importerFormatsAndDamagedImage() throws Exception {
        BufferedImage tall = new BufferedImage(100, 1000, BufferedImage.TYPE_INT_RGB);
        Path gif = gameDir.resolve("tall.gif");
        ImageIO.write(tall, "gif", gif.toFile());
        BufferedImage out = ImageIO.read(local("library", StickerImporter.importFile(gif)).toFile());
        // The 100x1000 image is scaled to a height of 256, which gives a width of 25.6, stored as
        // 26.
        assertEquals(26 + "x" + 256, out.getWidth() + "x" + out.getHeight());

        byte[] png = Files.readAllBytes(png("whole.png", 30, 30, 0xFF0000FF));
        Path cut = gameDir.resolve("cut.png");
        // Keeps only the first 40 bytes, which cuts the PNG short.
        Files.write(cut, java.util.Arrays.copyOf(png, 40));
        // The error key, not a message, identifies the failure.
        assertEquals("not_image", assertThrows(StickerImporter.ImportException.class, () -> StickerImporter.importFile(cut)).key);
    }
}
