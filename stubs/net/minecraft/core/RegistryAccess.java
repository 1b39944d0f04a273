// Stand-in for Minecraft 1.21.1: the server's data-driven registries (damage types), filled as data packs would.
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private static final Map<ResourceKey<?>, Object> VALUES = new ConcurrentHashMap<>();
    /** What a data pack's entry does: makes the value known to every level's lookups. */
    public static <T> void register(ResourceKey<T> key, T value) {
        VALUES.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registry) {
        return key -> {
            Object value = VALUES.get(key);
            if (value == null) throw new IllegalStateException("Missing element " + key);
            return new Holder.Reference<>(key, (T) value);
        };
    }
}
