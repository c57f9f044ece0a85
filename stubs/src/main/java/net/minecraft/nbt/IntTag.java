// Stand-in for net.minecraft.nbt.IntTag (Minecraft 1.21.1): a int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(this.data);
    }

    @Override
    public byte getId() {
        return Tag.TAG_INT;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public long getAsLong() {
        return (long) this.data;
    }

    @Override
    public byte getAsByte() {
        return (byte) this.data;
    }

    @Override
    public String getAsString() {
        return this.data + "";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntTag t && t.data == this.data;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.data);
    }
}
