// Stand-in for Minecraft's net.minecraft.client.gui.screens.ChatScreen: an input line (EditBox, max 256); Enter sends
// the line ("/..." as a command, else as chat through the connection), Escape closes, Up/Down walk the sent history,
// Page Up/Down and the wheel scroll the chat, a click on a chat line runs its click event. It draws the focused chat.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class ChatScreen extends Screen {
    public static final double MOUSE_SCROLL_SPEED = 7.0;

    private String historyBuffer = "";
    private int historyPos = -1;
    protected EditBox input;
    private String initial;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        historyPos = minecraft.gui.getChat().getRecentChat().size();
        input = new EditBox(minecraft.font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox"));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(initial);
        input.setResponder(this::onEdited);
        input.setCanLoseFocus(false);
        addWidget(input);
    }

    @Override
    protected void setInitialFocus() {
        setInitialFocus(input);
    }

    @Override
    public void removed() {
        minecraft.gui.getChat().resetChatScroll();
    }

    private void onEdited(String value) {
        // The game refreshes command suggestions here; the stand-in has none.
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        } else if (keyCode == 256) {
            minecraft.setScreen(null);
            return true;
        } else if (keyCode == 257 || keyCode == 335) {
            handleChatInput(input.getValue(), true);
            // Only close when sending did not already open another screen.
            if (minecraft.screen == this) {
                minecraft.setScreen(null);
            }
            return true;
        } else if (keyCode == 265) {
            moveInHistory(-1);
            return true;
        } else if (keyCode == 264) {
            moveInHistory(1);
            return true;
        } else if (keyCode == 266) {
            minecraft.gui.getChat().scrollChat(minecraft.gui.getChat().getLinesPerPage() - 1);
            return true;
        } else if (keyCode == 267) {
            minecraft.gui.getChat().scrollChat(-minecraft.gui.getChat().getLinesPerPage() + 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scrollY = Math.max(-1.0, Math.min(1.0, scrollY));
        if (!hasShiftDown()) {
            scrollY *= MOUSE_SCROLL_SPEED;
        }
        minecraft.gui.getChat().scrollChat((int) scrollY);
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            Style style = getComponentStyleAt(mouseX, mouseY);
            if (style != null && handleComponentClicked(style)) {
                initial = input.getValue();
                return true;
            }
        }
        return input.mouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void insertText(String text, boolean overwrite) {
        if (overwrite) {
            input.setValue(text);
        } else {
            input.insertText(text);
        }
    }

    public void moveInHistory(int delta) {
        ChatComponent chat = minecraft.gui.getChat();
        int target = Math.max(0, Math.min(historyPos + delta, chat.getRecentChat().size()));
        if (target != historyPos) {
            if (target == chat.getRecentChat().size()) {
                historyPos = target;
                input.setValue(historyBuffer);
            } else {
                if (historyPos == chat.getRecentChat().size()) {
                    historyBuffer = input.getValue();
                }
                input.setValue(chat.getRecentChat().get(target));
                historyPos = target;
            }
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        minecraft.gui.getChat().render(guiGraphics, minecraft.gui.getGuiTicks(), mouseX, mouseY, true);
        // The game takes this colour from the text background options; this stub always uses the
        // colour those options give by default.
        guiGraphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        input.render(guiGraphics, mouseX, mouseY, partialTick);
        // The game also shows the hover text of the chat component under the pointer; this stub
        // shows no hover text.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private Style getComponentStyleAt(double mouseX, double mouseY) {
        return minecraft.gui.getChat().getClickedComponentStyleAt(mouseX, mouseY);
    }

    public String normalizeChatMessage(String message) {
        // The game also cuts the normalized message to 256 characters; this stub does not.
        return message.trim().replaceAll("\\s+", " ");
    }

    public void handleChatInput(String message, boolean addToRecentChat) {
        message = normalizeChatMessage(message);
        if (message.isEmpty()) {
            return;
        }
        if (addToRecentChat) {
            minecraft.gui.getChat().addRecentChat(message);
        }
        if (message.startsWith("/")) {
            minecraft.player.connection.sendCommand(message.substring(1));
        } else {
            minecraft.player.connection.sendChat(message);
        }
    }
}
