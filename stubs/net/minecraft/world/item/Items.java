// Stand-in for Minecraft 1.21.1: the vanilla items the mod reads.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
}
