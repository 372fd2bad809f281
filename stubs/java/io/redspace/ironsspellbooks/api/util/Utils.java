// Stand-in for Iron's Spellbooks' Utils: the server side of a player releasing a continuous cast.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;

public final class Utils {
    public static void serverSideCancelCast(ServerPlayer player) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data.isCasting()) data.getCastingSpell().onServerCastComplete(player.m_9236_(), data.getCastingSpellLevel(), player, data, true);
    }
}
