package org.obdavo.board.sticker;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Frees a player's sticker state when they log out. */
@EventBusSubscriber(modid = "board")
public final class StickerServerEvents {
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Keyed by the player's UUID, so state for a reconnecting player starts fresh.
        ServerStickerHandler.onLogout(event.getEntity().getUUID());
    }

    /** Drop any per-player state when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Runs after the server stops, so per-player state does not leak into the next world
        // opened in the same game session.
        ServerStickerHandler.clearAll();
    }

    private StickerServerEvents() {}
}
