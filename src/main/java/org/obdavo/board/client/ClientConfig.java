/*
 * Builds the client config spec once in a static initializer and exposes each option as a value
 * handle; SPEC is what BoardClient registers. Every option must be defined before build() is
 * called.
 */
package org.obdavo.board.client;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_EMOJIS;
    public static final ModConfigSpec.BooleanValue SHOW_STICKERS;
    public static final ModConfigSpec.IntValue STICKER_ROWS;
    public static final ModConfigSpec.IntValue MAX_UPLOAD_BYTES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        ENABLE_EMOJIS = b.comment("Replace :shortcodes: and unicode emojis in chat and in The Board posts/comments with OpenMoji images.")
                .define("enableEmojis", true);

        SHOW_STICKERS = b.comment("Render stickers in chat. If false only a [Sticker] tag is shown.")
                .define("showStickers", true);

        // Allowed range is 3 to 14 lines, and the default of 6 lines is 54 px at 100% scale.
        STICKER_ROWS = b.comment("Height of stickers in chat, in chat lines (each line is 9 px at 100% scale).")
                .defineInRange("stickerRows", 6, 3, 14);

        // Values are kept between 20,000 and 1,000,000 bytes, with a default of 150,000.
        MAX_UPLOAD_BYTES = b.comment(
                        "Stickers you create are compressed until they are smaller than this (bytes).",
                        "Keep it below the server's maxStickerBytes (default 200000).")
                .defineInRange("maxUploadBytes", 150_000, 20_000, 1_000_000);

        SPEC = b.build();
    }

    /**
     * Holds only static handles and is never instantiated.
     */
    private ClientConfig() {}
}
