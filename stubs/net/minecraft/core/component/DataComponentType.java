// Stand-in for Minecraft 1.21.1: the type of an item stack's data component.
package net.minecraft.core.component;

public interface DataComponentType<T> {}
