// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader: draws nothing (no pixels in the stand-in); records the
// quads' bounds and texture on the GuiGraphics being rendered.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class BufferUploader {
    private BufferUploader() {
    }

    /** Draws nothing; the quads are recorded as an image draw of the bound texture on the frame being built. */
    public static void drawWithShader(MeshData meshData) {
        GuiGraphics frame = GuiGraphics.standInCurrent();
        if (frame != null) {
            float[] b = meshData.standInBounds();
            ResourceLocation texture = RenderSystem.standInShaderTexture(0);
            frame.standInRecordAbsolute("image", b[0], b[1], b[2] - b[0], b[3] - b[1], String.valueOf(texture));
        }
        meshData.close();
    }
}
