/*
 * Sends each board payload the server delivers to the client caches and to whichever screen is
 * open. Cache writes happen whatever screen is showing. A screen is only touched when it is the
 * current one and, where it matters, shows the same player or post. The one exception is a feed
 * sync with openScreen set, which builds a new FeedScreen.
 */
package org.obdavo.board.Network;

import net.minecraft.client.Minecraft;

import org.obdavo.board.Data.ClientCommentCache;
import org.obdavo.board.Data.ClientImageCache;
import org.obdavo.board.Data.ClientNoteCache;
import org.obdavo.board.Data.ClientProfileCache;
import org.obdavo.board.Screens.EntryScreen;
import org.obdavo.board.Screens.FeedScreen;
import org.obdavo.board.Screens.ProfileScreen;

/**
 * Client side of the board payloads; each runs on the client main thread (see Network).
 */
public final class ClientHandlers {

    private ClientHandlers() {}

    /**
     * With openScreen set, a fresh FeedScreen replaces any current screen. It needs the local
     * player's name, so without a player nothing opens.
     */
    public static void handleFeedSync(S2CFeedSyncPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (payload.openScreen()) {
            if (mc.player == null) return;
            mc.setScreen(new FeedScreen(mc.player.getName().getString(), payload.entries(),
                    ClientProfileCache.getLocalProfileImageId()));
        } else if (mc.screen instanceof FeedScreen feed) {
            // Broadcast updates only refresh a feed that is already open.
            feed.updateEntries(payload.entries());
        }
    }

    public static void handleProfileUpdate(S2CUpdateProfilePayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // A payload counts as the player's own when its uuid matches the local player. Only then
        // is the local profile cache written.
        boolean own = mc.player != null && mc.player.getUUID().equals(payload.uuid());
        if (own) ClientProfileCache.setLocalProfile(payload);
        // The note is cached for every player, even when no screen shows them.
        ClientNoteCache.put(payload.uuid(), payload.note());

        // An open profile of this player takes the whole payload. Failing that, an open feed only
        // refreshes its header avatar, and only for the player's own profile.
        if (mc.screen instanceof ProfileScreen profile && profile.isFor(payload.uuid())) {
            profile.setProfile(payload);
        } else if (own && mc.screen instanceof FeedScreen feed) {
            feed.setLocalProfileImageId(ClientProfileCache.getLocalProfileImageId());
        }
    }

    public static void handleImageChunk(S2CImageChunkPayload payload) {
        // Chunks go straight to the image cache, which gathers them until the image is complete.
        ClientImageCache.acceptChunk(payload.imageId(), payload.chunkIndex(), payload.totalChunks(), payload.data());
    }

    /**
     * A player list that arrives while the feed is not open is dropped.
     */
    public static void handlePlayerList(S2CPlayerListPayload payload) {
        if (Minecraft.getInstance().screen instanceof FeedScreen feed) {
            feed.setOnlinePlayers(payload.players());
        }
    }

    public static void handleCommentSync(S2CCommentSyncPayload payload) {
        // The comments are cached first, so the cache is filled even when no entry screen is open.
        // An open entry screen showing the same post also gets them.
        ClientCommentCache.setComments(payload.entryId(), payload.comments());
        if (Minecraft.getInstance().screen instanceof EntryScreen entry && entry.matchesEntry(payload.entryId())) {
            entry.updateComments(payload.comments());
        }
    }

    public static void handleNotes(S2CNotesPayload payload) {
        ClientNoteCache.putAll(payload.notes());
    }
}
