package org.obdavo.board.Data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Board;
import org.obdavo.board.Network.S2CImageChunkPayload;
import org.obdavo.board.sticker.ChunkAssembler;

/**
 * Post and avatar images: {@code <world>/board_data/images/<id>.png}. Uploads arrive in chunks
 * keyed by image id and are written once the last chunk is in; downloads go out in chunks.
 */
public class ImageStorage {
    /**
     * Upper bound of one assembled upload (16 MiB); a larger or malformed upload is dropped.
     */
    private static final int MAX_IMAGE_BYTES = 16 * 1024 * 1024;

    /** Partial uploads of every player; stale ones time out inside the assembler. */
    private static final ChunkAssembler ASSEMBLER = new ChunkAssembler();

    /**
     * The id is a UUID, so the file name holds only hex digits and dashes and stays inside
     * images/.
     */
    private static Path getFile(MinecraftServer server, UUID imageId) {
        return server.getWorldPath(LevelResource.ROOT).resolve("board_data").resolve("images")
                .resolve(imageId + ".png");
    }

    /**
     * Synchronized so the assembler and the file write see one chunk at a time.
     */
    public static synchronized void handleImageChunk(UUID imageId, int chunkIndex, int totalChunks, byte[] data, ServerLevel level) {
        byte[] full;
        try {
            // A rejected chunk throws IllegalArgumentException. Joined bytes come back only with
            // the last chunk.
            full = ASSEMBLER.accept(imageId.toString(), chunkIndex, totalChunks, data, MAX_IMAGE_BYTES);
        } catch (IllegalArgumentException e) {
            Board.LOGGER.warn("Dropped upload of image {}: {}", imageId, e.getMessage());
            return;
        }
        if (full == null) return; // still assembling
        Path file = getFile(level.getServer(), imageId);
        try {
            Files.createDirectories(file.getParent());
            // Overwrites an existing file of the same id.
            Files.write(file, full);
        } catch (IOException e) {
            Board.LOGGER.error("Could not store image {}", imageId, e);
        }
    }

    /** Sends a stored image in chunks; nothing is sent when there is none. */
    public static void sendImageToClient(UUID imageId, ServerPlayer player) throws IOException {
        Path file = getFile(ServerUtil.server(player), imageId);
        if (!Files.isRegularFile(file)) return;
        // The same split that client uploads use, so both directions share chunk sizes.
        List<byte[]> parts = ChunkAssembler.split(Files.readAllBytes(file));
        for (int i = 0; i < parts.size(); i++) {
            PacketDistributor.sendToPlayer(player, new S2CImageChunkPayload(imageId, i, parts.size(), parts.get(i)));
        }
    }
}
