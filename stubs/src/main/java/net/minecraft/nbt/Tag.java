// Stand-in for net.minecraft.nbt.Tag (Minecraft 1.21.1): one NBT value, with the game's type ids.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    /**
     * Game ids 2, 3, 5, 7, 12 omitted.
     */
    byte TAG_BYTE = 1;
    byte TAG_LONG = 4;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    int TAG_ANY_NUMERIC = 99;

    /** Writes the payload only (no type id, no name), as NBT does. */
    void write(DataOutput output) throws IOException;

    byte getId();

    Tag copy();

    default String getAsString() {
        return this.toString();
    }
}
