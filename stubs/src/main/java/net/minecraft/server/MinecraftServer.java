// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.21.1): the integrated server, run on the
// console thread. Work handed to execute() waits in a queue until runQueuedTasks() or a tick runs it.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    /** Bound for one runQueuedTasks call, so work that keeps queueing work cannot hang the console. */
    private static final int MAX_TASKS_PER_RUN = 100_000;

    private final Path worldPath;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private volatile boolean running = true;

    /** Stand-in only constructor: the world folder is gameDir/saves/world. */
    public MinecraftServer(Path gameDir) {
        this.worldPath = gameDir.toAbsolutePath().normalize().resolve("saves").resolve("world");
        try {
            Files.createDirectories(this.worldPath);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the world folder " + this.worldPath, e);
        }
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
        NetworkRegistry.setServer(this);
    }

    public Path getWorldPath(LevelResource resource) {
        return this.worldPath.resolve(resource.getId()).normalize();
    }

    public ServerLevel overworld() {
        return this.overworld;
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    /** Queues the work for the server thread. */
    @Override
    public void execute(Runnable task) {
        // This stub always queues, even on the server thread; Minecraft runs the task at once when
        // already on its thread.
        this.tasks.add(task);
    }

    /** Stand-in only: runs queued work (including work queued meanwhile) until the queue is empty; the count run. */
    public int runQueuedTasks() {
        int n = 0;
        Runnable task;
        while (n < MAX_TASKS_PER_RUN && (task = this.tasks.poll()) != null) {
            n++;
            try {
                task.run();
            } catch (Throwable t) {
                LOGGER.error("Error executing task on Server", t);
            }
        }
        return n;
    }

    /** Stand-in only: whether work is waiting. */
    public boolean hasQueuedTasks() {
        return !this.tasks.isEmpty();
    }

    /** One server tick: queued work, then the world (day time +1). */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is ignored in this stub, unlike Minecraft, which passes it on to the world
        // tick.
        this.tickCount++;
        this.runQueuedTasks();
        this.overworld.tick();
    }

    /** Stand-in only: one tick with time to spare. */
    public void tickServer() {
        this.tickServer(() -> true);
    }

    /** Prints "[server] text" to the console. */
    public void sendSystemMessage(Component message) {
        // This goes to standard output; Minecraft writes it to its server log.
        System.out.println("[server] " + message.getString());
    }

    /** Stand-in only: a chat line from the player; everyone gets "<name> text". */
    public void handleChat(ServerPlayer sender, String text) {
        Component line = Component.literal("<" + sender.getGameProfile().getName() + "> " + text);
        this.playerList.broadcastSystemMessage(line, false);
    }

    /** Stand-in only: logs every player out, runs what is queued, then posts ServerStoppedEvent. */
    public void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
        for (ServerPlayer p : this.playerList.getPlayers()) {
            this.playerList.leave(p.getGameProfile().getName());
        }
        this.runQueuedTasks();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        NetworkRegistry.setServer(null);
    }
}
