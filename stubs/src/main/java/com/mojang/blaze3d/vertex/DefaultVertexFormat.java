// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat: the formats the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");

    private DefaultVertexFormat() {
    }
}
