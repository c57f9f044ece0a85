/*
 * Shows a scrollable grid of locally stored stickers where the user can import an image through a
 * file dialog or drag-and-drop, delete one through its corner "x", and either send a clicked
 * sticker or hand it back to a caller. init computes the layout fields, and render and
 * mouseClicked both rebuild each cell's position from them, so the two loops must stay in step.
 * Imports run on a background future and post their result back to the client thread, which
 * updates status, ids and scroll. The busy flag blocks a second import while one is running.
 * Closing returns to the parent, or reopens chat with the saved text.
 */
package org.obdavo.board.Screens;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.obdavo.board.Board;
import org.obdavo.board.sticker.ClientStickerNet;
import org.obdavo.board.sticker.FileDialogs;
import org.obdavo.board.sticker.StickerImporter;
import org.obdavo.board.sticker.StickerLibrary;
import org.obdavo.board.sticker.StickerTextures;

/**
 * Grid of custom stickers importable from the client's disk.
 * If opened from chat, clicking sends immediately (requires the server mod).
 * If opened from a picker, clicking delivers the id via {@code onPick} and returns to the parent.
 */
public class StickerScreen extends Screen {

    /**
     * CELL is the square cell size in pixels and GAP the spacing, so one grid step is 64 px.
     */
    private static final int CELL = 60, GAP = 4;

    /**
     * Restored into a new ChatScreen by onClose when there is no parent.
     */
    private final String chatText;          // may be "" when used as picker
    private final Screen parent;
    /**
     * Null selects direct-send mode in mouseClicked and the send tooltip in render.
     */
    private final Consumer<String> onPick;  // null = send directly
    /**
     * Starts empty so maxScroll and render have a list before init runs.
     */
    private List<String> ids = List.of();
    /**
     * Counted in whole rows, not pixels: the index of the first visible row.
     */
    private int scroll;
    private Component status = Component.empty();
    private int statusColor = 0xFFAAAAAA;
    /**
     * True from the start of importAsync until its result has been handled on the client thread.
     */
    private boolean busy;

    private int cols, visRows, gridX, gridY, top;

    /** Chat entry point (send directly). */
    public StickerScreen(String chatText) {
        super(Component.translatable("board.sticker.title"));
        this.chatText = chatText == null ? "" : chatText;
        this.parent = null;
        this.onPick = null;
    }

    /** Picker entry point (returns selected id to chosen callback). */
    public StickerScreen(Screen parent, Consumer<String> onPick) {
        super(Component.translatable("board.sticker.title"));
        this.chatText = "";
        this.parent = parent;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        ids = StickerLibrary.list();
        // Example: width 480 gives 440/64 = 6 columns, width 200 gives 2 and is raised to 3, and
        // width 1000 gives 15 and is capped at 8.
        cols = Mth.clamp((width - 40) / (CELL + GAP), 3, 8);
        // Adds one trailing GAP, so 6 columns give 6*64+4 = 388 px.
        int panelW = cols * (CELL + GAP) + GAP;
        gridX = (width - panelW) / 2 + GAP;
        top = 10;
        // The 52 px leave room for the title, the buttons at top+14 and the status line at top+38.
        gridY = top + 52;
        // Example: height 300 gives (300-62-12)/64 = 3 rows, and at least 1 row is kept on short
        // windows.
        visRows = Math.max(1, (height - gridY - 12) / (CELL + GAP));
        // A resize re-runs init with the old scroll but new cols and visRows, so it is re-clamped
        // here.
        scroll = Mth.clamp(scroll, 0, maxScroll());

        int bx = (width - panelW) / 2;
        addRenderableWidget(Button.builder(Component.translatable("board.sticker.add"), b -> {
            if (!busy) FileDialogs.pickImage(Component.translatable("board.sticker.pick").getString(), this::importAsync);
        }).bounds(bx, top + 14, 130, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(bx + panelW - 80, top + 14, 80, 20).build());
    }

    /**
     * The row count is rounded up, so 20 ids in 6 columns make 4 rows; with 3 visible rows the
     * result is 1, and it is 0 when everything fits.
     */
    private int maxScroll() {
        return Math.max(0, (ids.size() + cols - 1) / cols - visRows);
    }

    private void importAsync(Path file) {
        // Also guards the drag-and-drop path, which does not check busy itself.
        if (busy) return;
        busy = true;
        status = Component.translatable("board.sticker.importing");
        statusColor = 0xFFAAAAAA;
        // Checked exceptions are wrapped in CompletionException so the supplier can throw them and
        // they arrive as err.
        CompletableFuture.supplyAsync(() -> {
            try { return StickerImporter.importFile(file); }
            catch (Exception e) { throw new CompletionException(e); }
        }).whenComplete((id, err) -> minecraft.execute(() -> {
            busy = false;
            if (err != null) {
                // err is usually a CompletionException wrapping the real failure, so one level is
                // unwrapped.
                Throwable cause = err.getCause() != null ? err.getCause() : err;
                // An ImportException supplies its own translation-key suffix; any other failure
                // maps to "io" and is the only kind that gets logged.
                String key = cause instanceof StickerImporter.ImportException ie ? ie.key : "io";
                if (!(cause instanceof StickerImporter.ImportException)) Board.LOGGER.warn("Sticker import failed", cause);
                status = Component.translatable("board.sticker.error." + key);
                statusColor = 0xFFFF5555;
            } else {
                status = Component.translatable("board.sticker.added");
                statusColor = 0xFF55FF55;
                ids = StickerLibrary.list();
                // Resets to the first row, since the list was reloaded and may have changed
                // length.
                scroll = 0;
            }
        }));
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        // Only the first dropped file is imported, and the rest are ignored.
        if (!paths.isEmpty()) importAsync(paths.get(0));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, top, 0xFFFFFFFF);
        g.drawCenteredString(font, status, width / 2, top + 38, statusColor);

        int panelW = cols * (CELL + GAP) + GAP;
        // The backdrop spans visRows full steps plus a GAP margin around the cells.
        g.fill(gridX - GAP, gridY - GAP, gridX - GAP + panelW, gridY + visRows * (CELL + GAP), 0x80000000);

        if (ids.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("board.sticker.empty"), width / 2, gridY + 20, 0xFFAAAAAA);
            g.drawCenteredString(font, Component.translatable("board.sticker.drop_hint"), width / 2, gridY + 34, 0xFF888888);
            return;
        }

        String hoveredId = null;
        boolean hoverDelete = false;
        // The first shown index is scroll rows times cols; the loop stops at the visible capacity
        // or the end of the list.
        int start = scroll * cols;
        for (int i = 0; i < visRows * cols && start + i < ids.size(); i++) {
            int cx = gridX + (i % cols) * (CELL + GAP);
            int cy = gridY + (i / cols) * (CELL + GAP);
            String id = ids.get(start + i);
            boolean hover = mouseX >= cx && mouseX < cx + CELL && mouseY >= cy && mouseY < cy + CELL;
            g.fill(cx, cy, cx + CELL, cy + CELL, hover ? 0x70FFFFFF : 0x40FFFFFF);

            StickerTextures.Entry tex = StickerTextures.get(id);
            if (tex != null) {
                // Fits the texture within CELL-8 while keeping its aspect ratio. Example: a 128x64
                // texture gives s = 52/128, so it is drawn 52x26 at offset (4, 17).
                float s = Math.min((CELL - 8f) / tex.width(), (CELL - 8f) / tex.height());
                int w = Math.max(1, Math.round(tex.width() * s));
                int h = Math.max(1, Math.round(tex.height() * s));
                g.blit(tex.location(), cx + (CELL - w) / 2, cy + (CELL - h) / 2, w, h, 0.0F, 0.0F, tex.width(), tex.height(), tex.width(), tex.height());
            }

            if (hover) {
                hoveredId = id;
                // The delete zone is the 11x11 top-right corner, and mouseClicked tests the same
                // area.
                hoverDelete = mouseX >= cx + CELL - 11 && mouseY < cy + 11;
                g.fill(cx + CELL - 11, cy, cx + CELL, cy + 11, hoverDelete ? 0xFFCC0000 : 0xA0990000);
                g.drawString(font, "x", cx + CELL - 8, cy + 2, 0xFFFFFFFF, false);
            }
        }

        if (hoveredId != null) {
            // The delete corner takes precedence; otherwise picker mode and send mode get
            // different hints.
            g.renderTooltip(font, Component.translatable(hoverDelete ? "board.sticker.hover_delete"
                    : onPick != null ? "board.sticker.hover_send_comment" : "board.sticker.hover_send"), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Widgets are tried first so that clicks on Add and Back are not read as grid clicks.
        if (super.mouseClicked(mx, my, button)) return true;
        if (button != 0) return false;
        int start = scroll * cols;
        for (int i = 0; i < visRows * cols && start + i < ids.size(); i++) {
            int cx = gridX + (i % cols) * (CELL + GAP);
            int cy = gridY + (i / cols) * (CELL + GAP);
            // Uses the same geometry as render, so a click hits the cell that is drawn under the
            // cursor.
            if (mx < cx || mx >= cx + CELL || my < cy || my >= cy + CELL) continue;
            String id = ids.get(start + i);
            if (mx >= cx + CELL - 11 && my < cy + 11) {
                StickerLibrary.delete(id);
                StickerTextures.forget(id);
                // Reloads the list after the delete and re-clamps scroll, because the row count
                // may have shrunk.
                ids = StickerLibrary.list();
                scroll = Mth.clamp(scroll, 0, maxScroll());
            } else if (onPick != null) {
                // The parent is restored before the callback, so onPick runs with the parent as
                // the current screen.
                minecraft.setScreen(parent);
                onPick.accept(id);
            } else if (ClientStickerNet.send(id)) {
                minecraft.setScreen(null);   // sent: close and abandon what was being typed
            } else {
                status = Component.translatable("board.sticker.no_server");
                statusColor = 0xFFFF5555;
            }
            // Any click inside a cell is consumed, whichever branch ran.
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Moves exactly one row per event in the wheel's direction, whatever the magnitude, and
        // stays within 0 and maxScroll.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    @Override
    public void onClose() {
        // Picker mode returns to its parent; chat mode reopens chat with the text that was typed.
        minecraft.setScreen(parent != null ? parent : new ChatScreen(chatText));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
