// Stand-in for net.minecraft.nbt.ListTag (Minecraft 1.21.1): a list of NBT values of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    public ListTag() {
        this(new ArrayList<>(), Tag.TAG_END);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        this.type = this.list.isEmpty() ? Tag.TAG_END : this.list.get(0).getId();
        output.writeByte(this.type);
        output.writeInt(this.list.size());
        for (Tag tag : this.list) {
            tag.write(output);
        }
    }

    @Override
    public byte getId() {
        return Tag.TAG_LIST;
    }

    public int getElementType() {
        return this.type;
    }

    private boolean accepts(Tag tag) {
        if (tag.getId() == Tag.TAG_END) {
            return false;
        }
        if (this.type == Tag.TAG_END) {
            this.type = tag.getId();
            return true;
        }
        return this.type == tag.getId();
    }

    @Override
    public Tag get(int index) {
        return this.list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = this.get(index);
        if (!this.accepts(tag)) {
            throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.getId(), this.type));
        }
        this.list.set(index, tag);
        return old;
    }

    @Override
    public void add(int index, Tag tag) {
        if (!this.accepts(tag)) {
            throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.getId(), this.type));
        }
        this.list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = this.list.remove(index);
        if (this.list.isEmpty()) {
            this.type = Tag.TAG_END;
        }
        return old;
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public void clear() {
        this.list.clear();
        this.type = Tag.TAG_END;
    }

    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < this.list.size() && this.list.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    public String getString(int index) {
        if (index >= 0 && index < this.list.size()) {
            Tag tag = this.list.get(index);
            return tag.getId() == Tag.TAG_STRING ? tag.getAsString() : tag.toString();
        }
        return "";
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag tag : this.list) {
            copy.add(tag.copy());
        }
        return new ListTag(copy, this.type);
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < this.list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(this.list.get(i));
        }
        return sb.append(']').toString();
    }

    @Override
    public String toString() {
        return this.getAsString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag t && t.list.equals(this.list);
    }

    @Override
    public int hashCode() {
        return this.list.hashCode();
    }
}
