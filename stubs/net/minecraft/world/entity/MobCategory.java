// Stand-in for Minecraft 1.21.1: the entity categories.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, MISC }
