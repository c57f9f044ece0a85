// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command and where its feedback goes.
// (Written by the client half: in the stand-in only client commands run; see NeoForge's ClientCommandHandler.)
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<Component> output;
    private final Component displayName;

    /** Stand-in only constructor: feedback goes to {@code output}. */
    public CommandSourceStack(Consumer<Component> output, Component displayName) {
        this.output = output;
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void sendSystemMessage(Component message) {
        output.accept(message);
    }
}
