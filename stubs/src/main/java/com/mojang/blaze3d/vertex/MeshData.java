// Stand-in for Minecraft's com.mojang.blaze3d.vertex.MeshData: the finished vertices of one BufferBuilder.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final List<float[]> vertices;

    MeshData(List<float[]> vertices) {
        this.vertices = vertices;
    }

    /** Stand-in only: the bounds {minX, minY, maxX, maxY} of the vertex positions (already in screen space). */
    public float[] standInBounds() {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (float[] v : vertices) {
            b[0] = Math.min(b[0], v[0]);
            b[1] = Math.min(b[1], v[1]);
            b[2] = Math.max(b[2], v[0]);
            b[3] = Math.max(b[3], v[1]);
        }
        return b;
    }

    /**
     * Frees nothing, unlike the game's, which releases its buffers.
     */
    @Override
    public void close() {
    }
}
