package org.obdavo.board.emoji;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * Emoji picker drawn inside the chat screen. Owns the search box, category tabs, grid, and
 * scrolling.
 */
public final class EmojiPanel {

    /**
     * With a 1.4 scale the 15px glyph is 21px, which fits inside a 24px cell.
     */
    private static final int CELL = 24;   // grid cell & icon hit size (must be > scaled glyph)
    private static final int COLS = 8;
    private static final int TAB = 20;    // top tab height
    /**
     * Ten 20px tabs span 200px, matching the 8*24 grid width plus padding.
     */
    private static final int TABS = 10;   // 0 = recent, 1..9 = categories
    private static final int PAD = 4;
    private static final int SEARCH_H = 16;

    private static final float GLYPH_SCALE = 1.4f;   // grid glyph scale
    private static final float TAB_SCALE = 1.03f;    // tabs stay close to stock size
    private static final int GLYPH_PX = 15;  // glyph size used for centering

    private final Consumer<EmojiRegistry.Emoji> onPick;
    private final Consumer<GuiEventListener> focusSetter;

    private final EditBox search;
    private boolean open;
    private int tab = 1;      // selected tab
    private int scroll;       // scroll row within the grid
    private List<EmojiRegistry.Emoji> shown = List.of();

    // geometry (recomputed in layout)
    private int x0, y0, w, h, gridX, gridY, tabsY;
    private int rows = 3;     // grid rows that fit, derived from available panel height

    public EmojiPanel(Font font, Consumer<EmojiRegistry.Emoji> onPick, Consumer<GuiEventListener> focusSetter) {
        this.onPick = onPick;
        this.focusSetter = focusSetter;
        this.search = new EditBox(font, 0, 0, COLS * CELL, SEARCH_H, Component.translatable("board.emoji.search"));
        this.search.setHint(Component.translatable("board.emoji.search"));
        this.search.setMaxLength(32);
        // hidden until the picker is opened (see toggle())
        this.search.setVisible(false);
        // Any search edit resets to the top row because the result list changes.
        this.search.setResponder(s -> {
            scroll = 0;
            refresh();
        });
    }

    /** The search box, exposed so the hosting chat screen can register/focus it. */
    public EditBox search() {
        return search;
    }

    /** Fit the panel between {@code minY} and {@code maxY}, anchored to the bottom. */
    public void layout(int screenW, int anchorRight, int minY, int maxY) {
        // Fixed chrome is 4+16+4+20+4+4 = 52px; the rest is split into 24px rows.
        final int fixed = PAD + SEARCH_H + PAD + TAB + PAD + PAD; // search + tabs chrome
        // Rows stay between 2 and 5 even when the space says otherwise, so the panel may exceed
        // minY.
        rows = Mth.clamp((maxY - minY - fixed) / CELL, 2, 5);
        w = COLS * CELL + PAD * 2;
        h = fixed + rows * CELL;
        // Right edge follows the anchor but the panel stays at least 2px inside both screen edges.
        x0 = Mth.clamp(anchorRight - w, 2, Math.max(2, screenW - w - 2));
        y0 = Math.max(2, maxY - h); // bottom-anchored
        gridX = x0 + PAD;
        final int searchY = y0 + PAD;
        tabsY = searchY + SEARCH_H + PAD;
        gridY = tabsY + TAB + PAD;
        search.setX(gridX);
        search.setY(searchY);
        search.setWidth(w - PAD * 2);
        refresh();
    }

    public boolean isOpen() {
        return open;
    }

    /** Opens the picker and shows its search box, or closes it if already open. */
    public void toggle() {
        if (open) {
            close();
        } else {
            open = true;
            search.setVisible(true);
            refresh();
        }
    }

    /** Closes the picker, removing the search box from view and clearing focus/value so a stale
     *  query doesn't carry over to the next open. Idempotent. */
    public void close() {
        if (!open) {
            return;
        }
        open = false;
        if (search.isFocused()) {
            // Focus is cleared only when the search box holds it, so the chat input keeps focus
            // otherwise.
            focusSetter.accept(null);
        }
        // Setting the value runs the responder, which refreshes the list for the next open.
        search.setValue("");
        search.setVisible(false);
    }

    private void refresh() {
        EmojiRegistry reg = EmojiRegistry.get();
        // A non-empty query overrides the selected tab; the tab only applies when search is empty.
        String q = search.getValue().trim();
        if (!q.isEmpty()) {
            shown = reg.search(q);
        } else if (tab == 0) {
            shown = RecentEmojis.resolve(reg);
        } else {
            int g = tab - 1;
            // A tab past the loaded groups shows an empty list instead of failing.
            shown = g < reg.byGroup.size() ? reg.byGroup.get(g) : List.of();
        }
        // Keeps scroll valid after the list shrinks, e.g. 20 results at 3 rows gives at most 0.
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    private int maxScroll() {
        // Rows rounded up: 17 emojis in 8 columns is 3 rows.
        int total = (shown.size() + COLS - 1) / COLS;
        return Math.max(0, total - rows);
    }

    private boolean inside(double mx, double my) {
        return mx >= x0 && mx < x0 + w && my >= y0 && my < y0 + h;
    }

    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        if (!open) {
            return;
        }
        // z-bump so the panel draws above the chat.
        g.pose().pushPose();
        // Raised by 300 in depth so the panel draws over chat text.
        g.pose().translate(0, 0, 300);
        Font font = Minecraft.getInstance().font;
        EmojiRegistry reg = EmojiRegistry.get();

        boolean searching = !search.getValue().isBlank();

        // black border + dark background
        g.fill(x0 - 1, y0 - 1, x0 + w + 1, y0 + h + 1, 0xFF000000);
        g.fill(x0, y0, x0 + w, y0 + h, 0xFF1E1E1E);
        search.render(g, mx, my, partialTick);

        // top tab strip (10 cells of TAB px); hovered tab gets a light fill.
        for (int t = 0; t < TABS; t++) {
            int tx = x0 + t * TAB;
            boolean hover = mx >= tx && mx < tx + TAB && my >= tabsY && my < tabsY + TAB;
            // While searching no tab is highlighted, since results ignore the tab.
            if (t == tab && !searching) {
                g.fill(tx, tabsY, tx + TAB, tabsY + TAB, 0x80FFFFFF);
            } else if (hover) {
                g.fill(tx, tabsY, tx + TAB, tabsY + TAB, 0x40ffffff);
            }
            EmojiRegistry.Emoji icon = tabIcon(reg, t);
            if (icon != null) {
                drawGlyph(g, font, icon, tx, tabsY, TAB, TAB_SCALE);
            }
        }

        // grid background + cells
        g.fill(gridX, gridY, gridX + COLS * CELL, gridY + rows * CELL, 0x66000000);
        EmojiRegistry.Emoji hovered = null;
        int start = scroll * COLS;
        int drawn = rows * COLS;
        // Stops at the end of the list so a partial last page draws only its filled cells.
        for (int i = 0; i < drawn && start + i < shown.size(); i++) {
            int cx = gridX + (i % COLS) * CELL;
            int cy = gridY + (i / COLS) * CELL;
            EmojiRegistry.Emoji e = shown.get(start + i);
            if (mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL) {
                hovered = e;
                g.fill(cx, cy, cx + CELL, cy + CELL, 0x60ffffff);
            }
            drawGlyph(g, font, e, cx, cy, CELL, GLYPH_SCALE);
        }

        if (shown.isEmpty()) {
            g.drawCenteredString(font, Component.translatable(tab == 0 && !searching ? "board.emoji.no_recent" : "board.emoji.no_results"),
                    gridX + (COLS * CELL) / 2, gridY + (rows * CELL) / 2 - 4, 0xFFaaaaaa);
        }

        // scrollbar when the category exceeds the visible rows
        int max = maxScroll();
        if (max > 0) {
            int trackH = rows * CELL;
            // Thumb is proportional to the visible share of rows, but never under 12px.
            int thumbH = Math.max(12, trackH * rows / ((shown.size() + COLS - 1) / COLS));
            // Thumb moves linearly from top at scroll 0 to the bottom at max scroll.
            int thumbY = gridY + (trackH - thumbH) * scroll / max;
            int bx = gridX + COLS * CELL + 1;
            g.fill(bx, gridY, bx + 2, gridY + trackH, 0x40ffffff);
            g.fill(bx, thumbY, bx + 2, thumbY + thumbH, 0xc0ffffff);
        }

        // tooltip with the hovered emoji's shortcode or the hovered tab's name
        if (hovered != null) {
            g.renderTooltip(font, Component.literal(":" + hovered.primaryName() + ":"), mx, my);
        } else if (my >= tabsY && my < tabsY + TAB && mx >= x0 && mx < x0 + TABS * TAB) {
            g.renderTooltip(font, tabName((mx - x0) / TAB), mx, my);
        }
        g.pose().popPose();
    }

    /** Draws a glyph centered in a cell of {@code cell} px, scaled by {@code scale}. */
    private static void drawGlyph(GuiGraphics g, Font font, EmojiRegistry.Emoji e,
            int x, int y, int cell, float scale) {
        g.pose().pushPose();
        // Centers the scaled glyph in the cell; the 5*scale shift lowers it toward the glyph's
        // baseline.
        g.pose().translate(x + (cell - GLYPH_PX * scale) / 2f, y + (cell - GLYPH_PX * scale) / 2f + 5 * scale, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, e.component(), 0, 0, 0xFFFFFFFF, false);
        g.pose().popPose();
    }

    /** Draws an emoji (or the fallback text) centered on a button face. */
    public static void drawButtonIcon(GuiGraphics g, int bx, int by, int bw, int bh,
            EmojiRegistry.Emoji icon, String fallback) {
        Font font = Minecraft.getInstance().font;
        float s = TAB_SCALE;
        g.pose().pushPose();
        g.pose().translate(bx + (bw - GLYPH_PX * s) / 2f, by + (bh - GLYPH_PX * s) / 2f + 5 * s, 0);
        g.pose().scale(s, s, 1f);
        Component c = icon != null
                ? icon.component() : Component.literal(fallback);
        g.drawString(font, c, 0, 0, 0xFFFFFFFF, false);
        g.pose().popPose();
    }

    /** Tab 0 (recent) gets an alarm clock glyph; categories 1..9 reuse the first emoji in their
     *  group as a cheap icon. */
    private static EmojiRegistry.Emoji tabIcon(EmojiRegistry reg, int t) {
        if (t == 0) {
            return reg.find("alarm_clock");
        }
        int g = t - 1;
        // An empty or missing group has no icon, so that tab is drawn blank.
        return g < reg.byGroup.size() && !reg.byGroup.get(g).isEmpty() ? reg.byGroup.get(g).get(0) : null;
    }

    private static Component tabName(int t) {
        return t == 0
                ? Component.translatable("board.emoji.recent")
                : Component.translatable("board.emoji.group." + (t - 1));
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (!open || !inside(mx, my)) {
            return false;
        }
        // Search box clicks take any mouse button and move focus to it.
        if (search.isMouseOver(mx, my)) {
            search.mouseClicked(mx, my, button);
            focusSetter.accept(search);
            return true;
        }
        // Other buttons inside the panel are swallowed so they don't reach the chat behind it.
        if (button != 0) {
            return true;
        }
        if (my >= tabsY && my < tabsY + TAB && mx >= x0 && mx < x0 + TABS * TAB) {
            tab = (int) ((mx - x0) / TAB);
            search.setValue("");
            scroll = 0;
            refresh();
            return true;
        }
        if (mx >= gridX && mx < gridX + COLS * CELL && my >= gridY && my < gridY + rows * CELL) {
            // Row and column under the cursor plus the scrolled-off rows give the list index.
            int idx = scroll * COLS + (int) ((my - gridY) / CELL) * COLS + (int) ((mx - gridX) / CELL);
            if (idx < shown.size()) {
                EmojiRegistry.Emoji e = shown.get(idx);
                // Recents are recorded before the pick callback runs.
                RecentEmojis.add(e);
                if (tab == 0 && search.getValue().isBlank()) {
                    refresh(); // keep the recent tab in sync with the new pick
                }
                onPick.accept(e);
            }
            return true;
        }
        // Clicks anywhere inside the panel are consumed, including the padding.
        return true; // inside panel, swallow the click
    }

    public boolean mouseScrolled(double mx, double my, double scrollY) {
        if (!open || !inside(mx, my)) {
            return false;
        }
        // One row per wheel notch regardless of scroll magnitude.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    /** Escape closes the picker; Enter is swallowed while the search box is focused. */
    public boolean keyPressed(int keyCode) {
        if (!open) {
            return false;
        }
        // Escape closes only the picker, not the chat screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        // Enter must not submit the chat line while the emoji search has focus
        if (search.isFocused()
                && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            return true;
        }
        return false;
    }
}
