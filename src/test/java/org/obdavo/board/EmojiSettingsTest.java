package org.obdavo.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;

/** J17 with emoji off and J22: a value from each config file takes effect. */
class EmojiSettingsTest extends ConsoleTestBase {

    /** Runs after @TempDir is set and before ConsoleTestBase starts the game, which reads the configs. */
    @RegisterExtension
    static final BeforeAllCallback CONFIGS = c -> {
        Files.createDirectories(gameDir.resolve("config"));
        // Only these keys are written; every other setting keeps its default.
        Files.writeString(gameDir.resolve("config/board-client.toml"), "enableEmojis = false\n");
        // The sticker switch lives under the [stickers] table of the server file.
        Files.writeString(gameDir.resolve("config/board-server.toml"), "[stickers]\nenableStickers = false\n");
    };

    @Test
    void emojiOffLeavesReceivedLinesUntouched() {
        run(":join Ann", ":as Ann hi 😀 :smile:");
        // With emoji off no character is in the emoji font, so the line has no '*' marks and the
        // shortcode stays as typed.
        assertEquals("<Ann> hi 😀 :smile:", EmojiChatTest.newestLine());
    }

    @Test
    void stickersOffOnTheServerAreAnsweredDisabled() {
        // The client still allows stickers, so the button and import work; only the server
        // refuses.
        String out = run(":chat", ":click 625 345", ":drop " + png("s.png", 32, 32, 0xFFFF0000), ":wait 300",
                ":click 90 90");                                           // sticker button, add, send it
        // The refusal comes back as a chat line, not a screen.
        assertTrue(out.contains("[chat] Stickers are disabled on this server"), out);
    }
}
