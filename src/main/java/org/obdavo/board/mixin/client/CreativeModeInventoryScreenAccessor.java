package org.obdavo.board.mixin.client;

import net.minecraft.class_1761;
import net.minecraft.class_481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_481.class)
public interface CreativeModeInventoryScreenAccessor {
	/**
	 * The body only satisfies the compiler; Mixin replaces it, so reaching the throw means the
	 * accessor was not applied.
	 */
	@Accessor("field_2896")
	static class_1761 board$getSelectedTab() {
		throw new AssertionError();
	}
}
