/*
 * Declares the sticker limits as one ModConfigSpec section named stickers; the static block must
 * assign every field before SPEC is built, and the server handler reads the values through get()
 * on each send or upload.
 */
package org.obdavo.board.sticker;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Sticker limits. The server validates every uploaded sticker against these.
 */
public final class StickerConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_STICKERS;
    /**
     * Passed to the chunk assembler during reassembly, before the PNG is decoded.
     */
    public static final ModConfigSpec.IntValue MAX_STICKER_BYTES;
    public static final ModConfigSpec.IntValue MAX_STICKER_DIMENSION;
    public static final ModConfigSpec.IntValue SEND_COOLDOWN_MS;
    public static final ModConfigSpec.IntValue MAX_STORED_STICKERS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("stickers");
        ENABLE_STICKERS = b
                .comment("Allow players to send stickers (in chat and in Board comments).")
                .define("enableStickers", true);
        MAX_STICKER_BYTES = b
                .comment("Maximum size in bytes of one uploaded sticker (PNG).")
                .defineInRange("maxStickerBytes", 200_000, 10_000, 1_000_000);
        MAX_STICKER_DIMENSION = b
                .comment("Maximum width/height in pixels of an uploaded sticker.")
                .defineInRange("maxStickerDimension", 256, 32, 1024);
        // A value of 0 turns the per-player cooldown off.
        SEND_COOLDOWN_MS = b
                .comment("Minimum time between two stickers sent by the same player (ms).")
                .defineInRange("sendCooldownMs", 1500, 0, 60000);
        // Checked before each write; reaching it rejects new uploads with board.sticker.full,
        // while stickers that are already stored can still be sent.
        MAX_STORED_STICKERS = b
                .comment("Maximum number of distinct stickers the server keeps on disk.")
                .defineInRange("maxStoredStickers", 4000, 10, 100_000);
        b.pop();
        SPEC = b.build();
    }

    private StickerConfig() {}
}
