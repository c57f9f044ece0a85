package org.obdavo.board.commands;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Network.C2SRequestFeedPayload;
import org.obdavo.board.Network.C2SRequestProfilePayload;

/**
 * The client command /board, and the entry point every board button uses.
 */
@EventBusSubscriber(modid = "board", value = Dist.CLIENT)
public final class BoardCommand {

    private BoardCommand() {}

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("board").executes(ctx -> {
            openBoard();
            // Brigadier counts a return of 1 as one success.
            return 1;
        }));
    }

    /**
     * Asks for the own profile and the feed; the feed answer opens the FeedScreen. The profile is
     * asked first so the own avatar is known when the feed opens.
     */
    public static void openBoard() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is no connection to send on, so nothing is asked and no screen
        // opens.
        if (mc.player == null) return;
        PacketDistributor.sendToServer(new C2SRequestProfilePayload(mc.player.getUUID()));
        PacketDistributor.sendToServer(new C2SRequestFeedPayload());
    }
}
