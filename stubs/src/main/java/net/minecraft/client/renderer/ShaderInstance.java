// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: a shader that compiles and draws nothing.
package net.minecraft.client.renderer;

public class ShaderInstance implements AutoCloseable {
    /**
     * Releases nothing here, unlike the game's, which frees its GL program.
     */
    @Override
    public void close() {
    }
}
