// Stand-in for net.neoforged.fml.config.ModConfig (NeoForge 21.1): one registered config file of a mod.
// The stand-in reads <gameDir>/config/<modid>-<type>.toml (written with the defaults when missing).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

public class ModConfig {
    private final IConfigSpec spec;
    private final String fileName;

    /** Stand-in only constructor. */
    public ModConfig(IConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() {
        return this.spec;
    }

    /**
     * Every type resolves under the config folder here, SERVER included; NeoForge instead keeps
     * SERVER configs in the world's serverconfig folder and loads them only when a world opens.
     */
    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(this.fileName);
    }

    /** Stand-in only: (re)loads the values from the file, or writes the defaults when there is none. */
    public void load() {
        Path file = this.getFullPath();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                CommentedConfig parsed = TomlFormat.instance().createParser().parse(reader);
                this.spec.standInLoad(parsed);
                return;
            } catch (Exception e) {
                System.err.println("[config] could not read " + file + ", using defaults: " + e.getMessage());
            }
        } else {
            try {
                Files.createDirectories(file.getParent());
                TomlFormat.instance().createWriter().write(this.spec.standInDefaults(), file.toFile(), WritingMode.REPLACE);
            } catch (Exception e) {
                System.err.println("[config] could not write " + file + ": " + e.getMessage());
            }
        }
        this.spec.standInLoad(null);
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
