// Stand-in for net.neoforged.fml.ModContainer (NeoForge 21.1): one loaded mod, handed to its @Mod constructor.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInModLoader;

public class ModContainer {
    private final String modId;

    /** Stand-in only constructor. */
    public ModContainer(String modId) {
        this.modId = modId;
    }

    /** Registers the config as <modid>-<type>.toml and loads its values. */
    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        ModConfig config = new ModConfig(configSpec, this, this.modId + "-" + type.extension() + ".toml");
        // Even SERVER configs load here, while NeoForge loads them per world.
        config.load();
        StandInModLoader.addConfig(config);
    }
}
