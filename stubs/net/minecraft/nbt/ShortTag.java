// Stand-in for the host: a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements Tag {
    public byte getId() { return 2; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeShort(value); }
    public String toString() { return value + "s"; }
}
