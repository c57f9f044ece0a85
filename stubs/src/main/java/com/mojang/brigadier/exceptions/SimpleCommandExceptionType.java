// Stand-in for com.mojang.brigadier.exceptions.SimpleCommandExceptionType (Brigadier): an error kind with a
// fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType implements CommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    /** Stand-in: the real one takes an ImmutableStringReader (input and cursor). */
    public CommandSyntaxException createWithContext(String input, int cursor) {
        return new CommandSyntaxException(this, this.message, input, cursor);
    }

    @Override
    public String toString() {
        return this.message.getString();
    }
}
