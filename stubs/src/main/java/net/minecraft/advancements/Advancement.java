// Stand-in for net.minecraft.advancements.Advancement (Minecraft 1.21.1): an advancement's definition.
// The real record also has rewards, criteria and requirements.
package net.minecraft.advancements;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display) {
}
