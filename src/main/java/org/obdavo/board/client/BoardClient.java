/*
 * Client-only entry point for the "board" mod, which registers the client config, a setup listener
 * on the mod bus, and the two inventory-button listeners on the game event bus. Client setup
 * starts a background thread that loads the emoji registry and trims the sticker cache.
 */
package org.obdavo.board.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.obdavo.board.emoji.EmojiRegistry;
import org.obdavo.board.sticker.StickerLibrary;

@Mod(value = "board", dist = Dist.CLIENT)
public class BoardClient {

    public BoardClient(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        modBus.addListener(BoardClient::onClientSetup);
        NeoForge.EVENT_BUS.addListener(InventoryBoardButton::onScreenInit);
        NeoForge.EVENT_BUS.addListener(InventoryBoardButton::onScreenRender);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Loading happens on a separate thread so it stays off the main thread after
            // enqueueWork hands over.
            Thread t = new Thread(() -> {
                EmojiRegistry.get(); // load the emoji registry off the main thread
                StickerLibrary.trimCache(400);
            }, "board-expressions-init");
            // A daemon thread does not keep the JVM alive if the game exits while loading is still
            // running.
            t.setDaemon(true);
            t.start();
        });
    }
}
