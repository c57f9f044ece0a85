package org.obdavo.board;

import java.util.List;

import net.minecraft.client.main.GameConsole;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Acts as client-less players joined with :join and reads what they got. */
abstract class PlayersTestBase extends ConsoleTestBase {
    /** The online player of that name; joins them first when absent. */
    static ServerPlayer player(String name) {
        ServerPlayer p = game.server().getPlayerList().getPlayerByName(name);
        if (p == null) run(":join " + name);
        return game.server().getPlayerList().getPlayerByName(name);
    }

    /** Sends the payload as that player through the codecs, runs the queued work; returns what was printed. */
    static String send(String name, CustomPacketPayload payload) {
        PacketDistributor.sendToServerAs(player(name), payload);
        return run("");
    }

    /** The newest payload of that type the player received, or null. */
    static <T> T last(String name, Class<T> type) {
        List<CustomPacketPayload> got = player(name).received;
        for (int i = got.size() - 1; i >= 0; i--) if (type.isInstance(got.get(i))) return type.cast(got.get(i));
        return null;
    }

    /** Stops the launcher and starts it again on the same game folder (players have to join again). */
    static void restart() {
        game.stop();
        game = GameConsole.start(gameDir, "Dev");
    }
}
