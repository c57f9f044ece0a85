// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: the clipboard (kept in memory, not the system's) and,
// stand-in only, the modifier keys held during the current console input (1 shift, 2 control, 4 alt).
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";
    private int heldModifiers;

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text == null ? "" : text;
    }

    /** Stand-in only: GLFW modifier bits held right now. */
    public int standInHeldModifiers() {
        return heldModifiers;
    }

    /** Stand-in only: set by the launcher around each input event. */
    public void standInSetHeldModifiers(int modifiers) {
        heldModifiers = modifiers;
    }
}
