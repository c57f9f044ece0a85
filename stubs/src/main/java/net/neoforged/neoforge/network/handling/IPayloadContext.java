// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext (NeoForge 21.1): what a payload handler
// gets besides the payload: the player, the direction, and the receiving side's main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Serverbound: the sending ServerPlayer; clientbound: the client's own player. */
    Player player();

    PacketFlow flow();

    /** Runs the work on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
