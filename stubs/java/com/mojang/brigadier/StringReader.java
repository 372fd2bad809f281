// Stand-in for Mojang's brigadier StringReader: a cursor over a command line that argument types read from.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) skip();
    }

    /** Reads one word: every character up to the next space or the end of the line. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }
}
