// Stand-in for net.neoforged.fml.loading.FMLPaths (NeoForge 21.1): the game folder and folders under it.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Paths.get("").toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return this.relative.isEmpty() ? gameDir : gameDir.resolve(this.relative);
    }

    /** Stand-in only: sets the game folder (the launcher's --gameDir). */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
