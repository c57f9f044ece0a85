// Stand-in for net.minecraft.network.RegistryFriendlyByteBuf (Minecraft 1.21.1): the buffer payload codecs
// are run over. The real one also carries the registries; the stand-in has none.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /** Stand-in only: the real constructor also takes a RegistryAccess. */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
