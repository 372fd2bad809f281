// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector (1.20.1): a parsed @a/@s/@p or player name.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String text) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> all = source.getServer().m_6846_().m_11314_();
        return switch (text) {
            case "@a" -> all;
            case "@s" -> source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            // With no entity this takes the first listed player, not the one nearest the source's
            // position as in the game.
            case "@p" -> source.getEntity() == null ? all.stream().limit(1).toList()
                    : all.stream().min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.getEntity().m_20182_()))).stream().toList();
            default -> all.stream().filter(p -> p.getScoreboardName().equals(text)).toList();
        };
    }
}
