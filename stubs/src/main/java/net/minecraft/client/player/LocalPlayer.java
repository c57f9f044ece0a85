// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player with its connection;
// messages shown to it go to the chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    /** Stand-in only constructor (the game's also takes stats and recipe book). */
    public LocalPlayer(Minecraft minecraft, ClientPacketListener connection) {
        super(connection.getLocalGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void sendSystemMessage(Component component) {
        minecraft.gui.getChat().addMessage(component);
    }
}
