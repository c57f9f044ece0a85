package org.obdavo.board.mixin.client;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {
	/**
	 * Field names are the intermediary names and must match the mapped class exactly, or mixin
	 * application fails.
	 */
	@Accessor("field_2776")
	int board$getLeftPos();

	@Accessor("field_2800")
	int board$getTopPos();

	@Accessor("field_2792")
	int board$getImageWidth();
}
