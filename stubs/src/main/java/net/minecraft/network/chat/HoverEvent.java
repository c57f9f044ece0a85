// Stand-in for net.minecraft.network.chat.HoverEvent (Minecraft 1.21.1): what hovering a piece of text shows.
// Only the SHOW_TEXT action the mod uses.
package net.minecraft.network.chat;

import java.util.Objects;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HoverEvent e && e.action == this.action && Objects.equals(e.value, this.value);
    }

    @Override
    public int hashCode() {
        return 31 * this.action.hashCode() + Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + this.action + ", value='" + this.value + "'}";
    }

    public static class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return "<action " + this.name + ">";
        }
    }
}
