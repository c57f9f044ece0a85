// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Brigadier): a command that cannot be
// parsed or run; the message tells where ("... at position N: text<--[HERE]").
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    /** Stand-in: the dispatcher's two errors (the real ones sit in BUILT_IN_EXCEPTIONS). */
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces are always off here; Brigadier records them unless its ENABLE_STACK_TRACES
        // flag is cleared.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = this.message.getString();
        String context = this.getContext();
        if (context != null) {
            text += " at position " + this.cursor + ": " + context;
        }
        return text;
    }

    public Message getRawMessage() {
        return this.message;
    }

    /** Up to ten characters of the input before the cursor, then "<--[HERE]"; null without input. */
    public String getContext() {
        if (this.input == null || this.cursor < 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int c = Math.min(this.input.length(), this.cursor);
        if (c > CONTEXT_AMOUNT) {
            sb.append("...");
        }
        sb.append(this.input, Math.max(0, c - CONTEXT_AMOUNT), c);
        sb.append("<--[HERE]");
        return sb.toString();
    }

    public String getInput() {
        return this.input;
    }

    public int getCursor() {
        return this.cursor;
    }
}
