// Stand-in for net.minecraft.server.players.PlayerList (Minecraft 1.21.1): the players on the server.
// join/leave are stand-in only (the real ones come from network logins).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** Stand-in only constructor. */
    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Stand-in only: a player named NAME (offline UUID) logs in, with the local client or with none. */
    public ServerPlayer join(String name, boolean withClient) {
        if (this.getPlayerByName(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        ServerPlayer player = new ServerPlayer(this.server, this.server.overworld(), profile);
        player.connection = new ServerGamePacketListenerImpl(this.server, player, withClient);
        this.players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Stand-in only: the player named NAME logs out; null when no such player is online. */
    public ServerPlayer leave(String name) {
        ServerPlayer player = this.getPlayerByName(name);
        if (player != null) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            this.players.remove(player);
        }
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : this.players) {
            if (p.getUUID().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : this.players) {
            if (p.getGameProfile().getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** To the console and every player. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        this.server.sendSystemMessage(message);
        for (ServerPlayer p : this.players) {
            p.sendSystemMessage(message, overlay);
        }
    }
}
