// Stand-in for the host: the 16x16x16 values of a section, as a palette and an index per value.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.IdMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PalettedContainer<T> {
    private static final int SIZE = 4096;
    private final List<T> palette = new ArrayList<>();
    /** Palette index of each value, or null while the whole section holds palette entry 0. */
    private short[] data;

    public PalettedContainer(T fill) {
        palette.add(fill);
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    public T m_63087_(int x, int y, int z) {
        return palette.get(data == null ? 0 : data[index(x, y, z)]);
    }

    public void set(int x, int y, int z, T value) {
        int id = palette.indexOf(value);
        if (id < 0) {
            id = palette.size();
            palette.add(value);
        }
        if (data == null) {
            if (id == 0)
                return;
            data = new short[SIZE];
        }
        data[index(x, y, z)] = (short) id;
    }

    public PalettedContainer<T> m_199931_() {
        PalettedContainer<T> copy = new PalettedContainer<>(palette.get(0));
        copy.palette.addAll(palette.subList(1, palette.size()));
        copy.data = data == null ? null : data.clone();
        return copy;
    }

    /**
     * Writes {palette: [values], data: [packed indexes]} (data left out for a single value); each
     * index takes the fewest bits that hold the palette size, packed into longs.
     */
    public static <T> Codec<PalettedContainer<T>> m_238371_(IdMapper<T> registry, Codec<T> codec, Strategy strategy,
            T defaultValue) {
        return new Codec<>() {
            @Override
            public <O> DataResult<O> encodeStart(DynamicOps<O> ops, PalettedContainer<T> input) {
                List<O> entries = new ArrayList<>();
                for (T value : input.palette) {
                    var result = codec.encodeStart(ops, value).resultOrPartial(e -> {});
                    if (result.isEmpty())
                        return DataResult.error("Cannot encode palette entry " + value);
                    entries.add(result.get());
                }
                List<String> keys = new ArrayList<>(List.of("palette"));
                List<O> values = new ArrayList<>(List.of(ops.createList(entries)));
                if (input.data != null) {
                    keys.add("data");
                    values.add(ops.createLongArray(pack(input.data, bits(input.palette.size()))));
                }
                return DataResult.success(ops.createMap(keys, values));
            }

            @Override
            public <O> DataResult<PalettedContainer<T>> parse(DynamicOps<O> ops, O input) {
                List<O> entries = ops.getList(ops.get(input, "palette"));
                if (entries == null || entries.isEmpty())
                    return DataResult.error("Missing palette");
                List<T> palette = new ArrayList<>();
                for (O entry : entries) {
                    var value = codec.parse(ops, entry).resultOrPartial(e -> {});
                    if (value.isEmpty())
                        return DataResult.error("Bad palette entry " + entry);
                    palette.add(value.get());
                }
                PalettedContainer<T> container = new PalettedContainer<>(palette.get(0));
                container.palette.addAll(palette.subList(1, palette.size()));
                O packed = ops.get(input, "data");
                if (packed != null) {
                    long[] longs = ops.getLongArray(packed);
                    int bits = bits(palette.size());
                    if (longs == null || longs.length != (SIZE + 64 / bits - 1) / (64 / bits))
                        return DataResult.error("Bad data length");
                    container.data = unpack(longs, bits, palette.size());
                    if (container.data == null)
                        return DataResult.error("Palette index out of range");
                }
                return DataResult.success(container);
            }
        };
    }

    private static int bits(int paletteSize) {
        return Math.max(1, 32 - Integer.numberOfLeadingZeros(paletteSize - 1));
    }

    private static long[] pack(short[] data, int bits) {
        int perLong = 64 / bits;
        long[] longs = new long[(SIZE + perLong - 1) / perLong];
        for (int i = 0; i < SIZE; i++)
            longs[i / perLong] |= (long) data[i] << (bits * (i % perLong));
        return longs;
    }

    private static short[] unpack(long[] longs, int bits, int paletteSize) {
        int perLong = 64 / bits;
        short[] data = new short[SIZE];
        for (int i = 0; i < SIZE; i++) {
            data[i] = (short) ((longs[i / perLong] >>> (bits * (i % perLong))) & ((1L << bits) - 1));
            if (data[i] >= paletteSize)
                return null;
        }
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PalettedContainer<?> other))
            return false;
        for (int i = 0; i < SIZE; i++)
            if (!m_63087_(i & 15, i >> 8, (i >> 4) & 15).equals(other.m_63087_(i & 15, i >> 8, (i >> 4) & 15)))
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data) + palette.get(0).hashCode();
    }

    /** How a container is laid out; the stand-in has one for block states. */
    public static final class Strategy {
        public static final Strategy f_188137_ = new Strategy();

        private Strategy() {
        }
    }
}
