package org.obdavo.board.Network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * A new post. imageId is "none" or the post's image ids joined by ","; it travels as one string.
 */
public record C2SInputPayload(long day, String text, UUID id, String imageId) implements CustomPacketPayload {
    /**
     * Namespace spelled out as "board"; it must equal Board.MODID on both sides.
     */
    public static final Type<C2SInputPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("board", "c2s_input"));

    /**
     * The field order is day, text, id, imageId on both sides; the strings use the default limit.
     */
    public static final StreamCodec<FriendlyByteBuf, C2SInputPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeLong(payload.day());
                buf.writeUtf(payload.text());
                buf.writeUUID(payload.id());
                // All image ids share this one string, so the default readUtf limit also bounds
                // the joined id list.
                buf.writeUtf(payload.imageId());
            },
            buf -> new C2SInputPayload(buf.readLong(), buf.readUtf(), buf.readUUID(), buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
