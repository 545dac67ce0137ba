// Stand-in for Brigadier's CommandNode, so the mod runs here; one node class for literals (type null) and arguments.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
    }

    public String getName() { return name; }
    /** The argument's type; null for a literal. */
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }

    /** Literals first, then arguments, each in the order added. */
    public Collection<CommandNode<S>> getChildren() {
        return children.values().stream().sorted(Comparator.comparing(c -> c.type != null)).toList();
    }

    /** Adds a child; one of the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.putIfAbsent(node.name, node);
        if (old == null) return;
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> c : node.children.values()) old.addChild(c);
    }

    /** Reads this node from reader: the argument's value, or the literal itself. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (reader.getString().substring(start, reader.getCursor()).equals(name)) return name;
        reader.setCursor(start);
        throw new CommandSyntaxException("Expected literal " + name, reader);
    }
}
