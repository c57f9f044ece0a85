// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent: keeps the messages and lays each one
// out (Font.split at the chat width) into trimmedMessages, newest row first, with the gui tick it arrived; scrolling,
// sent-history, click lookup and the game's geometry (width 320, 90/180 px high, 9 px lines). render() records the
// visible rows like the game draws them. Every added message is also printed as "[chat] <plain text>".
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.ChatVisiblity;

public class ChatComponent {
    private static final int MAX_CHAT_HISTORY = 100;

    private final Minecraft minecraft;
    private final List<String> recentChat = new ArrayList<>();
    /**
     * The game also keeps the unwrapped messages so it can lay them out again when the chat width
     * or scale changes; this stub keeps only the wrapped rows, so rows added earlier keep their
     * old wrapping.
     */
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private boolean isChatHidden() {
        return minecraft.options.chatVisibility().get() == ChatVisiblity.HIDDEN;
    }

    public void render(GuiGraphics guiGraphics, int tickCount, int mouseX, int mouseY, boolean focused) {
        if (isChatHidden() || trimmedMessages.isEmpty()) {
            return;
        }
        int perPage = getLinesPerPage();
        float scale = (float) getScale();
        int width = (int) Math.ceil(getWidth() / scale);
        int bottom = (int) Math.floor((guiGraphics.guiHeight() - 40) / scale);
        double spacing = minecraft.options.chatLineSpacing().get();
        int lineHeight = getLineHeight();
        int textOffset = (int) Math.round(-8.0 * (spacing + 1.0) + 4.0 * spacing);
        double opacity = minecraft.options.chatOpacity().get() * 0.9 + 0.1;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().scale(scale, scale, 1.0F);
        guiGraphics.pose().translate(4.0F, 0.0F, 0.0F);
        for (int r = 0; r + chatScrollbarPos < trimmedMessages.size() && r < perPage; r++) {
            GuiMessage.Line line = trimmedMessages.get(r + chatScrollbarPos);
            int age = tickCount - line.addedTime();
            if (age >= 200 && !focused) {
                continue;
            }
            double fade = focused ? 1.0 : timeFactor(age);
            int alpha = (int) (255.0 * fade * opacity);
            if (alpha <= 3) {
                continue;
            }
            int rowBottom = bottom - r * lineHeight;
            guiGraphics.fill(-4, rowBottom - lineHeight, width + 8, rowBottom, (alpha / 2) << 24);
            guiGraphics.drawString(minecraft.font, line.content(), 0, rowBottom + textOffset, 0xFFFFFF | alpha << 24);
        }
        // The game also draws a scroll bar here while chat is focused and has more rows than fit;
        // this stub draws none.
        guiGraphics.pose().popPose();
    }

    private static double timeFactor(int age) {
        double d = 1.0 - age / 200.0;
        d = Math.max(0.0, Math.min(1.0, d * 10.0));
        return d * d;
    }

    public void addMessage(Component chatComponent) {
        GuiMessage message = new GuiMessage(minecraft.gui.getGuiTicks(), chatComponent);
        // The game logs through its logger with line breaks escaped; this stub prints to standard
        // output with line breaks turned into spaces.
        System.out.println("[chat] " + chatComponent.getString().replace('\n', ' ').stripTrailing());
        addMessageToDisplayQueue(message);
    }

    private void addMessageToDisplayQueue(GuiMessage message) {
        int width = (int) Math.floor(getWidth() / getScale());
        // The game wraps with its own component wrapper and narrows the width when a message tag
        // shows an icon; this stub calls font.split directly at the full width.
        List<FormattedCharSequence> lines = minecraft.font.split(message.content(), width);
        boolean focused = isChatFocused();
        for (int j = 0; j < lines.size(); j++) {
            if (focused && chatScrollbarPos > 0) {
                scrollChat(1);
            }
            trimmedMessages.add(0, new GuiMessage.Line(message.addedTime(), lines.get(j), j == lines.size() - 1));
        }
        while (trimmedMessages.size() > MAX_CHAT_HISTORY) {
            trimmedMessages.remove(trimmedMessages.size() - 1);
        }
    }

    /** Stand-in only: the laid-out rows, newest first (the same list as the private field trimmedMessages). */
    public List<GuiMessage.Line> standInTrimmedMessages() {
        return java.util.Collections.unmodifiableList(trimmedMessages);
    }

    public List<String> getRecentChat() {
        return recentChat;
    }

    public void addRecentChat(String message) {
        if (recentChat.isEmpty() || !recentChat.get(recentChat.size() - 1).equals(message)) {
            if (recentChat.size() >= MAX_CHAT_HISTORY) {
                recentChat.remove(0);
            }
            recentChat.add(message);
        }
    }

    public void resetChatScroll() {
        chatScrollbarPos = 0;
    }

    public void scrollChat(int posInc) {
        chatScrollbarPos += posInc;
        int size = trimmedMessages.size();
        if (chatScrollbarPos > size - getLinesPerPage()) {
            chatScrollbarPos = size - getLinesPerPage();
        }
        if (chatScrollbarPos <= 0) {
            chatScrollbarPos = 0;
        }
    }

    /** The style of the chat character under the pointer (chat focused only), or null. */
    public Style getClickedComponentStyleAt(double mouseX, double mouseY) {
        if (!isChatFocused() || isChatHidden()) {
            return null;
        }
        double x = mouseX / getScale() - 4.0;
        double y = (minecraft.getWindow().getGuiScaledHeight() - mouseY - 40.0) / (getScale() * getLineHeight());
        if (x < 0.0 || y < 0.0 || x > Math.floor(getWidth() / getScale())) {
            return null;
        }
        int perPage = Math.min(getLinesPerPage(), trimmedMessages.size());
        if (y >= perPage) {
            return null;
        }
        int index = (int) Math.floor(y + chatScrollbarPos);
        if (index < 0 || index >= trimmedMessages.size()) {
            return null;
        }
        return minecraft.font.getSplitter().componentStyleAtWidth(trimmedMessages.get(index).content(), (int) Math.floor(x));
    }

    public boolean isChatFocused() {
        return minecraft.screen instanceof ChatScreen;
    }

    public int getWidth() {
        return getWidth(minecraft.options.chatWidth().get());
    }

    public int getHeight() {
        return getHeight(isChatFocused() ? minecraft.options.chatHeightFocused().get() : minecraft.options.chatHeightUnfocused().get());
    }

    public double getScale() {
        return minecraft.options.chatScale().get();
    }

    public static int getWidth(double width) {
        return (int) Math.floor(width * 280.0 + 40.0);
    }

    public static int getHeight(double height) {
        return (int) Math.floor(height * 160.0 + 20.0);
    }

    public int getLinesPerPage() {
        return getHeight() / getLineHeight();
    }

    private int getLineHeight() {
        return (int) (9.0 * (minecraft.options.chatLineSpacing().get() + 1.0));
    }
}
