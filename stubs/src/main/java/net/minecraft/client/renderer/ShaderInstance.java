// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: a named shader that compiles and draws nothing.
package net.minecraft.client.renderer;

public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void close() {
    }
}
