// Stand-in for net.minecraft.network.codec.ByteBufCodecs (Minecraft 1.21.1): the basic stream codecs.
// Only what the mod and the stand-in call.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.EncoderException;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);

    static StreamCodec<ByteBuf, String> stringUtf8(final int maxLength) {
        return StreamCodec.of(
                (buf, value) -> Utf8String.write(buf, value, maxLength),
                buf -> Utf8String.read(buf, maxLength));
    }

    static StreamCodec<ByteBuf, byte[]> byteArray(final int maxSize) {
        return StreamCodec.of(
                (buf, value) -> {
                    if (value.length > maxSize) {
                        throw new EncoderException("ByteArray with size " + value.length + " is bigger than allowed " + maxSize);
                    }
                    FriendlyByteBuf.writeByteArray(buf, value);
                },
                buf -> FriendlyByteBuf.readByteArray(buf, maxSize));
    }
}
