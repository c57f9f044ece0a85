package org.obdavo.board.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
	/**
	 * Field names are the game's own names and must match the class exactly, or mixin
	 * application fails.
	 */
	@Accessor("leftPos")
	int board$getLeftPos();

	@Accessor("topPos")
	int board$getTopPos();

	@Accessor("imageWidth")
	int board$getImageWidth();
}
