// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: collects vertices in memory, uploads nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Each vertex keeps only position and UV as floats, and the vertex format is never consulted,
 * unlike the game's builder, which writes every element of its format into a byte buffer.
 */
public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();
    private boolean building = true;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        // x, y, z, u, v
        vertices.add(new float[] {x, y, z, 0, 0});
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        float[] c = current();
        c[3] = u;
        c[4] = v;
        return this;
    }

    private float[] current() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("Not building!");
        }
        return vertices.get(vertices.size() - 1);
    }

    public MeshData build() {
        building = false;
        return vertices.isEmpty() ? null : new MeshData(vertices);
    }

    public MeshData buildOrThrow() {
        MeshData data = build();
        if (data == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return data;
    }
}
