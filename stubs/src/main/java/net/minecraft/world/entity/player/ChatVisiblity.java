// Stand-in for net.minecraft.world.entity.player.ChatVisiblity (Minecraft 1.21.1; the game's spelling): which
// chat lines are shown.
package net.minecraft.world.entity.player;

public enum ChatVisiblity {
    FULL,
    SYSTEM,
    HIDDEN
}
