// Stand-in for Brigadier's StringArgumentType, so the mod runs here; word, quotable string and greedy (rest of input).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private static final int WORD = 0, QUOTABLE = 1, GREEDY = 2;
    private final int kind;

    private StringArgumentType(int kind) { this.kind = kind; }

    public static StringArgumentType word() { return new StringArgumentType(WORD); }
    public static StringArgumentType string() { return new StringArgumentType(QUOTABLE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(GREEDY); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == GREEDY) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getTotalLength());
            return rest;
        }
        int start = reader.getCursor();
        String s = kind == WORD ? reader.readUnquotedString() : reader.readString();
        // An empty word or string fails here, where Brigadier's StringArgumentType just returns
        // the empty string.
        if (reader.getCursor() == start) throw new CommandSyntaxException(kind == WORD ? "Expected a word" : "Expected a string", reader);
        return s;
    }
}
