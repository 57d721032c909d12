// Stand-in for the host: the game rules (the boolean ones the mod changes).
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    /** Natural regeneration (on by default). */
    public static final Key<BooleanValue> f_46139_ = new Key<>("naturalRegeneration", true);
    /** Keep inventory on death (off by default). */
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);
    /** Mob spawning (on by default). */
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Key<BooleanValue> key : java.util.List.of(f_46139_, f_46133_, f_46134_))
            rules.put(key, new BooleanValue(key.defaultValue));
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.get(key);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        rules.forEach((key, value) -> out.append(out.length() == 0 ? "" : ", ").append(key.name).append('=').append(value));
        return out.toString();
    }

    public static final class Key<T extends Value<T>> {
        private final String name;
        private final boolean defaultValue;

        private Key(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean m_46223_() {
            return value;
        }

        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }
}
