// Stand-in for the host: the serialized form that codecs build as NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    private NbtOps() {
    }

    public Tag createMap(List<String> keys, List<Tag> values) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < keys.size(); i++)
            tag.m_128365_(keys.get(i), values.get(i));
        return tag;
    }

    public Tag get(Tag map, String key) {
        return map instanceof CompoundTag compound ? compound.get(key) : null;
    }

    public Tag createString(String value) {
        return new StringTag(value);
    }

    public String getStringValue(Tag value) {
        // A non-string gives null here; the game's NbtOps returns an error result instead.
        return value instanceof StringTag s ? s.value() : null;
    }

    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    public List<Tag> getList(Tag list) {
        return list instanceof ListTag l ? new ArrayList<>(l) : null;
    }

    public Tag createLongArray(long[] values) {
        return new LongArrayTag(values);
    }

    public long[] getLongArray(Tag value) {
        return value instanceof LongArrayTag l ? l.value() : null;
    }
}
