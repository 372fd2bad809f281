// Stand-in for Better Party's server API: parties of players; two players are party members when one party holds both.
package dev.betterparty.api.v1.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public final class BetterPartyServerApi {
    private static final List<Set<UUID>> parties = new ArrayList<>();

    public static void createParty(Set<UUID> members) { parties.add(Set.copyOf(members)); }
    public static boolean arePartyMembers(MinecraftServer server, UUID a, UUID b) { return parties.stream().anyMatch(p -> p.contains(a) && p.contains(b)); }
}
