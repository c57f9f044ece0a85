// Stand-in for net.neoforged.fml.config.IConfigSpec (NeoForge 21.1): a config's specification.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** Stand-in only: takes the values from a parsed file (null: all defaults); wrong or out-of-range values get their default. */
    void standInLoad(UnmodifiableConfig config);

    /** Stand-in only: the default values with their comments, written when the file is missing. */
    CommentedConfig standInDefaults();
}
