// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: draws nothing (no pixels in the stand-in); it only
// remembers the bound shader textures so quads drawn by hand can be recorded as images.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    private RenderSystem() {
    }

    /** Stand-in only: the texture last bound to a shader unit (the launcher's frame records quads drawn with it). */
    public static ResourceLocation standInShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) {
            SHADER_TEXTURES[unit] = texture;
        }
    }

    /**
     * The colour is dropped; the game keeps it for later shader draws.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
