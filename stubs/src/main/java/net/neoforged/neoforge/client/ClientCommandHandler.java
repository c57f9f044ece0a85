// Stand-in for NeoForge's net.neoforged.neoforge.client.ClientCommandHandler: keeps the client command dispatcher
// (filled through RegisterClientCommandsEvent) and runs a typed command when its first word is a client command;
// errors go to the chat in red like the game's.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> commands;

    private ClientCommandHandler() {
    }

    /** Stand-in only: builds a new dispatcher and posts RegisterClientCommandsEvent for it (the launcher calls this). */
    public static CommandDispatcher<CommandSourceStack> standInInit() {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        commands = dispatcher;
        return dispatcher;
    }

    public static CommandDispatcher<CommandSourceStack> getDispatcher() {
        return commands;
    }

    /** Runs {@code command} (without the slash) when it is a client command; false hands it on to the server. */
    public static boolean runCommand(String command) {
        if (commands == null) {
            return false;
        }
        String root = command.split(" ", 2)[0];
        if (commands.getRoot().getChild(root) == null) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        try {
            commands.execute(command);
        } catch (CommandSyntaxException e) {
            mc.gui.getChat().addMessage(Component.literal(e.getRawMessage().getString()).withStyle(ChatFormatting.RED));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY);
                if (cursor > 10) {
                    context.append("...");
                }
                context.append(e.getInput().substring(Math.max(0, cursor - 10), cursor));
                if (cursor < e.getInput().length()) {
                    context.append(Component.literal(e.getInput().substring(cursor)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                }
                context.append(Component.translatable("command.context.here").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                mc.gui.getChat().addMessage(context);
            }
        } catch (RuntimeException e) {
            mc.gui.getChat().addMessage(Component.translatable("command.failed").withStyle(ChatFormatting.RED));
            e.printStackTrace();
        }
        return true;
    }
}
