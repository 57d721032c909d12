// Stand-in for the host: a long-array NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record LongArrayTag(long[] value) implements Tag {
    public byte getId() { return 12; }
    public Tag m_6426_() { return new LongArrayTag(value.clone()); }
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value)
            out.writeLong(v);
    }
    /**
     * Prints "1, 2" with no L suffixes; the game prints [L;1L,2L].
     */
    public String toString() { return "[L;" + Arrays.toString(value).replaceAll("[\\[\\]]", "") + "]"; }
}
