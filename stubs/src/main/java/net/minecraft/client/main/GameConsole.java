// Stand-in only (no such class in Minecraft): the console of the stand-in's launcher (net.minecraft.client.main.Main).
// It starts the client, loads the mod, starts the integrated server, logs the local player in, and runs console
// lines (the HOST.md command table) against the client and server, all on the calling thread.
package net.minecraft.client.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Each run call captures everything printed, dispatches the line, then pumps: client tasks, server
 * tasks and the common ForkJoinPool are drained round after round until a round runs nothing and
 * no queue holds work, capped at MAX_PUMP_ROUNDS. Chat between the player and the server travels
 * only through these queues, so replies are printed before run returns once the pump settles.
 * Console input goes straight to the Screen methods with fewer NeoForge ScreenEvents than the game
 * posts, and held modifiers are reset after each line. :wait sleeps at most 200 ms, then runs one
 * server and client tick per 50 ms asked for, so :wait 1000 gives 20 ticks.
 */
public final class GameConsole {
    public static final String USAGE = "[console] commands: <chat line> | :chat [text] | :click X Y [button] [mods]"
            + " | :release X Y [button] | :drag X Y DX DY [button] (pointer now at X,Y, moved by DX,DY) | :move X Y | :scroll X Y DY [mods]"
            + " | :key CODE [MODIFIERS] | :type TEXT | :drop PATH... | :esc | :screen | :clickchat N | :inventory"
            + " | :creative [category|hotbar|search|inventory] | :advancement ID TYPE TITLE... | :join NAME | :leave NAME"
            + " | :as NAME LINE | :time DAYS | :wait MS | :quit";

    private static final int TICK_MS = 50;
    private static final int MAX_PUMP_ROUNDS = 10_000;

    private static Capture tee;

    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer localServerPlayer;
    private double mouseX;
    private double mouseY;
    private boolean stopped;
    private GuiGraphics lastFrame;

    private GameConsole(Minecraft minecraft, MinecraftServer server, ServerPlayer localServerPlayer) {
        this.minecraft = minecraft;
        this.server = server;
        this.localServerPlayer = localServerPlayer;
    }

    /**
     * Starts everything in the game folder for a local player named {@code username} (offline UUID from the name):
     * client, mod loading (client dist), client commands, integrated server, login. One per JVM.
     */
    public static GameConsole start(Path gameDir, String username) {
        // CompletableFuture uses the common pool, which the pump waits for, only when its parallelism is over 1;
        // below that (2 cores) it starts a thread per task.
        if (System.getProperty("java.util.concurrent.ForkJoinPool.common.parallelism") == null) {
            System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "2");
        }
        installTee();
        Path dir = gameDir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the game folder " + dir, e);
        }
        FMLPaths.setGameDir(dir);
        // The client exists before the mods load, as in the game, so Minecraft.getInstance() works during loading.
        Minecraft mc = new Minecraft(dir.toFile());
        StandInModLoader.load(Dist.CLIENT);
        NetworkRegistry.setClient(mc, () -> mc.player);
        ClientCommandHandler.standInInit();

        MinecraftServer server = new MinecraftServer(dir);
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(username), username);
        ClientPacketListener connection = new ClientPacketListener(mc, profile);
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc, connection);
        ServerPlayer serverPlayer = server.getPlayerList().join(username, true);
        serverPlayer.clientChat = message -> mc.execute(() -> connection.standInHandleSystemMessage(message, false));
        connection.standInConnect(
                message -> server.execute(() -> server.handleChat(serverPlayer, message)),
                command -> server.execute(() -> unknownCommand(serverPlayer, command)));

        GameConsole console = new GameConsole(mc, server, serverPlayer);
        console.pump();
        System.out.println("[console] " + username + " joined; type :help for the commands");
        return console;
    }

    /** The server's answer to a command it does not know (the stand-in's server has no commands of its own). */
    private static void unknownCommand(ServerPlayer player, String command) {
        player.sendSystemMessage(Component.translatable("command.unknown.command").withStyle(ChatFormatting.RED));
        MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY);
        context.append(Component.literal(command).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
        context.append(Component.translatable("command.context.here").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
        player.sendSystemMessage(context);
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer localServerPlayer() {
        return localServerPlayer;
    }

    /** The GuiGraphics of the last :screen, or null. */
    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Runs one console line, then the queued work of client and server; returns what was printed meanwhile (standard
     * output and error), which is also written to the console as usual.
     */
    public synchronized String run(String line) {
        if (stopped) {
            return "";
        }
        tee.startCapture();
        try {
            try {
                dispatch(line);
            } catch (Throwable t) {
                System.out.println("[console] error: " + t);
                t.printStackTrace();
            }
            if (!stopped) {
                pump();
            }
        } finally {
            minecraft.keyboardHandler.standInSetHeldModifiers(0);
        }
        return tee.endCapture();
    }

    /** Stops the integrated server (ServerStoppedEvent) and ends the console. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        if (minecraft.screen != null) {
            minecraft.setScreen(null);
        }
        pump();
        server.stop();
        stopped = true;
        System.out.println("[console] stopped");
    }

    // ---- queues and ticks ---------------------------------------------------------------------------------------

    private void pump() {
        for (int round = 0; round < MAX_PUMP_ROUNDS; round++) {
            int ran = runClientTasks() + server.runQueuedTasks();
            syncTime();
            boolean quiet = ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
            if (ran == 0 && quiet && !minecraft.standInHasQueuedTasks() && !server.hasQueuedTasks()) {
                return;
            }
        }
        System.out.println("[console] queued work did not settle");
    }

    private int runClientTasks() {
        try {
            return minecraft.runAllTasks();
        } catch (Throwable t) {
            System.out.println("[client] Error executing task: " + t);
            t.printStackTrace();
            return 1;
        }
    }

    private void syncTime() {
        if (minecraft.level != null) {
            minecraft.level.setDayTime(server.overworld().getDayTime());
        }
    }

    private void waitFor(long ms) {
        // Background threads (file reads, imports) get a moment of real time, then time runs fast.
        try {
            Thread.sleep(Math.min(ms, 200));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long ticks = Math.max(1, ms / TICK_MS);
        for (long i = 0; i < ticks; i++) {
            pump();
            server.tickServer();
            minecraft.tick();
        }
        pump();
    }

    // ---- commands -----------------------------------------------------------------------------------------------

    private void dispatch(String line) {
        if (line == null || line.isEmpty()) {
            return;
        }
        String[] parts = line.trim().split("\\s+");
        // A line not starting with a console command (an emoji shortcode like ":smile:" counts as text) is chat.
        if (!line.startsWith(":") || parts[0].length() > 2 && parts[0].endsWith(":")) {
            typeIntoChat(line);
            return;
        }
        String cmd = parts[0].toLowerCase(Locale.ROOT);
        switch (cmd) {
            case ":chat" -> minecraft.setScreen(new ChatScreen(rest(line, 1)));
            case ":click" -> click(num(parts, 1), num(parts, 2), (int) opt(parts, 3, 0), (int) opt(parts, 4, 0));
            case ":release" -> release(num(parts, 1), num(parts, 2), (int) opt(parts, 3, 0));
            case ":drag" -> drag(num(parts, 1), num(parts, 2), num(parts, 3), num(parts, 4), (int) opt(parts, 5, 0));
            case ":move" -> move(num(parts, 1), num(parts, 2));
            case ":scroll" -> scroll(num(parts, 1), num(parts, 2), num(parts, 3), (int) opt(parts, 4, 0));
            case ":key" -> key((int) num(parts, 1), (int) opt(parts, 2, 0));
            case ":type" -> type(rest(line, 1));
            case ":drop" -> drop(parts);
            case ":esc" -> key(256, 0);
            case ":screen" -> printFrame();
            case ":clickchat" -> clickChat((int) num(parts, 1));
            case ":inventory" -> minecraft.setScreen(new InventoryScreen(minecraft.player));
            case ":creative" -> creative(parts.length > 1 ? parts[1] : null);
            case ":advancement" -> advancement(parts, line);
            case ":join" -> join(arg(parts, 1));
            case ":leave" -> leave(arg(parts, 1));
            case ":as" -> as(arg(parts, 1), rest(line, 2));
            case ":time" -> time(num(parts, 1));
            case ":wait" -> waitFor((long) num(parts, 1));
            case ":quit" -> stop();
            case ":help" -> System.out.println(USAGE);
            default -> System.out.println(USAGE);
        }
    }

    /** The text after the first {@code n} words of the line (spaces inside kept). */
    private static String rest(String line, int n) {
        String s = line.stripLeading();
        for (int i = 0; i < n; i++) {
            int sp = s.indexOf(' ');
            if (sp < 0) {
                return "";
            }
            s = s.substring(sp + 1).stripLeading();
        }
        return s;
    }

    private static String arg(String[] parts, int i) {
        if (i >= parts.length) {
            throw new IllegalArgumentException("missing argument " + i + "; " + USAGE);
        }
        return parts[i];
    }

    private static double num(String[] parts, int i) {
        return Double.parseDouble(arg(parts, i));
    }

    private static double opt(String[] parts, int i, double def) {
        return i < parts.length ? Double.parseDouble(parts[i]) : def;
    }

    private void typeIntoChat(String line) {
        if (!(minecraft.screen instanceof ChatScreen)) {
            minecraft.setScreen(new ChatScreen(""));
        }
        type(line);
        pump();
        key(257, 0);
    }

    private void click(double x, double y, int button, int modifiers) {
        move(x, y);
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        minecraft.keyboardHandler.standInSetHeldModifiers(modifiers);
        // The game has drawn a frame before any click lands (hit areas recorded while drawing count).
        render();
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()) {
            screen.mouseClicked(x, y, button);
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y, button));
    }

    private void release(double x, double y, int button) {
        move(x, y);
        if (minecraft.screen != null) {
            // No MouseButtonReleased events are posted around this, unlike the game with NeoForge.
            minecraft.screen.mouseReleased(x, y, button);
        }
    }

    private void drag(double x, double y, double dx, double dy, int button) {
        mouseX = x;
        mouseY = y;
        if (minecraft.screen != null) {
            // The game also calls mouseMoved and posts MouseDragged events around a drag; here
            // only mouseDragged runs.
            minecraft.screen.mouseDragged(x, y, button, dx, dy);
        }
    }

    private void move(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (minecraft.screen != null) {
            minecraft.screen.mouseMoved(x, y);
        }
    }

    private void scroll(double x, double y, double dy, int modifiers) {
        move(x, y);
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        minecraft.keyboardHandler.standInSetHeldModifiers(modifiers);
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, x, y, dy)).isCanceled()) {
            // Horizontal scroll is always 0 and no MouseScrolled.Post event follows, unlike the
            // game.
            screen.mouseScrolled(x, y, 0, dy);
        }
    }

    private void key(int keyCode, int modifiers) {
        minecraft.keyboardHandler.standInSetHeldModifiers(modifiers);
        Screen screen = minecraft.screen;
        // Without a screen only three fixed key codes act, whereas the game matches its rebindable
        // key mappings and handles many more keys.
        if (screen == null) {
            // In game: T opens the chat, / opens it with a slash, E the inventory.
            if (keyCode == 84) {
                minecraft.setScreen(new ChatScreen(""));
            } else if (keyCode == 47) {
                minecraft.setScreen(new ChatScreen("/"));
            } else if (keyCode == 69) {
                minecraft.setScreen(new InventoryScreen(minecraft.player));
            }
            return;
        }
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode)).isCanceled()) {
            // The scan code is always 0 here, and no KeyPressed.Post or key-release handling
            // follows, unlike the game's keyboard handling with NeoForge.
            screen.keyPressed(keyCode, 0, modifiers);
        }
    }

    private void type(String text) {
        text.codePoints().forEach(cp -> {
            Screen screen = minecraft.screen;
            if (screen == null) {
                return;
            }
            if (Character.charCount(cp) == 1) {
                // Characters reach the screen with modifiers 0 and without the CharacterTyped
                // events the game posts with NeoForge.
                screen.charTyped((char) cp, 0);
            } else {
                for (char c : Character.toChars(cp)) {
                    screen.charTyped(c, 0);
                }
            }
        });
    }

    private void drop(String[] parts) {
        List<Path> paths = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            paths.add(Path.of(parts[i]).toAbsolutePath().normalize());
        }
        if (minecraft.screen != null && !paths.isEmpty()) {
            minecraft.screen.onFilesDrop(paths);
        }
    }

    /** Renders the current screen (or the HUD when none) once. */
    private GuiGraphics render() {
        GuiGraphics g = new GuiGraphics(minecraft);
        int mx = (int) mouseX;
        int my = (int) mouseY;
        Screen screen = minecraft.screen;
        if (screen == null) {
            minecraft.gui.render(g, 0.0F);
        } else {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mx, my)).isCanceled()) {
                screen.renderWithTooltip(g, mx, my, 0.0F);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mx, my));
        }
        return g;
    }

    /** Renders the current screen (or the HUD when none) once and prints its class and the visible texts. */
    private void printFrame() {
        GuiGraphics g = render();
        System.out.println("[screen] " + (minecraft.screen == null ? "HUD" : minecraft.screen.getClass().getName()));
        for (GuiGraphics.Drawn d : g.drawn()) {
            if (!d.visible()) {
                continue;
            }
            if (!d.kind().equals("image") && d.plainText().isBlank()) {
                continue;
            }
            switch (d.kind()) {
                case "text" -> System.out.println("  " + d.x() + "," + d.y() + " " + d.plainText());
                case "tooltip" -> System.out.println("  tooltip " + d.x() + "," + d.y() + " " + d.plainText());
                case "image" -> System.out.println("  image " + d.x() + "," + d.y() + " " + d.width() + "x" + d.height() + " " + d.text());
                default -> {
                }
            }
        }
        lastFrame = g;
    }

    private void clickChat(int n) {
        List<GuiMessage.Line> lines = minecraft.gui.getChat().standInTrimmedMessages();
        if (n < 1 || n > lines.size()) {
            System.out.println("[console] no chat line " + n + " (" + lines.size() + " lines)");
            return;
        }
        Style[] found = new Style[1];
        lines.get(n - 1).content().accept((index, style, cp) -> {
            if (style.getClickEvent() != null) {
                found[0] = style;
                return false;
            }
            return true;
        });
        if (found[0] == null) {
            System.out.println("[console] chat line " + n + " has no click event");
            return;
        }
        if (!(minecraft.screen instanceof ChatScreen)) {
            minecraft.setScreen(new ChatScreen(""));
        }
        minecraft.screen.handleComponentClicked(found[0]);
    }

    private void creative(String tabName) {
        if (tabName != null) {
            Optional<CreativeModeTab> tab = CreativeModeInventoryScreen.TABS.stream()
                    .filter(t -> t.getType().name().equalsIgnoreCase(tabName)).findFirst();
            if (tab.isEmpty()) {
                System.out.println("[console] no creative tab " + tabName + " (category, hotbar, search, inventory)");
                return;
            }
            CreativeModeInventoryScreen.standInSelectTab(tab.get());
        }
        minecraft.setScreen(new CreativeModeInventoryScreen(minecraft.player));
    }

    private void advancement(String[] parts, String line) {
        ResourceLocation id = ResourceLocation.parse(arg(parts, 1));
        AdvancementType type = AdvancementType.valueOf(arg(parts, 2).toUpperCase(Locale.ROOT));
        String title = rest(line, 3);
        if (title.isEmpty()) {
            throw new IllegalArgumentException("missing title; :advancement ID TYPE TITLE...");
        }
        DisplayInfo display = new DisplayInfo(Component.literal(title), type);
        AdvancementHolder holder = new AdvancementHolder(id, new Advancement(Optional.empty(), Optional.of(display)));
        AdvancementProgress progress = new AdvancementProgress();
        progress.setDone(true);
        minecraft.getConnection().getAdvancements().standInSetProgress(holder, progress);
        System.out.println("[console] advancement " + id + " (" + type.name().toLowerCase(Locale.ROOT) + ") done: " + title);
    }

    private void join(String name) {
        server.getPlayerList().join(name, false);
        System.out.println("[console] " + name + " joined");
    }

    private void leave(String name) {
        if (server.getPlayerList().leave(name) == null) {
            System.out.println("[console] no player " + name);
        } else {
            System.out.println("[console] " + name + " left");
        }
    }

    private void as(String name, String text) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            System.out.println("[console] no player " + name);
            return;
        }
        if (text.isEmpty()) {
            return;
        }
        server.execute(() -> server.handleChat(player, text));
    }

    private void time(double days) {
        server.overworld().setDayTime((long) (days * 24000L));
        syncTime();
        System.out.println("[console] day time " + server.overworld().getDayTime());
    }

    // ---- output capture -----------------------------------------------------------------------------------------

    private static synchronized void installTee() {
        if (tee == null) {
            tee = new Capture();
            System.setOut(new PrintStream(tee.stream(System.out), true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(tee.stream(System.err), true, StandardCharsets.UTF_8));
        }
    }

    /** Copies everything written to System.out / System.err to the original streams and, while capturing, to a buffer. */
    private static final class Capture {
        private ByteArrayOutputStream buffer;

        OutputStream stream(PrintStream original) {
            return new OutputStream() {
                @Override
                public void write(int b) {
                    original.write(b);
                    synchronized (Capture.this) {
                        if (buffer != null) {
                            buffer.write(b);
                        }
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    original.write(b, off, len);
                    synchronized (Capture.this) {
                        if (buffer != null) {
                            buffer.write(b, off, len);
                        }
                    }
                }

                @Override
                public void flush() {
                    original.flush();
                }
            };
        }

        synchronized void startCapture() {
            buffer = new ByteArrayOutputStream();
        }

        String endCapture() {
            System.out.flush();
            System.err.flush();
            synchronized (this) {
                String s = buffer == null ? "" : buffer.toString(StandardCharsets.UTF_8);
                buffer = null;
                return s;
            }
        }
    }
}
