// Stand-in for the host: reads and writes gzip-compressed NBT files.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void m_128947_(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        out.writeByte(tag.getId());
        out.writeUTF("");
        tag.write(out);
        out.flush();
        out.close();
    }

    public static CompoundTag m_128939_(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        if (in.readByte() != 10)
            throw new IOException("Root tag must be a compound tag");
        in.readUTF();
        return (CompoundTag) read((byte) 10, in);
    }

    private static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 2: return new ShortTag(in.readShort());
            case 3: return new IntTag(in.readInt());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++)
                    list.add(read(elementType, in));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte childType;
                while ((childType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.m_128365_(key, read(childType, in));
                }
                return compound;
            }
            case 12: {
                long[] values = new long[in.readInt()];
                for (int i = 0; i < values.length; i++)
                    values[i] = in.readLong();
                return new LongArrayTag(values);
            }
            // Long, float, byte-array and int-array tags (ids 4, 5, 7, 11) throw here; the game
            // reads all of them.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
