/*
 * Writes and reads the feed payload. The reader must take the fields in exactly the order the
 * writer puts them: first an entry count, then each entry's fields, then one trailing openScreen
 * boolean. Per entry that is day, text, name, id, image, title, the challenge flag, the two
 * reaction sets, the comment count, the author and the author image. Any change to one side must
 * be mirrored on the other, or every later field is misread.
 */
package org.obdavo.board.Network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.obdavo.board.Data.FeedEntry;

/**
 * Sends the feed to the client, every FeedEntry field in a fixed order. openScreen is true when the
 * player asked for the feed and false for broadcasts after a change.
 */
public record S2CFeedSyncPayload(List<FeedEntry> entries, boolean openScreen) implements CustomPacketPayload {
    public static final Type<S2CFeedSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "s2c_feed_sync"));

    /**
     * The writer and the reader below form one pair. A field added to FeedEntry for transfer must
     * be written and read at the same position.
     */
    public static final StreamCodec<FriendlyByteBuf, S2CFeedSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The count goes first so the reader knows how many entry blocks follow. An empty
                // list writes just 0 and then the flag.
                buf.writeVarInt(payload.entries().size());
                for (FeedEntry entry : payload.entries()) {
                    buf.writeLong(entry.day());
                    buf.writeUtf(entry.text());
                    buf.writeUtf(entry.playerName());
                    buf.writeUUID(entry.id());
                    buf.writeUtf(entry.imageId());
                    buf.writeUtf(entry.titleName());
                    buf.writeBoolean(entry.isChallenge());
                    // Each reaction set is a VarInt count followed by that many UUIDs.
                    buf.writeVarInt(entry.likes().size());
                    for (UUID uuid : entry.likes()) buf.writeUUID(uuid);
                    buf.writeVarInt(entry.dislikes().size());
                    for (UUID uuid : entry.dislikes()) buf.writeUUID(uuid);
                    // The comment count is sent although FeedStorage does not store it, so the
                    // sender fills it in before sending.
                    buf.writeVarInt(entry.commentCount());
                    // authorUUID() never returns null; an unknown author goes out as UNKNOWN_AUTHOR.
                    buf.writeUUID(entry.authorUUID());
                    // A null authorImageId becomes "none", so the reader never receives null.
                    buf.writeUtf(entry.authorImageId() != null ? entry.authorImageId() : "none");
                }
                // openScreen comes after all entries. The reader can only reach it after consuming
                // every entry block.
                buf.writeBoolean(payload.openScreen());
            },
            buf -> {
                // This is the count the writer put first. A count of 0 skips the loop and goes
                // straight to the flag.
                int count = buf.readVarInt();
                // Not presized from the peer-supplied count.
                List<FeedEntry> entries = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    long day = buf.readLong();
                    String text = buf.readUtf();
                    String playerName = buf.readUtf();
                    UUID id = buf.readUUID();
                    String imageId = buf.readUtf();
                    String titleName = buf.readUtf();
                    boolean isChallenge = buf.readBoolean();
                    // Each set is read as its count and then that many UUIDs. Duplicates collapse
                    // in the HashSet, and the order the writer iterated in is not kept.
                    int likesCount = buf.readVarInt();
                    Set<UUID> likes = new HashSet<>();
                    for (int j = 0; j < likesCount; j++) likes.add(buf.readUUID());
                    int dislikesCount = buf.readVarInt();
                    Set<UUID> dislikes = new HashSet<>();
                    for (int j = 0; j < dislikesCount; j++) dislikes.add(buf.readUUID());
                    // The count is a plain VarInt with no list behind it. The reader just takes
                    // the number.
                    int commentCount = buf.readVarInt();
                    UUID authorUUID = buf.readUUID();
                    String authorImageId = buf.readUtf();
                    // This uses the FeedEntry constructor that also takes commentCount and
                    // authorImageId, both of which exist only on the wire. authorImageId arrives
                    // as "none" rather than null.
                    entries.add(new FeedEntry(day, text, playerName, id, imageId, titleName, isChallenge,
                            likes, dislikes, commentCount, authorUUID, authorImageId));
                }
                // The flag is read last, after the loop, which mirrors the writer.
                return new S2CFeedSyncPayload(entries, buf.readBoolean());
            }
    );

    /**
     * The type ties the payload to its "board:s2c_feed_sync" id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
