// Stand-in for Brigadier's CommandDispatcher, so the mod runs here; registers, parses and runs commands, with real errors.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    /** Parses input (without the command prefix) and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = parse(new StringReader(input), args);
        if (node == root) throw new CommandSyntaxException("Unknown command", input, 0);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /** What may follow as the last word of input: matching literals and the arguments' own suggestions. */
    public Suggestions suggest(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node;
        try {
            node = start == 0 ? root : parse(new StringReader(input.substring(0, start - 1)), args);
        } catch (CommandSyntaxException e) {
            return new Suggestions(start, List.of());
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        CommandContext<S> context = new CommandContext<>(source, input, args);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null) {
                if (child.getName().toLowerCase().startsWith(builder.getRemainingLowerCase())) builder.suggest(child.getName());
            } else {
                for (String s : child.getType().listSuggestions(context, builder).join().getList()) builder.suggest(s);
            }
        }
        return builder.build();
    }

    private CommandNode<S> parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            // The first child that parses wins and is never revisited, unlike Brigadier, which
            // follows every branch that parses and keeps the best result.
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                    if (child.getType() != null) args.put(child.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (child.getType() != null && argumentError == null) argumentError = e;
                }
            }
            if (next == null) {
                if (argumentError != null) throw new CommandSyntaxException("Incorrect argument for command: " + argumentError.getRawMessage(), argumentError.getInput(), argumentError.getCursor());
                reader.setCursor(start);
                String word = reader.getRemaining().split(" ", 2)[0];
                throw new CommandSyntaxException((node == root ? "Unknown command '" : "Unknown subcommand '") + word + "'", reader);
            }
            node = next;
        }
        return node;
    }
}
