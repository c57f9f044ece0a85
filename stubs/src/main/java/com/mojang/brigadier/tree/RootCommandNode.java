// Stand-in for com.mojang.brigadier.tree.RootCommandNode (Brigadier): the root of the command tree.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String toString() {
        return "<root>";
    }
}
