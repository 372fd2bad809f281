// Stand-in for Mojang's brigadier ArgumentBuilder: the self-typed builder that collects a node's requirement, command and children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    // Children are held in a root node so that two then(...) with the same name merge.
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    protected Command<S> command;
    protected Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.addChild(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** Gives the built node the children collected so far. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : arguments.getChildren()) node.addChild(child);
        return node;
    }

    public abstract CommandNode<S> build();
}
