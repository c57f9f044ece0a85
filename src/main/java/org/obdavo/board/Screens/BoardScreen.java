package org.obdavo.board.Screens;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Board;
import org.obdavo.board.Data.ClientImageCache;
import org.obdavo.board.Data.ClientNoteCache;
import org.obdavo.board.Data.ImageSize;
import org.obdavo.board.Network.C2SImageChunkPayload;
import org.obdavo.board.Network.C2SRequestImagePayload;
import org.obdavo.board.emoji.EmojiText;
import org.obdavo.board.sticker.ChunkAssembler;

/**
 * Shared drawing and request helpers of the board screens.
 */
public abstract class BoardScreen extends Screen {

    protected BoardScreen(Component title) {
        super(title);
    }

    /**
     * Unresolved translatable component; tr gives the same text as a plain string.
     */
    public static Component trc(String key, Object... args) {
        return Component.translatable(key, args);
    }

    /**
     * Resolved in the current language at call time, so strings built from it do not change if the
     * language changes later.
     */
    public static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    // The board talks to the server while open, so it never pauses the integrated server.
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // --- DRAW HELPERS ---

    /** A bright line with a fainter one two pixels below, as under the headers. */
    protected void drawDoubleHorizontalLine(GuiGraphics g, int x1, int x2, int y) {
        // Alpha 0x55 and 0x22 make the lower line fainter over whatever lies behind.
        g.fill(x1, y, x2, y + 1, 0x55FFFFFF);
        g.fill(x1, y + 2, x2, y + 3, 0x22FFFFFF);
    }

    /**
     * Outline exactly w by h pixels. Top and bottom rows span the full width, while the sides fill
     * only the rows between, so no corner is drawn twice.
     */
    protected void drawRectBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * Draws the centre square of the image as a size x size avatar; until the image has arrived
     * (or without one) a grey placeholder is drawn instead.
     */
    protected void drawAvatar(GuiGraphics g, String imageId, int x, int y, int size) {
        ResourceLocation tex = ClientImageCache.getTexture(imageId);
        ImageSize s = ClientImageCache.getSize(imageId);
        if (tex != null && s != null) {
            // Centre crop: for a 200x100 image, side is 100 and the source square starts at u=50,
            // v=0.
            int side = Math.min(s.width(), s.height());
            g.blit(tex, x, y, size, size, (s.width() - side) / 2f, (s.height() - side) / 2f,
                    side, side, s.width(), s.height());
        } else {
            g.fill(x, y, x + size, y + size, 0xFF3A3A3A);
            drawRectBorder(g, x, y, size, size, 0x55FFFFFF);
        }
    }

    /** The author's note as a tooltip; nothing for a null author or an empty note. */
    protected void renderNoteTooltip(GuiGraphics g, UUID uuid, int mouseX, int mouseY) {
        if (uuid == null) return;
        String note = ClientNoteCache.get(uuid);
        if (note.isEmpty()) return;
        g.renderTooltip(font, EmojiText.format(note), mouseX, mouseY);
    }

    /** The name this screen shows for a player, or null; the profile screen falls back on it. */
    protected String knownName(UUID uuid) {
        // Base screens know no names; FeedScreen overrides this.
        return null;
    }

    protected void openPlayerProfile(UUID uuid) {
        if (uuid == null) return;
        Minecraft.getInstance().setScreen(new ProfileScreen(this, uuid));
    }

    /**
     * Asks the server once per id for an image that is not loaded yet; "none", null and ids that
     * are not UUIDs are skipped.
     */
    protected static void requestImageIfNeeded(String imageId, Set<String> requested) {
        if (imageId == null || imageId.equals("none")) return;
        UUID id;
        try {
            id = UUID.fromString(imageId);
        } catch (IllegalArgumentException e) {
            return;
        }
        // requested.add only runs when the texture is missing. Once an id is in the set it is not
        // asked for again, even if that download never completes.
        if (ClientImageCache.getTexture(imageId) != null || !requested.add(imageId)) return;
        PacketDistributor.sendToServer(new C2SRequestImagePayload(id));
    }

    /**
     * Re-encodes the image as PNG and sends it in chunks of at most 30000 bytes under a new
     * image id; returns that id, or null when encoding fails.
     */
    protected static String uploadImage(BufferedImage image) {
        byte[] png;
        try {
            // Copied to ARGB first, since the PNG writer refuses some decoded types (e.g. CMYK).
            BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = argb.createGraphics();
            g2.drawImage(image, 0, 0, null);
            g2.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ImageIO.write returns false when no PNG writer accepts the image.
            if (!ImageIO.write(argb, "png", out)) return null;
            png = out.toByteArray();
        } catch (IOException e) {
            Board.LOGGER.warn("Could not encode image", e);
            return null;
        }
        // A fresh random id per upload, so an id is never reused for other pixels;
        // ClientImageCache relies on this.
        UUID id = UUID.randomUUID();
        List<byte[]> parts = ChunkAssembler.split(png);
        for (int i = 0; i < parts.size(); i++) {
            PacketDistributor.sendToServer(new C2SImageChunkPayload(id, i, parts.size(), parts.get(i)));
        }
        // Returned before the server has stored anything; the image exists only once every chunk
        // has arrived.
        return id.toString();
    }

    /**
     * A 10x10 area at 0,0 accepts 0 through 10 on both axes, which is 11 pixels wide.
     */
    protected static boolean isOverArea(double mx, double my, int x, int y, int w, int h) {
        // Both edges are inclusive, as in EntryScreen.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
