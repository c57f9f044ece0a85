// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers: the HUD layer names the mod uses.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    /**
     * Only CHAT here; NeoForge names every vanilla layer.
     */
    public static final ResourceLocation CHAT = ResourceLocation.withDefaultNamespace("chat");

    private VanillaGuiLayers() {
    }
}
