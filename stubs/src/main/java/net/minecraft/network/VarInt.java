// Stand-in for net.minecraft.network.VarInt (Minecraft 1.21.1): the variable-length int used on the wire.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

public class VarInt {
    private static final int MAX_VARINT_SIZE = 5;

    public static int read(ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            // Throws on a continued fifth byte; Minecraft first reads a sixth byte, then throws.
            if (shift > 7 * MAX_VARINT_SIZE - 1 && (b & 0x80) != 0) {
                throw new DecoderException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
