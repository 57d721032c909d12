// Stand-in for the host: the values of a registry, numbered in the order they were added.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class IdMapper<T> {
    private final List<T> byId = new ArrayList<>();

    public void add(T value) {
        byId.add(value);
    }

    public List<T> values() {
        return byId;
    }
}
