// Stand-in for the host's DataFixerUpper: builds and reads one serialized form (NbtOps gives tags).
package com.mojang.serialization;

import java.util.List;

public interface DynamicOps<T> {
    T createMap(List<String> keys, List<T> values);

    T get(T map, String key);

    T createString(String value);

    String getStringValue(T value);

    T createList(List<T> values);

    List<T> getList(T list);

    T createLongArray(long[] values);

    long[] getLongArray(T value);
}
