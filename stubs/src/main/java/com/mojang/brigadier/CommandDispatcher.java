// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier): registers command trees and runs an input
// line against them. The stand-in knows literal words only (no typed arguments).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return this.root;
    }

    /**
     * Runs the input (without the leading slash). Throws for an unknown first word, for extra words no node
     * matches, and for a node that has nothing to run.
     */
    public int execute(String input) throws CommandSyntaxException {
        CommandNode<S> node = this.root;
        int cursor = 0;
        while (cursor < input.length()) {
            int end = input.indexOf(ARGUMENT_SEPARATOR_CHAR, cursor);
            if (end < 0) {
                end = input.length();
            }
            String word = input.substring(cursor, end);
            CommandNode<S> child = node.getChild(word);
            if (child == null) {
                throw (node == this.root ? CommandSyntaxException.DISPATCHER_UNKNOWN_COMMAND
                        : CommandSyntaxException.DISPATCHER_UNKNOWN_ARGUMENT).createWithContext(input, cursor);
            }
            node = child;
            cursor = end;
            if (cursor < input.length()) {
                cursor++;
            }
        }
        Command<S> command = node.getCommand();
        if (node == this.root || command == null) {
            throw CommandSyntaxException.DISPATCHER_UNKNOWN_COMMAND.createWithContext(input, input.length());
        }
        // Runs with an empty context and no source; Brigadier's execute also takes a source for
        // the context.
        return command.run(new CommandContext<>());
    }
}
