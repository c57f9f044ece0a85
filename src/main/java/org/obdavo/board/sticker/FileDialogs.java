package org.obdavo.board.sticker;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;

import org.obdavo.board.Board;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** Native open-file dialogs via TinyFileDialogs. */
public final class FileDialogs {

    private FileDialogs() {}

    /**
     * Asks the OS for one image file and hands it to {@code onPicked} on
     * the client thread (or never, if cancelled). On macOS the dialog runs
     * on the calling thread, elsewhere on a daemon thread.
     */
    public static void pickImage(String title, Consumer<Path> onPicked) {
        Runnable job = () -> {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // The buffer holds exactly five filter patterns; flip sets the limit so the native
                // call sees only those five.
                PointerBuffer filters = stack.mallocPointer(5);
                filters.put(stack.UTF8("*.png"))
                        .put(stack.UTF8("*.jpg"))
                        .put(stack.UTF8("*.jpeg"))
                        .put(stack.UTF8("*.gif"))
                        .put(stack.UTF8("*.bmp"));
                filters.flip();

                // The last argument false allows a single selection only, but the result is still
                // split below in case of '|'.
                String result = TinyFileDialogs.tinyfd_openFileDialog(title, null, filters, "Images", false);
                if (result == null || result.isBlank()) {
                    return;
                }
                // multiple selections are '|'-separated; take the first
                Path p = Path.of(result.split("\\|")[0]);
                // The callback is handed to the client thread because the dialog may be running on
                // a background thread.
                Minecraft.getInstance().execute(() -> onPicked.accept(p));
            } catch (Throwable err) {
                Board.LOGGER.error("File dialog failed", err);
            }
        };
        // On macOS, native dialogs must be opened from the calling thread, so the job runs inline
        // and blocks.
        if (Util.getPlatform() == Util.OS.OSX) {
            job.run();
            return;
        }
        Thread t = new Thread(job, "board-filedialog");
        // A daemon thread means an open dialog does not keep the JVM alive on exit.
        t.setDaemon(true);
        t.start();
    }
}
