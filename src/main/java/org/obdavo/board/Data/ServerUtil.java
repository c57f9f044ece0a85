/*
 * Helpers that get a server player's ServerLevel and, through that level, the MinecraftServer, so
 * both lookups go through one place.
 */
package org.obdavo.board.Data;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerUtil {
    private ServerUtil() {
    }

    public static ServerLevel level(ServerPlayer player) {
        return player.serverLevel();
    }

    public static MinecraftServer server(ServerPlayer player) {
        return level(player).getServer();
    }
}
