/*
 * Keeps note strings per player UUID on the client and limits how often they are requested from
 * the server. get and put turn a null key or null note into an empty string, so readers never see
 * null. request stamps each UUID with the current time before sending, which holds back a repeat
 * request for the same player for ten seconds. clear empties both maps, so the next request asks
 * again for every player.
 */
package org.obdavo.board.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Network.C2SRequestNotesPayload;

public class ClientNoteCache {
    private static final long REFRESH_MS = 10_000;
    private static final Map<UUID, String> NOTES = new HashMap<>();
    private static final Map<UUID, Long> LAST_REQUEST = new HashMap<>();

    public static String get(UUID uuid) {
        return uuid == null ? "" : NOTES.getOrDefault(uuid, "");
    }

    public static void put(UUID uuid, String note) {
        if (uuid != null) NOTES.put(uuid, note != null ? note : "");
    }

    public static void putAll(Map<UUID, String> notes) {
        notes.forEach(ClientNoteCache::put);
    }

    // Asks the server for notes not requested recently, at most 64 per packet.
    public static void request(Collection<UUID> uuids) {
        long now = System.currentTimeMillis();
        List<UUID> ask = new ArrayList<>();
        // The LinkedHashSet drops duplicate UUIDs but keeps the caller's order, which decides who
        // makes the cut when the cap is hit.
        for (UUID u : new LinkedHashSet<>(uuids)) {
            // Entries with no known author have nothing to look up.
            if (u == null || u.equals(FeedEntry.UNKNOWN_AUTHOR)) continue;
            Long last = LAST_REQUEST.get(u);
            if (last != null && now - last < REFRESH_MS) continue;
            // The stamp is set when the request is sent, not when a reply arrives, so a lost reply
            // is retried only after the ten-second window.
            LAST_REQUEST.put(u, now);
            ask.add(u);
            // UUIDs past the cap are not stamped, so a later call picks them up; for example, 100
            // fresh UUIDs with a cap of 64 send 64 now and 36 next time.
            if (ask.size() >= C2SRequestNotesPayload.MAX) break;
        }
        if (!ask.isEmpty()) {
            PacketDistributor.sendToServer(new C2SRequestNotesPayload(ask));
        }
    }

    public static void clear() {
        NOTES.clear();
        LAST_REQUEST.clear();
    }
}
