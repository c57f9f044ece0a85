// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (with NeoForge's ScreenEvent.Init hooks): widget
// lists, focus (moves to the child that takes a click), the game's routing of mouse/key/char input to children,
// Escape closing through onClose, dropped files, deferred widget tooltips. Drawing goes to the recording GuiGraphics.
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A base screen whose init(Minecraft, int, int) stores size and font, empties both widget lists on
 * every call after the first, and runs init() and setInitialFocus() unless ScreenEvent.Init.Pre is
 * cancelled, posting Init.Post either way. Widgets that event handlers add go into the same lists.
 * Rendering draws the background, then a copy of renderables, then any tooltip deferred during
 * that pass.
 */
public abstract class Screen implements GuiEventListener, Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private boolean initialized;
    private GuiEventListener focused;
    private boolean isDragging;
    private List<FormattedCharSequence> deferredTooltip;

    protected Screen(Component title) {
        this.title = title;
    }

    // ---- lifecycle ----------------------------------------------------------------------------------------------

    /**
     * Called by Minecraft.setScreen. The first time it runs init(); afterwards (returning to the screen, resizing)
     * it rebuilds the widgets the same way, so init() always starts from an empty widget list. NeoForge's
     * ScreenEvent.Init.Pre/Post are posted around init().
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) {
            clearWidgets();
            setFocused(null);
        }
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget)).isCanceled()) {
            init();
            setInitialFocus();
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget));
        initialized = true;
    }

    protected void init() {
    }

    protected void setInitialFocus() {
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public void added() {
    }

    public void removed() {
    }

    public void tick() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onFilesDrop(List<Path> packs) {
    }

    // ---- widgets ------------------------------------------------------------------------------------------------

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) {
            renderables.add(r);
        }
        children.add(listener);
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    // ---- rendering ----------------------------------------------------------------------------------------------

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : new ArrayList<>(renderables)) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderWithTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        deferredTooltip = null;
        render(guiGraphics, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) {
            guiGraphics.renderTooltip(font, deferredTooltip, mouseX, mouseY);
            deferredTooltip = null;
        }
    }

    public void setTooltipForNextRenderPass(List<FormattedCharSequence> tooltip) {
        deferredTooltip = tooltip;
    }

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft != null && minecraft.level != null) {
            renderTransparentBackground(guiGraphics);
        } else {
            // Without a level this fills opaque black, whereas the game draws its menu background
            // here.
            guiGraphics.fill(0, 0, width, height, 0xFF000000);
        }
    }

    public void renderTransparentBackground(GuiGraphics guiGraphics) {
        guiGraphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    // ---- focus and input ----------------------------------------------------------------------------------------

    public GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && isDragging()) {
            setDragging(false);
            if (getFocused() != null) {
                return getFocused().mouseReleased(mouseX, mouseY, button);
            }
        }
        return getChildAt(mouseX, mouseY).filter(l -> l.mouseReleased(mouseX, mouseY, button)).isPresent();
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return getFocused() != null && isDragging() && button == 0 && getFocused().mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return getChildAt(mouseX, mouseY).filter(l -> l.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Only Escape is handled before the focused child; the game's Screen also moves focus with
        // Tab and the arrow keys, which this stub does not.
        return getFocused() != null && getFocused().keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return getFocused() != null && getFocused().charTyped(codePoint, modifiers);
    }

    /** Runs a chat component's click event like the game: RUN_COMMAND sends "/..." commands, SUGGEST_COMMAND inserts. */
    public boolean handleComponentClicked(Style style) {
        if (style == null) {
            return false;
        }
        ClickEvent event = style.getClickEvent();
        if (hasShiftDown()) {
            if (style.getInsertion() != null) {
                insertText(style.getInsertion(), false);
            }
        } else if (event != null) {
            switch (event.getAction()) {
                case SUGGEST_COMMAND -> insertText(event.getValue(), true);
                case RUN_COMMAND -> {
                    String command = event.getValue();
                    if (command.startsWith("/")) {
                        if (!minecraft.player.connection.sendUnsignedCommand(command.substring(1))) {
                            System.out.println("[client] Not allowed to run command with signed argument from click event: '" + command + "'");
                        }
                    } else {
                        System.out.println("[client] Not allowed to run command with signed argument from click event: '" + command + "'");
                    }
                }
                case COPY_TO_CLIPBOARD -> minecraft.keyboardHandler.setClipboard(event.getValue());
                // Other actions, OPEN_URL among them, are only printed here, whereas the game acts
                // on them, for instance by opening a link.
                default -> System.out.println("[client] click event " + event.getAction() + " " + event.getValue());
            }
            return true;
        }
        return false;
    }

    protected void insertText(String text, boolean overwrite) {
    }

    // ---- modifier keys (the stand-in keeps the held modifiers in Minecraft.keyboardHandler) ---------------------

    private static int held() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? 0 : mc.keyboardHandler.standInHeldModifiers();
    }

    public static boolean hasControlDown() {
        return (held() & 2) != 0;
    }

    public static boolean hasShiftDown() {
        return (held() & 1) != 0;
    }

    public static boolean hasAltDown() {
        return (held() & 4) != 0;
    }

    public static boolean isCut(int keyCode) {
        return keyCode == 88 && hasControlDown() && !hasShiftDown() && !hasAltDown();
    }

    public static boolean isPaste(int keyCode) {
        return keyCode == 86 && hasControlDown() && !hasShiftDown() && !hasAltDown();
    }

    public static boolean isCopy(int keyCode) {
        return keyCode == 67 && hasControlDown() && !hasShiftDown() && !hasAltDown();
    }

    public static boolean isSelectAll(int keyCode) {
        return keyCode == 65 && hasControlDown() && !hasShiftDown() && !hasAltDown();
    }
}
