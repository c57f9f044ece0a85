// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command and where its feedback goes.
// (Written by the client half: in the stand-in only client commands run; see NeoForge's ClientCommandHandler.)
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<Component> output;
    private final String textName;
    private final Component displayName;
    private final int permissionLevel;

    /** Stand-in only constructor: feedback goes to {@code output}. */
    public CommandSourceStack(Consumer<Component> output, String textName, Component displayName, int permissionLevel) {
        this.output = output;
        this.textName = textName;
        this.displayName = displayName;
        this.permissionLevel = permissionLevel;
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) {
        output.accept(message);
    }
}
