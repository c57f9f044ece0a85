package org.obdavo.board;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.GameConsole;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the launcher's console once per test class in a fresh game folder, as a player named Dev;
 * Surefire gives each test class its own JVM, so the mod's static state starts fresh too.
 */
public abstract class ConsoleTestBase {
    @TempDir
    protected static Path gameDir;
    protected static GameConsole game;

    @BeforeAll
    static void startGame() {
        // Every test in the class shares this one game, so screens, players and files one test
        // leaves are what the next one starts with.
        game = GameConsole.start(gameDir, "Dev");
    }

    @AfterAll
    static void stopGame() {
        game.stop();
    }

    /** Runs console lines in order and returns everything they printed. */
    protected static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Each line's output is appended in order, so the result reads like one console session.
        for (String line : lines) out.append(game.run(line));
        return out.toString();
    }

    /** The online player of that name; joins them (with no client) first when absent. */
    protected static ServerPlayer player(String name) {
        // Whatever the join prints is dropped; callers only get the player.
        if (game.server().getPlayerList().getPlayerByName(name) == null) run(":join " + name);
        return game.server().getPlayerList().getPlayerByName(name);
    }

    /** Sends the payload as that player through the codecs, runs the queued work; returns what was printed. */
    protected static String send(ServerPlayer as, CustomPacketPayload payload) {
        PacketDistributor.sendToServerAs(as, payload);
        // The empty line lets the console run the work the payload queued, so the returned text is
        // the reply to it.
        return run("");
    }

    protected static Screen screen() {
        return game.minecraft().screen;
    }

    /** Writes a w x h PNG of one colour into the game folder and returns its path. */
    protected static Path png(String name, int w, int h, int argb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
        Path file = gameDir.resolve(name);
        try {
            ImageIO.write(img, "png", file.toFile());
        } catch (IOException e) {
            // Unchecked, so tests can build a path inline in a run argument without declaring
            // IOException.
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
