// Stand-in for net.minecraft.network.protocol.PacketFlow (Minecraft 1.21.1): the direction of a packet.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND;

    public boolean isClientbound() {
        return this == CLIENTBOUND;
    }
}
