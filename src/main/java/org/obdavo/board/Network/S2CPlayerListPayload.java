/*
 * Sends a list of player entries, each with a UUID, name, title name, image id and challenge flag.
 * The list is encoded as a VarInt count followed by each entry's fields in a fixed order. The
 * decoder must read the fields in exactly the order the encoder writes them, so adding a field
 * means changing both lambdas together.
 */
package org.obdavo.board.Network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record S2CPlayerListPayload(List<S2CPlayerListPayload.PlayerEntry> players) implements CustomPacketPayload {
    public static final Type<S2CPlayerListPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("board", "s2c_player_list"));
    public static final StreamCodec<FriendlyByteBuf, S2CPlayerListPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.players().size());
                for (PlayerEntry p : payload.players()) {
                    buf.writeUUID(p.uuid());
                    // The name has no null fallback, unlike the title and image id, and it uses
                    // writeUtf's default length limit.
                    buf.writeUtf(p.name());
                    // A null title or image id is sent as the literal "none", so decoded entries
                    // never hold null there and "none" marks the absent value.
                    buf.writeUtf(p.titleName() != null ? p.titleName() : "none");
                    buf.writeUtf(p.imageId() != null ? p.imageId() : "none");
                    buf.writeBoolean(p.isChallenge());
                }
            },
            buf -> {
                int count = buf.readVarInt();
                // An ArrayList keeps the entries in the order they were sent.
                List<PlayerEntry> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    UUID uuid = buf.readUUID();
                    String name = buf.readUtf();
                    String titleName = buf.readUtf();
                    String imageId = buf.readUtf();
                    boolean isChallenge = buf.readBoolean();
                    list.add(new PlayerEntry(uuid, name, titleName, imageId, isChallenge));
                }
                return new S2CPlayerListPayload(list);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * A plain value record; the codec above depends on its field order only through the explicit
     * reads and writes.
     */
    public record PlayerEntry(UUID uuid, String name, String titleName,
                              String imageId, boolean isChallenge) {}
}
