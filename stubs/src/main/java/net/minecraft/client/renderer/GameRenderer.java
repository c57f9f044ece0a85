// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: only the shader getters the mod names.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance();

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX;
    }

}
