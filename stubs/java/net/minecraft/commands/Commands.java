// Stand-in for Minecraft's net.minecraft.commands.Commands (1.20.1, SRG names where the mod uses them): the server's command tree
// and the builder helpers mods use.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
}
