package org.obdavo.board.Data;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ServerUtil {
    private ServerUtil() {
    }

    public static class_3218 level(class_3222 player) {
        return player.method_51469();
    }

    /**
     * Reaches the server through the player's level rather than holding a server reference.
     */
    public static MinecraftServer server(class_3222 player) {
        return level(player).method_8503();
    }
}
