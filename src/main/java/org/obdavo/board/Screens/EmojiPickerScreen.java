/*
 * Lets the user append emoji shortcodes to a chat draft, then reopens the chat screen with the
 * edited text. init works out the layout fields and builds the search box. refresh picks the
 * visible emoji list from the search query, the recent list or the selected group. render and the
 * mouse handlers all read the shared tab, scroll and shown state, so any change to the tab or the
 * search must be followed by refresh.
 */
package org.obdavo.board.Screens;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.obdavo.board.emoji.EmojiRegistry;
import org.obdavo.board.emoji.EmojiTextProcessor;
import org.obdavo.board.emoji.RecentEmojis;

/** Tabbed, searchable emoji picker. */
public class EmojiPickerScreen extends Screen {

    /**
     * The tab row and the grid share this cell size, so the hit tests divide the mouse offset by
     * CELL to get a column.
     */
    private static final int CELL = 30;          // pixel size of one grid cell
    private static final float SCALE = 2.5f;     // emoji glyph scale inside a cell
    private static final int COLS = 10;
    /**
     * Tab 0 is the recent list, and tab t for t from 1 to 9 maps to byGroup index t - 1.
     */
    private static final int TABS = 10;          // recent + 9 groups

    /** Maximum length of the chat text. */
    private static final int MAX_CHAT_LENGTH = 256;

    private String text;
    private EditBox search;
    private int tab = 1;                         // 0 = recent, 1..9 = group
    private int scroll;                          // scroll row offset
    /**
     * Holds the result of the last refresh; render and mouseClicked both index into it.
     */
    private List<EmojiRegistry.Emoji> shown = List.of();
    private Component preview = Component.empty();

    // layout (computed in init())
    private int top, gridX, tabsY, gridY, visRows, previewY;

    public EmojiPickerScreen(String chatText) {
        super(Component.translatable("board.emoji.title"));
        // A null draft becomes an empty string, so appending shortcodes never sees null.
        this.text = chatText == null ? "" : chatText;
        this.updatePreview();
    }

    @Override
    protected void init() {
        int panelW = COLS * CELL;
        // For example, a height of 480 gives 330 / 30 = 11, clamped to 8 rows, while a height of
        // 200 gives 1, raised to 3.
        visRows = Mth.clamp((height - 150) / CELL, 3, 8);
        int totalH = 68 + visRows * CELL + 6 + 12 + 24;
        // With 8 rows, totalH is 68 + 240 + 6 + 12 + 24 = 350, so on a height of 480 top is (480 -
        // 350) / 2 = 65. It never goes below 4.
        top = Math.max(4, (height - totalH) / 2);
        gridX = (width - panelW) / 2;

        search = new EditBox(font, gridX, top + 12, panelW, 16, Component.translatable("board.emoji.search"));
        search.setHint(Component.translatable("board.emoji.search"));
        search.setMaxLength(32);
        // Every edit jumps back to the top of the results and recomputes them.
        search.setResponder(s -> { scroll = 0; refresh(); });
        this.addRenderableWidget(search);
        this.setInitialFocus(search);

        tabsY = top + 32;
        gridY = tabsY + CELL + 4;
        previewY = gridY + visRows * CELL + 6;

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(gridX + panelW - 80, previewY + 14, 80, 20).build());

        // Runs on every init, including after a resize, so scroll is re-clamped against the new
        // visRows.
        refresh();
    }

    private void refresh() {
        EmojiRegistry reg = EmojiRegistry.get();
        // search is null when the constructor runs, before init. The query is trimmed, so
        // whitespace-only input counts as no search.
        String q = search == null ? "" : search.getValue().trim();
        if (!q.isEmpty()) {
            shown = reg.search(q);
        } else if (tab == 0) {
            shown = RecentEmojis.resolve(reg);
        } else {
            // If there are fewer groups than the tab number, the grid is empty instead of failing.
            shown = reg.byGroup.size() >= tab ? reg.byGroup.get(tab - 1) : List.of();
        }
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    private void updatePreview() {
        this.preview = EmojiTextProcessor.transform(Component.literal(text));
    }

    private int maxScroll() {
        // The number of rows is ceil(size / COLS), minus the visible rows. For example, 95 emojis
        // give 10 rows, which with 8 visible rows allows a scroll of 2.
        return Math.max(0, (shown.size() + COLS - 1) / COLS - visRows);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        EmojiRegistry reg = EmojiRegistry.get();

        g.drawCenteredString(font, this.title, width / 2, top, 0xFFFFFFFF);

        // tabs
        int panelW = COLS * CELL;
        // isBlank matches the trimmed check in refresh, so the tab highlight and the results
        // agree.
        boolean searching = !search.getValue().isBlank();
        for (int t = 0; t < TABS; t++) {
            int x = gridX + t * CELL;
            boolean hover = mouseX >= x && mouseX < x + CELL && mouseY >= tabsY && mouseY < tabsY + CELL;
            // While searching, no tab is shown as selected, because the search results replace the
            // tab's content.
            if (t == tab && !searching) g.fill(x, tabsY, x + CELL, tabsY + CELL, 0x80FFFFFF);
            else if (hover) g.fill(x, tabsY, x + CELL, tabsY + CELL, 0x40FFFFFF);
            EmojiRegistry.Emoji icon = tabIcon(reg, t);
            if (icon != null) drawEmoji(g, icon, x, tabsY);
        }

        // grid
        EmojiRegistry.Emoji hovered = null;
        int start = scroll * COLS;
        g.fill(gridX - 1, gridY - 1, gridX + panelW + 1, gridY + visRows * CELL + 1, 0x80000000);
        // The loop stops at whichever comes first: the visible cell count or the end of the list.
        for (int i = 0; i < visRows * COLS && start + i < shown.size(); i++) {
            int cx = gridX + (i % COLS) * CELL;
            int cy = gridY + (i / COLS) * CELL;
            EmojiRegistry.Emoji e = shown.get(start + i);
            if (mouseX >= cx && mouseX < cx + CELL && mouseY >= cy && mouseY < cy + CELL) {
                hovered = e;
                g.fill(cx, cy, cx + CELL, cy + CELL, 0x60FFFFFF);
            }
            drawEmoji(g, e, cx, cy);
        }

        if (shown.isEmpty()) {
            // The "no recent" message appears only on the recent tab without a query; every other
            // empty list counts as no results.
            Component empty = Component.translatable(tab == 0 && !searching ? "board.emoji.no_recent" : "board.emoji.no_results");
            g.drawCenteredString(font, empty, width / 2, gridY + (visRows * CELL) / 2 - 4, 0xFFAAAAAA);
        }

        // scrollbar
        int max = maxScroll();
        if (max > 0) {
            int barH = visRows * CELL;
            // The thumb size is proportional to the visible share of the rows. With 8 of 10 rows
            // visible, it is 240 * 8 / 10 = 192, and it never drops below 12.
            int thumbH = Math.max(12, barH * visRows / ((shown.size() + COLS - 1) / COLS));
            // With scroll 1 and max 2, the thumb sits at gridY + (240 - 192) * 1 / 2 = gridY + 24.
            int thumbY = gridY + (barH - thumbH) * scroll / max;
            int bx = gridX + panelW + 3;
            g.fill(bx, gridY, bx + 3, gridY + barH, 0x40FFFFFF);
            g.fill(bx, thumbY, bx + 3, thumbY + thumbH, 0xC0FFFFFF);
        }

        // preview, clipped to the panel width and showing the end of long text
        g.enableScissor(gridX, previewY - 1, gridX + panelW, previewY + 10);
        // When the preview is wider than the panel, the x position shifts left by the overflow, so
        // its end stays visible and the scissor clips the beginning.
        g.drawString(font, preview, gridX + Math.min(0, panelW - font.width(preview)), previewY, 0xFFFFFFFF);
        g.disableScissor();

        // tooltip
        if (hovered != null) {
            g.renderTooltip(font, Component.literal(":" + hovered.primaryName() + ":"), mouseX, mouseY);
        } else if (mouseY >= tabsY && mouseY < tabsY + CELL && mouseX >= gridX && mouseX < gridX + COLS * CELL) {
            // The tab index is taken from the mouse column, the same way mouseClicked computes it.
            int t = (mouseX - gridX) / CELL;
            g.renderTooltip(font, tabName(t), mouseX, mouseY);
        }
    }

    /** Draw an emoji glyph scaled within a cell. */
    private void drawEmoji(GuiGraphics g, EmojiRegistry.Emoji e, int x, int y) {
        // The push and pop keep the translate and scale from affecting later draws.
        g.pose().pushPose();
        g.pose().translate(x + 1.25f, y + 1.25f + 2.5f, 0);
        g.pose().scale(SCALE, SCALE, 1);
        g.drawString(font, e.component(), 0, 0, 0xFFFFFFFF, false);
        g.pose().popPose();
    }

    private static EmojiRegistry.Emoji tabIcon(EmojiRegistry reg, int t) {
        // The recent tab's icon comes from find, which may return null; render skips drawing an
        // icon when it is null.
        if (t == 0) return reg.find("alarm_clock");
        int group = t - 1;
        // A group's icon is its first emoji; it is null if the group is missing or empty.
        return (group < reg.byGroup.size() && !reg.byGroup.get(group).isEmpty()) ? reg.byGroup.get(group).get(0) : null;
    }

    private static Component tabName(int t) {
        return t == 0 ? Component.translatable("board.emoji.recent")
                : Component.translatable("board.emoji.group." + (t - 1));
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The widgets (the search box and the Done button) get the click first.
        if (super.mouseClicked(mx, my, button)) return true;
        if (button != 0) return false;

        if (my >= tabsY && my < tabsY + CELL && mx >= gridX && mx < gridX + COLS * CELL) {
            tab = (int) ((mx - gridX) / CELL);
            // Clearing the search fires the responder, and scroll is reset and refresh called
            // again explicitly, so the new tab always starts at the top.
            search.setValue("");
            scroll = 0;
            refresh();
            return true;
        }

        int panelW = COLS * CELL;
        if (mx >= gridX && mx < gridX + panelW && my >= gridY && my < gridY + visRows * CELL) {
            int col = (int) ((mx - gridX) / CELL);
            int row = (int) ((my - gridY) / CELL);
            // For example, scroll 2, row 1 and col 3 give 20 + 10 + 3 = 33.
            int idx = scroll * COLS + row * COLS + col;
            if (idx < shown.size()) {
                EmojiRegistry.Emoji e = shown.get(idx);
                String add = ":" + e.primaryName() + ":";
                // A shortcode that would push the draft past 256 characters is silently dropped,
                // but the click is still consumed.
                if (text.length() + add.length() <= MAX_CHAT_LENGTH) {
                    text += add;
                    updatePreview();
                    RecentEmojis.add(e);
                    // On the recent tab, refresh right away so the emoji just used appears in the
                    // list.
                    if (tab == 0 && search.getValue().isBlank()) refresh();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Each wheel event moves one row whatever its magnitude; scrolling up (positive scrollY)
        // lowers the row offset.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    @Override
    public void onClose() {
        // Reopen the chat screen with the edited text.
        minecraft.setScreen(new ChatScreen(this.text));
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means the game does not pause while the picker is open.
        return false;
    }
}
