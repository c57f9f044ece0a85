/*
 * Mixin accessor that reads the creative inventory screen's static selected tab.
 */
package org.obdavo.board.mixin.client;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeModeInventoryScreenAccessor {
	@Accessor("selectedTab")
	static CreativeModeTab board$getSelectedTab() {
		// Mixin replaces this body when it applies the accessor, so the throw runs only if the
		// mixin was never applied.
		throw new AssertionError();
	}
}
