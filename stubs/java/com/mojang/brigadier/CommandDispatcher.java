// Stand-in for Mojang's brigadier CommandDispatcher: holds the registered command tree, parses a typed line against it and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final Message UNKNOWN = () -> "Unknown or incomplete command";
    private static final Message INCORRECT = () -> "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the line word by word down the tree (literals before arguments, only nodes the source may use) and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException(INCORRECT, input, reader.getCursor());
                reader.skip();
            }
            CommandNode<S> next = step(node, reader, source, arguments);
            if (next == null) throw new CommandSyntaxException(UNKNOWN, input, reader.getCursor());
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN, input, reader.getCursor());
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    // Returns the child that takes the next word (the reader left after it), or null with the reader unmoved.
    private CommandNode<S> step(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        if (word.isEmpty()) return null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            try {
                arguments.put(argument.getName(), argument.getType().parse(reader));
                return child;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
                reader.setCursor(start);
            }
        }
        // A word no usable argument accepts reports the argument's own error, as brigadier does.
        if (failure != null) throw failure;
        return null;
    }
}
