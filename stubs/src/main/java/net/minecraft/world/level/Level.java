// Stand-in for net.minecraft.world.level.Level (Minecraft 1.21.1): a world with its day time.
package net.minecraft.world.level;

public abstract class Level {
    protected long dayTime;

    /** Ticks since the world began, 24000 per day. */
    public long getDayTime() {
        return this.dayTime;
    }
}
