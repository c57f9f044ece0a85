// Stand-in for net.minecraft.world.level.Level (Minecraft 1.21.1): a world with its day time.
package net.minecraft.world.level;

public abstract class Level {
    private final boolean isClientSide;
    protected long dayTime;

    /** Stand-in only constructor. */
    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return this.isClientSide;
    }

    /** Ticks since the world began, 24000 per day. */
    public long getDayTime() {
        return this.dayTime;
    }
}
