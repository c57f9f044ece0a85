// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command; the mod names it only as
// the source type of its client command tree (see NeoForge's ClientCommandHandler).
package net.minecraft.commands;

public class CommandSourceStack {
}
