// Stand-in for net.minecraft.network.chat.ClickEvent (Minecraft 1.21.1): what clicking a piece of text does.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return this.action;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        // A null value works here; Minecraft calls value.equals and value.hashCode, which throw on
        // null.
        return other instanceof ClickEvent e && e.action == this.action && Objects.equals(e.value, this.value);
    }

    @Override
    public int hashCode() {
        return 31 * this.action.hashCode() + Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + this.action + ", value='" + this.value + "'}";
    }

    public enum Action {
        OPEN_URL,
        OPEN_FILE,
        RUN_COMMAND,
        SUGGEST_COMMAND,
        CHANGE_PAGE,
        COPY_TO_CLIPBOARD
    }
}
