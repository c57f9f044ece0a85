// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's world; its day time follows the
// server's (the launcher syncs it after each command and tick).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public void setDayTime(long time) {
        this.dayTime = time;
    }
}
