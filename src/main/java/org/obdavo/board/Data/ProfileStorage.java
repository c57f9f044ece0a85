package org.obdavo.board.Data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Board;
import org.obdavo.board.Network.S2CUpdateProfilePayload;

/**
 * Keeps every profile of the world in one NBT file; each read or write handles the whole file.
 * Callers run without IOException handling, so read and write errors are logged here.
 */
public class ProfileStorage {
    /**
     * Same board_data directory as the feed file.
     */
    private static final String FILE_NAME = "board_profiles.dat";

    private static File getFile(ServerLevel level) {
        Path dir = level.getServer().getWorldPath(LevelResource.ROOT).resolve("board_data");
        File d = dir.toFile();
        // Creates the directory on first use so that the write in save can succeed.
        if (!d.exists()) d.mkdirs();
        return new File(d, FILE_NAME);
    }

    /**
     * Never null: a player with no saved profile (or an unreadable file) gets the given name and
     * empty defaults.
     */
    public static synchronized UserProfile load(ServerLevel level, UUID uuid, String name) {
        try {
            ListTag list = readList(level);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.getCompound(i);
                // An entry with a missing or unreadable uuid never matches and is passed over.
                if (!uuid.equals(NbtCompat.getUUID(t, "uuid", null))) continue;
                // The stored name wins over the name passed in; that argument only fills a new
                // default profile.
                return new UserProfile(uuid, t.getString("name"), t.getString("bio"),
                        t.getString("imageId"), t.getString("titleName"), t.getBoolean("isChallenge"),
                        t.getString("note"));
            }
        } catch (IOException e) {
            Board.LOGGER.error("Could not read profiles", e);
        }
        // "none" marks an unset image and title, as UserProfile documents.
        return new UserProfile(uuid, name, "", "none", "none", false, "");
    }

    /** Replaces the stored profile of the same player, or adds it. */
    public static synchronized void save(ServerLevel level, UserProfile profile) {
        try {
            // Read-modify-write of the whole file; synchronized so two saves in this class cannot
            // interleave.
            ListTag old = readList(level);
            ListTag list = new ListTag();
            for (int i = 0; i < old.size(); i++) {
                CompoundTag t = old.getCompound(i);
                // Every earlier copy of this player is dropped, so duplicates vanish on the next
                // save. Entries with no readable uuid are kept.
                if (!profile.playerUUID().equals(NbtCompat.getUUID(t, "uuid", null))) list.add(t);
            }
            CompoundTag t = new CompoundTag();
            NbtCompat.putUUID(t, "uuid", profile.playerUUID());
            t.putString("name", profile.playerName());
            t.putString("bio", profile.bio());
            t.putString("imageId", profile.profileImageId());
            t.putString("titleName", profile.titleName());
            t.putBoolean("isChallenge", profile.isChallenge());
            t.putString("note", profile.note());
            // The saved profile always ends up last in the list.
            list.add(t);

            CompoundTag root = new CompoundTag();
            root.put("profiles", list);
            // A failed read throws before this point, so the old file is left untouched.
            NbtIo.write(root, getFile(level).toPath());
        } catch (IOException e) {
            Board.LOGGER.error("Could not save the profile of {}", profile.playerName(), e);
        }
    }

    /**
     * Sends the target's profile to one player; an offline target with no saved profile goes out
     * with the name "?".
     */
    public static void sendProfileSync(ServerPlayer to, UUID target) {
        // Only used when the target has no saved profile.
        ServerPlayer online = ServerUtil.server(to).getPlayerList().getPlayer(target);
        String name = online != null ? online.getName().getString() : "?";
        UserProfile p = load(ServerUtil.level(to), target, name);
        PacketDistributor.sendToPlayer(to, new S2CUpdateProfilePayload(p.playerUUID(), p.playerName(),
                p.bio(), p.profileImageId(), p.titleName(), p.isChallenge(), p.note()));
    }

    // A missing file counts as no profiles.
    private static ListTag readList(ServerLevel level) throws IOException {
        File file = getFile(level);
        if (!file.exists()) return new ListTag();
        CompoundTag root = NbtIo.read(file.toPath());
        // A root without a profiles list also gives an empty list through getList.
        return root != null ? root.getList("profiles", Tag.TAG_COMPOUND) : new ListTag();
    }
}
