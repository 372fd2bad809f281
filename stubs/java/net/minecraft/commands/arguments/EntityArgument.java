// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (1.20.1, SRG names where the mod uses them): a players
// argument taking a player name, @a, @s or @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.m_237113_("No player was found"));
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(Component.m_237113_("Invalid name or UUID"));

    public static EntityArgument m_91470_() { return new EntityArgument(); }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> players = ctx.getArgument(name, EntitySelector.class).findPlayers(ctx.getSource());
        if (players.isEmpty()) throw NO_PLAYERS.create();
        return players;
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        // Vanilla also accepts @r, bracketed selector arguments and UUIDs; here only a bare @a, @p
        // or @s, or a name of 1 to 16 characters, passes.
        if (word.startsWith("@") && !word.matches("@[aps]")) throw INVALID.create();
        if (word.isEmpty() || word.length() > 16) throw INVALID.create();
        return new EntitySelector(word);
    }
}
