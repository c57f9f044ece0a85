/*
 * Starts the client console and checks what loading set up: the two mod classes in order, both
 * config specs and their files on disk, every board and sticker payload type, the client board
 * command, the chat shortcode listener and the inventory button. It then fills the sticker
 * download cache past its limit, restarts on the same folder and waits for the cache to be
 * trimmed.
 */
package org.obdavo.board;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.main.GameConsole;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.obdavo.board.Network.*;
import org.obdavo.board.client.BoardClient;
import org.obdavo.board.client.ClientConfig;
import org.obdavo.board.sticker.StickerConfig;

/** J1: what starting the launcher sets up. */
class StartTest extends ConsoleTestBase {
    @Test
    void launcherLoadsBothModClassesConfigsPayloadsCommandAndListeners() throws Exception {
        assertEquals(List.of(Board.class, BoardClient.class), StandInModLoader.mods().stream().map(Object::getClass).toList());
        assertEquals(List.of(StickerConfig.SPEC, ClientConfig.SPEC), StandInModLoader.configs().stream().map(ModConfig::getSpec).toList());
        // Both config files must already be on disk right after start.
        assertTrue(Files.isRegularFile(gameDir.resolve("config/board-server.toml")) && Files.isRegularFile(gameDir.resolve("config/board-client.toml")));
        for (CustomPacketPayload.Type<?> type : List.of(C2SInputPayload.TYPE, C2SRequestFeedPayload.TYPE, C2SRequestImagePayload.TYPE,
                C2SRequestProfilePayload.TYPE, C2SRequestEntryPayload.TYPE, C2SImageChunkPayload.TYPE, C2SSaveProfilePayload.TYPE,
                C2SToggleReactionPayload.TYPE, C2SRequestPlayerListPayload.TYPE, C2SRequestCommentsPayload.TYPE,
                C2SPostCommentPayload.TYPE, C2SToggleCommentReactionPayload.TYPE, C2SRequestNotesPayload.TYPE,
                StickerSendPayload.TYPE, StickerRequestPayload.TYPE, S2CFeedSyncPayload.TYPE, S2CUpdateProfilePayload.TYPE,
                S2CImageChunkPayload.TYPE, S2CPlayerListPayload.TYPE, S2CCommentSyncPayload.TYPE, S2CNotesPayload.TYPE,
                StickerNeedPayload.TYPE, StickerChatPayload.TYPE, StickerChunkPayload.TYPE)) {
            // The type id is the failure message, so a failure names the missing registration.
            assertTrue(NetworkRegistry.isRegistered(type), type.id().toString());
        }
        assertNotNull(ClientCommandHandler.getDispatcher().getRoot().getChild("board"));
        // The chat listener turns shortcodes into glyphs; the inventory listener adds the board button.
        String out = run("hello :smile:", ":inventory", ":screen");
        // The shortcode must have been replaced, so the raw ":smile:" text must not reach chat.
        assertTrue(out.contains("[chat] <Dev> hello ") && !out.contains("[chat] <Dev> hello :smile:"), out);
        // The board button's glyph is drawn at 392,106 on the inventory screen.
        assertTrue(out.contains("392,106 \uD83D\uDCCB"), out);

        // Client setup trims the downloaded stickers to 400 (seen on the next start).
        Path cache = Files.createDirectories(gameDir.resolve("board_expressions/cache"));
        // Writes 401 one-byte files, one more than the 400 that should remain.
        for (int i = 0; i < 401; i++) Files.write(cache.resolve(i + ".png"), new byte[1]);
        game.stop();
        // Later calls that go through game use the restarted console.
        game = GameConsole.start(gameDir, "Dev");
        // Polls at most 100 times, 50 ms apart, which is about five seconds. It stops as soon as
        // the count drops to 400, because the trim may finish after start returns.
        for (int i = 0; i < 100 && count(cache) > 400; i++) Thread.sleep(50);
        assertEquals(400, count(cache));
    }

    /**
     * Files.list keeps the directory open, so try-with-resources closes the stream after counting.
     */
    static long count(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.count();
        }
    }
}
