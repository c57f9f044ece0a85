package org.obdavo.board;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.obdavo.board.sticker.StickerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common mod class; the payloads and server listeners register themselves through
 * {@code @EventBusSubscriber}.
 */
@Mod("board")
public class Board {
    /**
     * Also the namespace of every id() location and the logger name; the payload types spell
     * "board" out themselves, so the two must stay equal.
     */
    public static final String MODID = "board";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public Board(IEventBus modBus, ModContainer container) {
        // The sticker limits are per world, so they live in the server config.
        container.registerConfig(ModConfig.Type.SERVER, StickerConfig.SPEC);
    }

    /** A resource location in the mod's namespace. */
    public static ResourceLocation id(String path) {
        // For example, id("image/x") gives board:image/x.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
