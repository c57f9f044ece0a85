// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft 1.21.1): a map of named NBT values.
// Only what the mod and the stand-in call; getters return the game's defaults when a key is absent
// or holds another type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.UUIDUtil;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    public CompoundTag() {
        // The game's no-argument constructor backs the map with a HashMap, so key order there is
        // unspecified; this stub uses a LinkedHashMap, so write, copy and getAsString all follow
        // insertion order (copy at 124 keeps that order too).
        this(new LinkedHashMap<>());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> e : this.tags.entrySet()) {
            output.writeByte(e.getValue().getId());
            output.writeUTF(e.getKey());
            e.getValue().write(output);
        }
        output.writeByte(Tag.TAG_END);
    }

    @Override
    public byte getId() {
        return Tag.TAG_COMPOUND;
    }

    public Tag put(String key, Tag value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return this.tags.put(key, value);
    }

    public byte getTagType(String key) {
        Tag tag = this.tags.get(key);
        return tag == null ? Tag.TAG_END : tag.getId();
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        int actual = this.getTagType(key);
        if (actual == type) {
            return true;
        }
        return type == Tag.TAG_ANY_NUMERIC && actual >= Tag.TAG_BYTE && actual <= Tag.TAG_DOUBLE;
    }

    public void putLong(String key, long value) {
        this.tags.put(key, LongTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        this.tags.put(key, ByteTag.valueOf(value));
    }

    public void putString(String key, String value) {
        this.tags.put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        this.tags.put(key, new IntArrayTag(value));
    }

    public void putUUID(String key, UUID value) {
        this.tags.put(key, new IntArrayTag(UUIDUtil.uuidToIntArray(value)));
    }

    /** Like the game: the key must hold an int array of length 4. */
    public UUID getUUID(String key) {
        return UUIDUtil.uuidFromIntArray(this.getIntArray(key));
    }

    private NumericTag numeric(String key) {
        return this.tags.get(key) instanceof NumericTag n ? n : null;
    }

    public long getLong(String key) {
        NumericTag n = this.numeric(key);
        return n == null ? 0L : n.getAsLong();
    }

    public boolean getBoolean(String key) {
        NumericTag n = this.numeric(key);
        return n != null && n.getAsByte() != 0;
    }

    public String getString(String key) {
        return this.tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return this.tags.get(key) instanceof IntArrayTag a ? a.getAsArray() : new int[0];
    }

    /** The list under the key when its elements have the given type (or it is empty); else a new empty list. */
    public ListTag getList(String key, int type) {
        if (this.tags.get(key) instanceof ListTag list) {
            if (!list.isEmpty() && list.getElementType() != type) {
                return new ListTag();
            }
            return list;
        }
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        this.tags.forEach((k, v) -> copy.put(k, v.copy()));
        return new CompoundTag(copy);
    }

    @Override
    public String getAsString() {
        // The game builds this text with its SNBT visitor, which sorts the keys and quotes any key
        // that is not a plain word; this stub writes keys unsorted and unquoted, in map order.
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : this.tags.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override
    public String toString() {
        return this.getAsString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag t && t.tags.equals(this.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }
}
