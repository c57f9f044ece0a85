/*
 * Holds the local player's profile as last sent by the server. setLocalProfile keeps the payload
 * and overwrites every static field from it. A null image id or title becomes "none" and a null
 * note becomes an empty string. UUID, name and bio are copied as they are. Before the first call,
 * the UUID, name, bio and payload getters return null, and the others return their defaults.
 */
package org.obdavo.board.Data;

import java.util.UUID;

import org.obdavo.board.Network.S2CUpdateProfilePayload;

public class ClientProfileCache {
    private static UUID localUuid;
    private static String localName;
    private static String localBio;
    private static String localImageId = "none";
    private static String localTitleName = "none";
    private static boolean localIsChallenge = false;
    private static String localNote = "";
    private static S2CUpdateProfilePayload localProfilePayload;

    public static void setLocalProfile(S2CUpdateProfilePayload payload) {
        localProfilePayload = payload;
        localUuid = payload.uuid();
        localName = payload.name();
        localBio = payload.bio();
        localImageId = payload.imageId() != null ? payload.imageId() : "none";
        localTitleName = payload.titleName() != null ? payload.titleName() : "none";
        localIsChallenge = payload.isChallenge();
        localNote = payload.note() != null ? payload.note() : "";
    }

    public static UUID getLocalUuid() { return localUuid; }
    public static String getLocalName() { return localName; }
    public static String getLocalBio() { return localBio; }
    public static String getLocalProfileImageId() { return localImageId != null ? localImageId : "none"; }
    public static String getLocalTitleName() { return localTitleName; }
    public static boolean isLocalChallenge() { return localIsChallenge; }
    public static String getLocalNote() { return localNote; }
    public static S2CUpdateProfilePayload getLocalProfilePayload() { return localProfilePayload; }

}
