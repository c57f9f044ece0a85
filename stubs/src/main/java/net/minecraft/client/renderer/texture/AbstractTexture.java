// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: filter flags only, no GPU texture.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    protected boolean blur;
    protected boolean mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    /**
     * Releases nothing here, unlike the game's, which frees its GPU texture id.
     */
    @Override
    public void close() {
    }
}
