// Stand-in for com.mojang.brigadier.tree.CommandNode (Brigadier): a node of the command tree (literals only
// in the stand-in).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public CommandNode<S> getChild(String name) {
        return this.children.get(name);
    }

    public abstract String getName();

    /** Adds the child; registering a name again replaces its command. */
    public void addChild(CommandNode<S> node) {
        // Children of a repeated node are dropped, where Brigadier merges them in.
        CommandNode<S> existing = this.children.get(node.getName());
        if (existing != null) {
            if (node.getCommand() != null) {
                existing.command = node.getCommand();
            }
        } else {
            this.children.put(node.getName(), node);
        }
    }
}
