// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.21.1): a player, identified by its
// GameProfile. The real class sits under LivingEntity/Entity; the stand-in keeps only what is called.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class Player {
    private final GameProfile gameProfile;

    /** Stand-in only constructor (the real one also takes the level and position). */
    protected Player(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    public UUID getUUID() {
        return this.gameProfile.getId();
    }

    public Component getName() {
        return Component.literal(this.gameProfile.getName());
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "['" + this.gameProfile.getName() + "']";
    }
}
