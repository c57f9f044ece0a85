package org.obdavo.board.sticker;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.obdavo.board.client.ClientConfig;

/**
 * Builds the client-side sticker chat line: one message with a configurable
 * number of rows, each holding a blank character whose style insertion carries
 * {@code eu_sticker|<id>|<row>|<rows>}. {@link StickerChatOverlay} finds these
 * markers in the laid-out chat lines and paints the sticker image across them.
 */
public final class StickerChatMessages {

    /** Marker carried inside the insertion token. */
    public static final String MARK = "eu_sticker|";

    /**
     * Add the sticker line for {@code id}. The rows are lines of ONE message so
     * that they scroll as a whole. If stickers are hidden in the client config,
     * a plain {@code <sender> [Sticker]} line is added instead.
     * {@link StickerTextures#get} is called so the texture starts loading
     * before the overlay paints it.
     */
    public static void add(String sender, String id) {
        // Builds one chat message whose rows the overlay later paints the sticker image over.
        Minecraft mc = Minecraft.getInstance();
        // No GUI means no chat to add to; the line is lost.
        if (mc.gui == null) return;
        if (!ClientConfig.SHOW_STICKERS.get()) {
            mc.gui.getChat().addMessage(Component.literal("<" + sender + "> [Sticker]"));
            return;
        }
        // Rows are recorded in every marker so the overlay can slice the image without this config
        // value.
        int rows = ClientConfig.STICKER_ROWS.get();
        MutableComponent msg = Component.literal("<" + sender + ">");
        for (int r = 0; r < rows; r++) {
            // Marker format is MARK, id, row and row count joined by pipes, e.g.
            // eu_sticker|abc|2|4 for the third of four rows.
            Style marker = Style.EMPTY.withInsertion(MARK + id + "|" + r + "|" + rows);
            // Each newline forces a separate laid-out chat line, so each row is its own line
            // carrying one marker.
            msg.append(Component.literal("\n")).append(Component.literal(" ").withStyle(marker));
        }
        mc.gui.getChat().addMessage(msg);
        // Called only to start loading the texture; the result is unused here.
        StickerTextures.get(id);
    }

    private StickerChatMessages() {}
}
