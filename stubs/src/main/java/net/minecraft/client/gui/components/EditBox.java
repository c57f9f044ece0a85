// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field that takes typed
// characters and editing keys (backspace, delete, arrows, home/end, select all, copy/cut/paste), with max length,
// filter, responder, hint, formatter and focus rules like the game. Drawing records the visible text.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget {
    public static final int DEFAULT_TEXT_COLOR = 0xE0E0E0;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;
    private BiFunction<String, Integer, FormattedCharSequence> formatter =
            (text, pos) -> FormattedCharSequence.forward(text, Style.EMPTY);
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this(font, x, y, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, EditBox editBox, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (editBox != null) {
            setValue(editBox.getValue());
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFormatter(BiFunction<String, Integer, FormattedCharSequence> formatter) {
        this.formatter = formatter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorToEnd(false);
            setHighlightPos(cursorPos);
            onValueChange(text);
        }
    }

    public String getHighlighted() {
        int i = Math.min(cursorPos, highlightPos);
        int j = Math.max(cursorPos, highlightPos);
        return value.substring(i, j);
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void insertText(String textToWrite) {
        int i = Math.min(cursorPos, highlightPos);
        int j = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (i - j);
        if (room > 0) {
            String s = filterText(textToWrite);
            int l = s.length();
            if (room < l) {
                if (Character.isHighSurrogate(s.charAt(room - 1))) {
                    room--;
                }
                s = s.substring(0, room);
                l = room;
            }
            String next = new StringBuilder(value).replace(i, j, s).toString();
            if (filter.test(next)) {
                value = next;
                setCursorPosition(i + l);
                setHighlightPos(cursorPos);
                onValueChange(value);
            }
        }
    }

    private void onValueChange(String newText) {
        if (responder != null) {
            responder.accept(newText);
        }
    }

    private void deleteText(int count) {
        if (Screen.hasControlDown()) {
            deleteWords(count);
        } else {
            deleteChars(count);
        }
    }

    public void deleteWords(int num) {
        if (!value.isEmpty()) {
            if (highlightPos != cursorPos) {
                insertText("");
            } else {
                deleteCharsToPos(getWordPosition(num));
            }
        }
    }

    public void deleteChars(int num) {
        deleteCharsToPos(getCursorPos(num));
    }

    public void deleteCharsToPos(int pos) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int i = Math.min(pos, cursorPos);
        int j = Math.max(pos, cursorPos);
        if (i != j) {
            String s = new StringBuilder(value).delete(i, j).toString();
            if (filter.test(s)) {
                value = s;
                moveCursorTo(i, false);
                onValueChange(value);
            }
        }
    }

    public int getWordPosition(int numWords) {
        int pos = cursorPos;
        boolean back = numWords < 0;
        for (int k = 0; k < Math.abs(numWords); k++) {
            if (!back) {
                int len = value.length();
                pos = value.indexOf(' ', pos);
                if (pos == -1) {
                    pos = len;
                } else {
                    while (pos < len && value.charAt(pos) == ' ') {
                        pos++;
                    }
                }
            } else {
                while (pos > 0 && value.charAt(pos - 1) == ' ') {
                    pos--;
                }
                while (pos > 0 && value.charAt(pos - 1) != ' ') {
                    pos--;
                }
            }
        }
        return pos;
    }

    private int getCursorPos(int delta) {
        int pos = cursorPos;
        if (delta > 0) {
            for (int k = 0; k < delta && pos < value.length(); k++) {
                pos += Character.charCount(value.codePointAt(pos));
            }
        } else {
            for (int k = 0; k < -delta && pos > 0; k++) {
                pos -= Character.charCount(value.codePointBefore(pos));
            }
        }
        return pos;
    }

    public void moveCursor(int delta, boolean select) {
        moveCursorTo(getCursorPos(delta), select);
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) {
            setHighlightPos(cursorPos);
        }
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(cursorPos);
    }

    public void moveCursorToStart(boolean select) {
        moveCursorTo(0, select);
    }

    public void moveCursorToEnd(boolean select) {
        moveCursorTo(value.length(), select);
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(highlightPos);
    }

    private void scrollTo(int pos) {
        displayPos = Math.min(displayPos, value.length());
        if (pos < displayPos) {
            displayPos = pos;
        }
        int inner = getInnerWidth();
        while (displayPos < pos && font.width(value.substring(displayPos, pos)) > inner) {
            displayPos += Character.charCount(value.codePointAt(displayPos));
        }
    }

    /**
     * The game also requires the box to be editable; this stub has no editable flag, so any
     * focused, visible box takes keys and typed characters.
     */
    public boolean canConsumeInput() {
        return isVisible() && isFocused();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean shift = Screen.hasShiftDown();
        Minecraft mc = Minecraft.getInstance();
        if (Screen.isSelectAll(keyCode)) {
            moveCursorToEnd(false);
            setHighlightPos(0);
            return true;
        } else if (Screen.isCopy(keyCode)) {
            mc.keyboardHandler.setClipboard(getHighlighted());
            return true;
        } else if (Screen.isPaste(keyCode)) {
            insertText(mc.keyboardHandler.getClipboard());
            return true;
        } else if (Screen.isCut(keyCode)) {
            mc.keyboardHandler.setClipboard(getHighlighted());
            insertText("");
            return true;
        }
        switch (keyCode) {
            case 259: // backspace
                deleteText(-1);
                return true;
            case 261: // delete
                deleteText(1);
                return true;
            case 262: // right
                if (Screen.hasControlDown()) {
                    moveCursorTo(getWordPosition(1), shift);
                } else {
                    moveCursor(1, shift);
                }
                return true;
            case 263: // left
                if (Screen.hasControlDown()) {
                    moveCursorTo(getWordPosition(-1), shift);
                } else {
                    moveCursor(-1, shift);
                }
                return true;
            case 268: // home
                moveCursorToStart(shift);
                return true;
            case 269: // end
                moveCursorToEnd(shift);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (isAllowedChatCharacter(codePoint)) {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int i = (int) Math.floor(mouseX) - getX();
        if (bordered) {
            i -= 4;
        }
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        moveCursorTo(font.plainSubstrByWidth(shown, i).length() + displayPos, Screen.hasShiftDown());
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) {
            return;
        }
        if (bordered) {
            guiGraphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        int x = bordered ? getX() + 4 : getX();
        int y = bordered ? getY() + (height - 8) / 2 : getY();
        if (!shown.isEmpty()) {
            guiGraphics.drawString(font, formatter.apply(shown, displayPos), x, y, DEFAULT_TEXT_COLOR);
        }
        if (hint != null && shown.isEmpty() && !isFocused()) {
            guiGraphics.drawString(font, hint, x, y, DEFAULT_TEXT_COLOR);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    @Override
    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) {
            super.setFocused(focused);
        }
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public int getInnerWidth() {
        return bordered ? width - 8 : width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.translatable("narration.edit_box", getValue()));
    }
}
