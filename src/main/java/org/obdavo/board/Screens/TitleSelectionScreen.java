/*
 * Lists title entries in a clipped, scrollable panel and passes the clicked entry to onSelect,
 * then returns to the parent screen. render and mouseClicked each recompute the same panel (240 px
 * wide, from y 40 down to height-40) and walk the list in 22 px steps offset by scrollOffset, so
 * the two must change together. scrollOffset is in pixels and is clamped only in mouseScrolled.
 * The entry with id "none" is drawn as the gray "no title" label, challenge titles in light
 * purple, and all others in green.
 */
package org.obdavo.board.Screens;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.obdavo.board.utils.TitleUtils;

public class TitleSelectionScreen extends BoardScreen {

    private final Screen parentScreen;
    private final List<TitleUtils.TitleEntry> titles;
    private final Consumer<TitleUtils.TitleEntry> onSelect;

    /**
     * Pixel offset of the list content, where 0 shows the first entry at the top of the panel.
     */
    private int scrollOffset = 0;

    public TitleSelectionScreen(Screen parent, List<TitleUtils.TitleEntry> titles, Consumer<TitleUtils.TitleEntry> onSelect) {
        super(trc("board.screen.title_select.title"));
        this.parentScreen = parent;
        this.titles = titles;
        this.onSelect = onSelect;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.renderBackground(g, mouseX, mouseY, partialTicks);
        // Darkens everything behind the panel before the widgets and the list are drawn.
        g.fill(0, 0, this.width, this.height, 0xCC000000);

        super.render(g, mouseX, mouseY, partialTicks);

        int centerX = this.width / 2;
        g.drawCenteredString(font, tr("board.title_select.header"), centerX, 15, 0xFFFFFF);

        int listWidth = 240;
        int listHeight = this.height - 80;
        int startX = centerX - (listWidth / 2);
        int startY = 40;

        g.fill(startX, startY, startX + listWidth, startY + listHeight, 0xAA101010);
        drawRectBorder(g, startX, startY, listWidth, listHeight, 0x55FFFFFF);

        // Clips rows that scroll partly past the panel's top or bottom edge.
        g.enableScissor(startX, startY, startX + listWidth, startY + listHeight);

        int itemY = startY + 5 - scrollOffset;
        for (TitleUtils.TitleEntry entry : titles) {
            // Skips rows that are wholly outside the panel, while a row that is only partly
            // visible is still drawn and then clipped.
            if (itemY + 20 >= startY && itemY <= startY + listHeight) {
                boolean hovered = mouseX >= startX + 5 && mouseX <= startX + listWidth - 5 && mouseY >= itemY && mouseY <= itemY + 18;
                g.fill(startX + 5, itemY, startX + listWidth - 5, itemY + 18, hovered ? 0x44FFFFFF : 0x22000000);
                
                // §7, §d and §a are the standard Minecraft colour codes for gray, light purple and
                // green.
                String formatted = entry.id().equals("none") ? "§7" + tr("board.common.no_title") : (entry.isChallenge() ? "§d" : "§a") + entry.displayName();
                g.drawString(font, formatted, startX + 10, itemY + 5, 0xFFFFFF);
            }
            // The 22 px step is an 18 px row plus a 4 px gap, and mouseClicked uses the same step.
            itemY += 22;
        }

        g.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int centerX = this.width / 2;
        int listWidth = 240;
        int listHeight = this.height - 80;
        int startX = centerX - (listWidth / 2);
        int startY = 40;

        // Clicks outside the panel, or in the gaps between rows, fall through to super.
        if (mouseX >= startX && mouseX <= startX + listWidth && mouseY >= startY && mouseY <= startY + listHeight) {
            int itemY = startY + 5 - scrollOffset;
            for (TitleUtils.TitleEntry entry : titles) {
                if (mouseY >= itemY && mouseY <= itemY + 18) {
                    // The callback runs before the parent is shown again.
                    this.onSelect.accept(entry);
                    Minecraft.getInstance().setScreen(this.parentScreen);
                    return true;
                }
                itemY += 22;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 16 px, and a positive scrollY (wheel up) moves toward the top.
        this.scrollOffset -= (int) (scrollY * 16);
        if (this.scrollOffset < 0) this.scrollOffset = 0;

        // Example: 30 titles at height 400 give 660 - 310 = 350 px of maximum scroll.
        int maxScroll = Math.max(0, (titles.size() * 22) - (this.height - 90));
        if (this.scrollOffset > maxScroll) this.scrollOffset = maxScroll;

        return true;
    }
}
