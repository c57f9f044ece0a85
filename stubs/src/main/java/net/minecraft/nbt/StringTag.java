// Stand-in for net.minecraft.nbt.StringTag (Minecraft 1.21.1): a string NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        Objects.requireNonNull(data, "Null string not allowed");
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(this.data);
    }

    @Override
    public byte getId() {
        return Tag.TAG_STRING;
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return this.data;
    }

    @Override
    public String toString() {
        // The game picks the quote character from the text, so a"b prints as 'a"b' with single
        // quotes; this stub always uses double quotes and escapes inner ones, giving "a\"b".
        return "\"" + this.data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag t && t.data.equals(this.data);
    }

    @Override
    public int hashCode() {
        return this.data.hashCode();
    }
}
