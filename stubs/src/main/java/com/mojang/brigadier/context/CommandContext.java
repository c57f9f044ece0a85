// Stand-in for com.mojang.brigadier.context.CommandContext (Brigadier): one run of a command.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
