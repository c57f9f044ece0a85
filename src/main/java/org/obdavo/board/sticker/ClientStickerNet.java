package org.obdavo.board.sticker;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Network.StickerChunkPayload;
import org.obdavo.board.Network.StickerRequestPayload;
import org.obdavo.board.Network.StickerSendPayload;

/**
 * Client side of the sticker protocol: send the library sticker chosen
 * in the picker, and serve/request sticker files so clients can show
 * each other's stickers.
 */
public final class ClientStickerNet {

    /** Largest sticker this client will accept. */
    private static final int MAX_DOWNLOAD_BYTES = 1_000_000;

    private static final ChunkAssembler DOWNLOADS = new ChunkAssembler();

    private ClientStickerNet() {}

    /** Whether the connected server runs the Board sticker channels. */
    public static boolean serverSupports() {
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        if (conn == null) {
            return false;
        }
        try {
            // hasChannel may not exist or may fail on some connections, so any Throwable is
            // treated as support being present.
            return conn.hasChannel(StickerSendPayload.TYPE);
        } catch (Throwable t) {
            return true; // query failed: assume yes
        }
    }

    /** Sends a library sticker to everyone via the server. */
    public static boolean send(String id) {
        if (!StickerIds.isValid(id) || !StickerLibrary.inLibrary(id) || !serverSupports()) {
            return false;
        }
        PacketDistributor.sendToServer(new StickerSendPayload(id));
        return true;
    }

    /** An incoming sticker is not cached yet — ask for the file. */
    public static void request(String id) {
        PacketDistributor.sendToServer(new StickerRequestPayload(id));
    }

    /** Someone needs one of our stickers (server asks on their behalf). */
    public static void onNeed(String id) {
        byte[] data = StickerLibrary.readAny(id);
        if (data == null) {
            return; // not ours
        }
        List<byte[]> parts = ChunkAssembler.split(data);
        for (int i = 0; i < parts.size(); i++) {
            // Every chunk carries the same id and total, so the receiver's assembler can key the
            // parts and detect completion.
            PacketDistributor.sendToServer(new StickerChunkPayload(id, i, parts.size(), parts.get(i)));
        }
    }

    /** One chunk of a downloaded sticker; assemble, then display. */
    public static void onChunk(StickerChunkPayload p) {
        // A total of zero is the signal that no client could supply the sticker; it is checked
        // before accept, which would reject it as a bad header.
        if (p.total() == 0) {
            StickerTextures.onMissing(p.id()); // sticker not available
            return;
        }
        try {
            byte[] full = DOWNLOADS.accept(p.id(), p.index(), p.total(), p.data(), MAX_DOWNLOAD_BYTES);
            if (full != null) {
                StickerTextures.onDownloaded(p.id(), full);
            }
        } catch (IllegalArgumentException e) {
            StickerTextures.onMissing(p.id());
        }
    }
}
