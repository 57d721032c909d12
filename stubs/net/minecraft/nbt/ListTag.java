// Stand-in for the host: an NBT list; its element type is that of its first element.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getId() {
        return 9;
    }

    public byte elementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : this)
            copy.add(tag.m_6426_());
        return copy;
    }

    /** The compound at that index, or a new empty one when there is none. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(size());
        for (Tag tag : this)
            tag.write(out);
    }
}
