/*
 * Adds a small button that opens the board to the top-right corner of the survival and creative
 * inventory screens. The screen's position fields are protected, so they are read through
 * reflection handles that are resolved once when the class loads. onScreenInit creates the button
 * and stores it in the shared static field. Before each frame, onScreenRender moves it back into
 * the corner and hides it on creative tabs other than the inventory tab. onScreenRender acts only
 * while the current screen's children contain that stored button.
 */
package org.obdavo.board.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.obdavo.board.commands.BoardCommand;

public class InventoryBoardButton {

    /**
     * The button is an 18 px square.
     */
    private static final int SIZE = 18;

    /**
     * If a field is not found, findField throws and the class fails to initialize.
     */
    private static final Field LEFT_POS   = findField(AbstractContainerScreen.class, "leftPos");
    private static final Field TOP_POS    = findField(AbstractContainerScreen.class, "topPos");
    private static final Field IMAGE_WIDTH = findField(AbstractContainerScreen.class, "imageWidth");

    /**
     * Takes the first static field of type CreativeModeTab on the creative screen, or null if
     * there is none; with null, onInventoryTab is false and the button stays hidden in creative.
     */
    private static final Field SELECTED_TAB = findStaticTabField();

    /** The button of the inventory screen opened last; see onScreenRender. */
    private static Button boardButton;

    public static void onScreenInit(ScreenEvent.Init.Post event) {
        boolean isSurvivalInventory = event.getScreen() instanceof InventoryScreen;
        boolean isCreativeInventory = event.getScreen() instanceof CreativeModeInventoryScreen;

        if (!isSurvivalInventory && !isCreativeInventory) return;

        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) event.getScreen();

        int leftPos    = readInt(LEFT_POS, screen);
        int topPos     = readInt(TOP_POS, screen);
        int imageWidth = readInt(IMAGE_WIDTH, screen);

        // Example: leftPos 100 and imageWidth 176 give x = 254, which is 4 px inside the right
        // edge, and y is 4 px below the top.
        int x = leftPos + imageWidth - SIZE - 4;
        int y = topPos + 4;

        boardButton = Button.builder(
                Component.literal("📋"),
                btn -> BoardCommand.openBoard()
        ).bounds(x, y, SIZE, SIZE)
                .tooltip(Tooltip.create(Component.translatable("board.inventory_button.tooltip")))
                .build();

        // Registers the button with the screen, which makes it a child that onScreenRender can
        // find.
        event.addListener(boardButton);
    }

    /**
     * Switching creative tabs and toggling the recipe book change the tab and leftPos without a new
     * init, so before each frame the button is shown or hidden and put back in the corner.
     */
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        // Skips screens that are not containers, or that hold a button made for a different
        // screen.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen) || !screen.children().contains(boardButton)) return;
        // Survival inventories always show the button, while creative shows it only on the
        // inventory tab.
        boardButton.visible = !(screen instanceof CreativeModeInventoryScreen) || onInventoryTab();
        boardButton.setX(readInt(LEFT_POS, screen) + readInt(IMAGE_WIDTH, screen) - SIZE - 4);
        boardButton.setY(readInt(TOP_POS, screen) + 4);
    }

    private static boolean onInventoryTab() {
        CreativeModeTab tab = getSelectedTab();
        return tab != null && tab.getType() == CreativeModeTab.Type.INVENTORY;
    }

    private static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // Wraps NoSuchFieldException in an unchecked exception so it can be thrown from a
            // static field initializer.
            throw new RuntimeException("No se pudo encontrar el campo '" + name + "' en " + owner.getSimpleName(), e);
        }
    }

    private static Field findStaticTabField() {
        for (Field f : CreativeModeInventoryScreen.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())
                    && CreativeModeTab.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    private static CreativeModeTab getSelectedTab() {
        if (SELECTED_TAB == null) return null;
        try {
            // The field is static, so it is read with a null instance.
            return (CreativeModeTab) SELECTED_TAB.get(null);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static int readInt(Field field, Object instance) {
        try {
            return field.getInt(instance);
        } catch (IllegalAccessException e) {
            // On an access failure the value is 0, so the position is computed as if that field
            // were zero.
            return 0;
        }
    }
}
