// Stand-in for Minecraft 1.21.1: an item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    /**
     * Ignores the properties Minecraft applies.
     */
    public Item(Item.Properties properties) {}
    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
    public static class Properties {}
}
