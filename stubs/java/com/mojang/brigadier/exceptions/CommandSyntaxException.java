// Stand-in for Mojang's brigadier CommandSyntaxException: a command error with its message and, when known, where in the line it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * getMessage appends up to ten characters before the cursor, with "..." when earlier text is cut
 * off, then "<--[HERE]".
 */
public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() { return message; }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) return text;
        int at = Math.min(cursor, input.length());
        String before = input.substring(Math.max(0, at - 10), at);
        return text + " at position " + at + ": " + (at > 10 ? "..." : "") + before + "<--[HERE]";
    }
}
