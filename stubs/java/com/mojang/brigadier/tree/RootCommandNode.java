// Stand-in for Mojang's brigadier RootCommandNode: the nameless top of a command tree, usable by every source.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() { return ""; }
}
