// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen: the creative
// inventory (imageWidth 195, imageHeight 136 like the game); the selected tab lives in a private static field and
// survives closing the screen. Tabs sit along the top edge (26x32 each, from leftPos) and a click on one selects it.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<LocalPlayer> {
    private static final int TAB_WIDTH = 26;
    private static final int TAB_HEIGHT = 32;

    /** Stand-in only: the tabs of the stand-in's creative inventory, in order. */
    public static final List<CreativeModeTab> TABS = List.of(
            new CreativeModeTab(Component.translatable("itemGroup.buildingBlocks"), CreativeModeTab.Type.CATEGORY),
            new CreativeModeTab(Component.translatable("itemGroup.hotbar"), CreativeModeTab.Type.HOTBAR),
            new CreativeModeTab(Component.translatable("itemGroup.search"), CreativeModeTab.Type.SEARCH),
            new CreativeModeTab(Component.translatable("itemGroup.inventory"), CreativeModeTab.Type.INVENTORY));

    private static CreativeModeTab selectedTab = TABS.get(0);

    private final LocalPlayer player;

    /** Stand-in only constructor (the game's also takes the feature flags and op-items setting). */
    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(Component.empty());
        this.player = player;
        this.imageHeight = 136;
        this.imageWidth = 195;
    }

    /** Stand-in only: selects a tab before or while the screen is open. */
    public static void standInSelectTab(CreativeModeTab tab) {
        selectedTab = tab;
    }

    private void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
    }

    private int tabX(int index) {
        return leftPos + index * (TAB_WIDTH + 1);
    }

    private int tabY(int index) {
        return topPos - 28;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A tab is selected as soon as the button goes down, whereas the game selects it only when
        // the button is released over the tab.
        if (button == 0) {
            for (int i = 0; i < TABS.size(); i++) {
                int x = tabX(i);
                int y = tabY(i);
                if (mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT) {
                    selectTab(TABS.get(i));
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (int i = 0; i < TABS.size(); i++) {
            guiGraphics.fill(tabX(i), tabY(i), tabX(i) + TAB_WIDTH, tabY(i) + TAB_HEIGHT,
                    TABS.get(i) == selectedTab ? 0xFFC6C6C6 : 0xFF8B8B8B);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, selectedTab.getDisplayName(), 8, 6, 0x404040, false);
    }
}
