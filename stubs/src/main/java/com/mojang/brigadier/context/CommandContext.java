// Stand-in for com.mojang.brigadier.context.CommandContext (Brigadier): the source of a run.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    /** Stand-in only constructor (the real one also carries the parsed arguments and nodes). */
    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return this.source;
    }
}
