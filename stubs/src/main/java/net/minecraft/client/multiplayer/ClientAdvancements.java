// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientAdvancements: the advancement progress the client
// knows, in the private field progress (read by the mod by reflection).
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;

public class ClientAdvancements {
    private final Minecraft minecraft;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public ClientAdvancements(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Stand-in only (the game fills this from the server's advancement packets). */
    public void standInSetProgress(AdvancementHolder holder, AdvancementProgress advancementProgress) {
        progress.put(holder, advancementProgress);
    }
}
