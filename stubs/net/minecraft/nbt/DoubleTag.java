// Stand-in for the host: a double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements Tag {
    public byte getId() { return 6; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    public String toString() { return value + "d"; }
}
