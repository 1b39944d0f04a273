// Stand-in for Minecraft 1.21.1: a tag of named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores only booleans and strings, unlike Minecraft's full NBT tag.
 */
public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();
    public void putBoolean(String key, boolean value) { tags.put(key, value); }
    public boolean getBoolean(String key) { return tags.get(key) instanceof Boolean b && b; }
    public void putString(String key, String value) { tags.put(key, value); }
    public String getString(String key) { return tags.get(key) instanceof String s ? s : ""; }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }
}
