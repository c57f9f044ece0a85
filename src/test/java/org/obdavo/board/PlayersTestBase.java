package org.obdavo.board;

import java.util.List;

import net.minecraft.client.main.GameConsole;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Acts as client-less players joined with :join and reads what they got. */
abstract class PlayersTestBase extends ConsoleTestBase {
    static String send(String name, CustomPacketPayload payload) {
        return send(player(name), payload);
    }

    /** The newest payload of that type the player received, or null. */
    static <T> T last(String name, Class<T> type) {
        List<CustomPacketPayload> got = player(name).received;
        // Walks back from the end so the newest match wins.
        for (int i = got.size() - 1; i >= 0; i--) if (type.isInstance(got.get(i))) return type.cast(got.get(i));
        return null;
    }

    /** Stops the launcher and starts it again on the same game folder (players have to join again). */
    static void restart() {
        game.stop();
        // The static field is replaced so later run calls reach the new game; files in the game
        // folder carry over.
        game = GameConsole.start(gameDir, "Dev");
    }
}
