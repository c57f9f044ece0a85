package org.obdavo.board.emoji;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * The emoji window shown over the vanilla chat screen: a popup above the
 * chat field with a search box, a recently-used tab, nine group tabs and
 * a scrolling 8-column grid.
 *
 * <p>Clicks inside the window are consumed; clicking an emoji inserts the
 * glyph into the chat field and keeps the window open.</p>
 */
@EventBusSubscriber(modid = "board", value = Dist.CLIENT)
public final class EmojiWindow {

    private static final int CELL = 30;
    private static final int COLS = 8;
    /** Tab width; tabs show an icon only. */
    private static final int TAB = 24;
    /** Tab count: recently used, then the nine groups. */
    private static final int TABS = 10;
    private static final int PAD = 4;
    /** Glyphs are single 15px characters: scale them up. */
    private static final float GLYPH_SCALE = 1.75F;
    /** Smaller scale for icons inside the tabs. */
    private static final float TAB_SCALE = 1.17F;
    private static final int GLYPH_PX = 15;

    /** Open state. */
    private static boolean open;
    /** Selected tab: 0 = recently used, 1..9 = group. */
    private static int tab = 1;
    /** First visible emoji row. */
    private static int scroll;
    /** Grid content of the selected tab / search. */
    private static List<EmojiRegistry.Emoji> shown = List.of();

    private static ChatScreen screen;
    private static EditBox input;
    private static EditBox search;
    private static int x0, y0, w, h, gridX, gridY, tabsY, rows;

    private EmojiWindow() {}

    /** Opens or closes the window. */
    public static void toggle() {
        open = !open;
        if (search != null) {
            search.setVisible(open);
            if (!open) {
                search.setValue("");
            }
        }
        if (screen != null && input != null) {
            screen.setFocused(input);
        }
    }

    /** Lays the window out for a freshly built chat screen and adds the search box. */
    public static void attach(ChatScreen chat, EditBox chatInput, ScreenEvent.Init.Post event) {
        Font font = Minecraft.getInstance().font;
        screen = chat;
        input = chatInput;

        // Reserves 26px for the chat field strip, 6px of margin, 50px for the search row and tabs,
        // and PAD; for example a 240px-tall screen leaves 154px, which is five rows.
        int avail = chat.height - 26 - 6 - 50 - PAD; // room left for grid rows
        // At least two rows keep the grid usable on tiny screens, and at most six stop the popup
        // from covering the whole chat.
        rows = Mth.clamp(avail / CELL, 2, 6);
        w = COLS * CELL + PAD * 2;
        // The height is 24px for the search row, 26px for the tabs strip, the grid rows and a
        // bottom PAD; six rows gives 234px.
        h = 24 + 26 + rows * CELL + PAD;
        // Right-aligned and sitting directly above the chat field, so the popup's bottom edge is
        // at height - 26.
        x0 = chat.width - PAD - w;
        y0 = chat.height - 26 - h;
        gridX = x0 + PAD;
        tabsY = y0 + 24;
        gridY = y0 + 50;

        // The search box is rebuilt on every screen init because the old widget belonged to the
        // previous ChatScreen instance.
        search = new EditBox(font, gridX, y0 + PAD, COLS * CELL, 16, Component.translatable("board.emoji.search"));
        search.setHint(Component.translatable("board.emoji.search"));
        search.setMaxLength(32);
        search.setVisible(open);
        // Any edit to the query resets the scroll, because the result list changes length and the
        // old offset could point past it.
        search.setResponder(s -> {
            scroll = 0;
            refresh();
        });
        event.addListener(search);

        refresh();
    }

    /** Recomputes {@link #shown} from the tab / search state. */
    private static void refresh() {
        EmojiRegistry reg = EmojiRegistry.get();
        String q = search == null ? "" : search.getValue().trim();
        if (!q.isEmpty()) {
            shown = reg.search(q);
        } else if (tab == 0) {
            shown = RecentEmojis.resolve(reg);
        } else {
            // A tab index beyond the registry's groups shows an empty grid instead of throwing.
            shown = tab - 1 < reg.byGroup.size() ? reg.byGroup.get(tab - 1) : List.of();
        }
        // The scroll is re-clamped because the new list may hold fewer rows than the previous one.
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    private static int maxScroll() {
        // Ceiling division gives the row count: 17 emojis at 8 columns make 3 rows, so with 2
        // visible rows the maximum scroll is 1.
        return Math.max(0, (shown.size() + COLS - 1) / COLS - rows);
    }

    private static boolean active(Screen s) {
        // The screen check ignores events from other screens and from an older ChatScreen left
        // over after a reinit.
        return open && s == screen && search != null;
    }

    private static boolean inside(double mx, double my) {
        return mx >= x0 && mx < x0 + w && my >= y0 && my < y0 + h;
    }

    /** Dark backing panel, drawn before the screen's widgets. */
    @SubscribeEvent
    public static void onRenderPre(ScreenEvent.Render.Pre event) {
        if (!active(event.getScreen())) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        // A 1px black border is drawn first, then the translucent body over it.
        g.fill(x0 - 1, y0 - 1, x0 + w + 1, y0 + h + 1, 0xFF000000);
        g.fill(x0, y0, x0 + w, y0 + h, 0xEE1E1E1E);
    }

    /** Tabs, grid, hover highlights, tooltip — on top of the search box. */
    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        if (!active(event.getScreen())) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        GuiGraphics g = event.getGuiGraphics();
        int mx = event.getMouseX();
        int my = event.getMouseY();
        EmojiRegistry reg = EmojiRegistry.get();

        boolean searching = !search.getValue().isBlank();
        // tabs: recently used + nine groups, icon only (names in tooltip)
        for (int t = 0; t < TABS; t++) {
            int tx = gridX + t * TAB;
            boolean hover = mx >= tx && mx < tx + TAB && my >= tabsY && my < tabsY + 24;
            // While a search is active, no tab is highlighted as selected, because the grid shows
            // results instead of that tab.
            if (t == tab && !searching) {
                g.fill(tx, tabsY, tx + TAB, tabsY + 24, 0x80FFFFFF);
            } else if (hover) {
                g.fill(tx, tabsY, tx + TAB, tabsY + 24, 0x40FFFFFF);
            }
            EmojiRegistry.Emoji icon = tabIcon(reg, t);
            if (icon != null) {
                drawGlyph(g, font, icon, tx, tabsY, TAB, TAB_SCALE);
            }
        }

        // grid
        g.fill(gridX, gridY, gridX + COLS * CELL, gridY + rows * CELL, 0x66000000);
        EmojiRegistry.Emoji hovered = null;
        int start = scroll * COLS;
        // The loop stops at whichever comes first, the visible cells or the end of the list, so a
        // partial last row is drawn safely.
        for (int i = 0; i < rows * COLS && start + i < shown.size(); i++) {
            int cx = gridX + (i % COLS) * CELL;
            int cy = gridY + (i / COLS) * CELL;
            EmojiRegistry.Emoji e = shown.get(start + i);
            if (mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL) {
                hovered = e;
                g.fill(cx, cy, cx + CELL, cy + CELL, 0x60FFFFFF);
            }
            drawGlyph(g, font, e, cx, cy, CELL, GLYPH_SCALE);
        }
        if (shown.isEmpty()) {
            g.drawCenteredString(font,
                    Component.translatable(tab == 0 && !searching ? "board.emoji.no_recent" : "board.emoji.no_results"),
                    gridX + COLS * CELL / 2, gridY + rows * CELL / 2 - 4, 0xFFAAAAAA);
        }

        // scrollbar
        int max = maxScroll();
        if (max > 0) {
            int barH = rows * CELL;
            int totalRows = (shown.size() + COLS - 1) / COLS;
            // The thumb is proportional to the visible share of rows but never shorter than 12px,
            // so it stays clickable on long lists.
            int thumbH = Math.max(12, barH * rows / totalRows);
            // totalRows is greater than rows whenever max > 0, so neither division here can be by
            // zero.
            int thumbY = gridY + (barH - thumbH) * scroll / max;
            int bx = gridX + COLS * CELL + 1;
            g.fill(bx, gridY, bx + 2, gridY + barH, 0x40FFFFFF);
            g.fill(bx, thumbY, bx + 2, thumbY + thumbH, 0xC0FFFFFF);
        }

        if (hovered != null) {
            g.renderTooltip(font, Component.literal(":" + hovered.primaryName() + ":"), mx, my);
        } else if (my >= tabsY && my < tabsY + 24 && mx >= gridX && mx < gridX + COLS * CELL) {
            // The tooltip area spans COLS * CELL (240px), as wide as the ten tabs (240px); the
            // index therefore stays in the range 0..9.
            g.renderTooltip(font, tabName((mx - gridX) / TAB), mx, my);
        }
    }

    /** Draws a glyph centred in a square cell at the given scale. */
    private static void drawGlyph(GuiGraphics g, Font font, EmojiRegistry.Emoji e,
                                  int x, int y, int cell, float scale) {
        g.pose().pushPose();
        // The glyph is centred using its scaled 15px size, then shifted down by 5px times the
        // scale to offset the font baseline.
        g.pose().translate(x + (cell - GLYPH_PX * scale) / 2f,
                y + (cell - GLYPH_PX * scale) / 2f + 5f * scale, 0f);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, e.component(), 0, 0, 0xFFFFFFFF, false);
        // Push and pop must pair so that the scale does not leak into the rest of the screen's
        // rendering.
        g.pose().popPose();
    }

    /** Icons for the tabs: alarm clock for recently used, the first glyph of each group. */
    private static EmojiRegistry.Emoji tabIcon(EmojiRegistry reg, int t) {
        if (t == 0) {
            return reg.find("alarm_clock");
        }
        int g = t - 1;
        return g < reg.byGroup.size() && !reg.byGroup.get(g).isEmpty() ? reg.byGroup.get(g).get(0) : null;
    }

    private static Component tabName(int t) {
        return t == 0 ? Component.translatable("board.emoji.recent")
                : Component.translatable("board.emoji.group." + (t - 1));
    }

    /** Pick a tab or insert the clicked emoji; swallow everything else inside the window. */
    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!active(event.getScreen())) {
            return;
        }
        double mx = event.getMouseX();
        double my = event.getMouseY();
        // Returning without cancelling lets clicks outside the window reach the chat normally.
        if (!inside(mx, my)) {
            return; // outside the window: the chat keeps working
        }
        if (search.isMouseOver(mx, my)) {
            return; // let the search box take the click
        }
        // Cancelled even for non-left buttons, so no click inside the window falls through to chat
        // components drawn underneath.
        event.setCanceled(true);
        if (event.getButton() != 0) {
            return;
        }
        if (my >= tabsY && my < tabsY + 24 && mx >= gridX && mx < gridX + TABS * TAB) {
            tab = (int) ((mx - gridX) / TAB);
            // Picking a tab clears the search, because a non-blank query would otherwise override
            // the tab's content.
            search.setValue("");
            scroll = 0;
            refresh();
        } else if (mx >= gridX && mx < gridX + COLS * CELL && my >= gridY && my < gridY + rows * CELL) {
            // Converts the click into a list index: for example, scroll 1 and a click in row 0,
            // column 3 gives 8 + 0 + 3 = 11.
            int idx = scroll * COLS + ((int) ((my - gridY) / CELL)) * COLS + (int) ((mx - gridX) / CELL);
            if (idx < shown.size()) {
                EmojiRegistry.Emoji e = shown.get(idx);
                input.insertText(e.glyph);
                RecentEmojis.add(e);
                // The recent list has just been reordered, so it is refreshed only when it is the
                // grid currently on screen.
                if (tab == 0 && search.getValue().isBlank()) {
                    refresh();
                }
            }
        }
        // Focus returns to the chat field so the player can keep typing after picking.
        screen.setFocused(input); // keep typing in the chat field
    }

    /** Keep focus in the chat field after a normal click. */
    @SubscribeEvent
    public static void onMousePressedPost(ScreenEvent.MouseButtonPressed.Post event) {
        if (event.getScreen() == screen && input != null) {
            if (open && search != null && search.isMouseOver(event.getMouseX(), event.getMouseY())) {
                return; // search-box focus is fine while the window is open
            }
            screen.setFocused(input);
        }
    }

    /** Wheel scrolls the grid. */
    @SubscribeEvent
    public static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (active(event.getScreen()) && inside(event.getMouseX(), event.getMouseY())) {
            // Only the sign of the wheel delta is used, so each notch moves exactly one row
            // regardless of scroll speed.
            scroll = Mth.clamp(scroll - (int) Math.signum(event.getScrollDeltaY()), 0, maxScroll());
            event.setCanceled(true);
        }
    }

    /** Enter in the search box returns focus to the chat field instead of sending. */
    @SubscribeEvent
    public static void onKey(ScreenEvent.KeyPressed.Pre event) {
        if (active(event.getScreen()) && search.isFocused()) {
            int k = event.getKeyCode();
            // Cancelling stops the chat screen from sending the message.
            if (k == GLFW.GLFW_KEY_ENTER || k == GLFW.GLFW_KEY_KP_ENTER) {
                event.setCanceled(true);
                screen.setFocused(input);
            }
        }
    }
}
