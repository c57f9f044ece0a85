// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.21.1): the server's world; its day time
// advances by one every server tick.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** Stand-in only constructor. */
    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    public void tick() {
        // This ignores the daylight-cycle game rule, which Minecraft checks.
        this.dayTime++;
    }
}
