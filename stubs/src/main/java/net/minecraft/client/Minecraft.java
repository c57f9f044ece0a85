// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton with player, level, gui (chat, gui
// ticks), font, options, the current screen, a thread-safe main-thread task queue (execute; pumped by the launcher),
// the connection, textures, the game folder and the clipboard. GUI size 640x360.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft implements Executor {
    /** Stand-in only: the GUI size. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Gui gui;
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;

    private final Window window = new Window(GUI_WIDTH, GUI_HEIGHT);
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();

    /** Stand-in only constructor: the client for the given game folder, on the calling thread. */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
        this.gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /** Queues the task for the client main thread (run when the launcher pumps the queue). */
    @Override
    public void execute(Runnable task) {
        // Always queues; the game runs the task at once on the main thread outside another task.
        pendingRunnables.add(task);
    }

    /** Stand-in only (public here): runs every queued task, including ones queued meanwhile; returns how many ran. */
    public int runAllTasks() {
        int n = 0;
        Runnable task;
        while ((task = pendingRunnables.poll()) != null) {
            task.run();
            n++;
        }
        return n;
    }

    /** Stand-in only: whether tasks are waiting. */
    public boolean standInHasQueuedTasks() {
        return !pendingRunnables.isEmpty();
    }

    /** Closes the old screen (removed()), then initialises the new one at the GUI size (posting ScreenEvent.Init). */
    public void setScreen(Screen guiScreen) {
        if (screen != null) {
            screen.removed();
        }
        // Null stays null here, where the game may open the title or death screen.
        screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.added();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** One client tick: gui ticks and the screen's tick. */
    public void tick() {
        gui.tick(false);
        if (screen != null) {
            screen.tick();
        }
    }
}
