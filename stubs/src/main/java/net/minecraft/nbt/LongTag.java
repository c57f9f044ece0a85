// Stand-in for net.minecraft.nbt.LongTag (Minecraft 1.21.1): a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        // Unlike the game, which hands out cached instances for values from -128 to 1024, this
        // stub makes a new tag on every call, so two tags of equal value are never the same
        // object.
        return new LongTag(data);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(this.data);
    }

    @Override
    public byte getId() {
        return Tag.TAG_LONG;
    }

    @Override
    public LongTag copy() {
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
        return this.data + "L";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongTag t && t.data == this.data;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.data);
    }
}
