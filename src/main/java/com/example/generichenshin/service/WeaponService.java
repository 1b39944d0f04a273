/*
 * Gives the weapon mapped to a form id at most once per belt serial. It scans the whole inventory
 * for a stack whose custom data holds the same serial, and adds a newly tagged stack only when
 * none is found. A player who drops or loses that weapon gets a new one on the next call with the
 * same serial.
 */
package com.example.generichenshin.service;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

/** Gives a form's weapon, tagged with the belt serial, once while the player still holds it. */
public final class WeaponService {
    private static final String SERIAL_TAG = "generic_henshin_weapon_serial";
    /** 形态 → 武器 */
    private static final Map<String, ResourceLocation> FORM_WEAPONS = Map.of(
            "kabuto", ResourceLocation.fromNamespaceAndPath("kamenridercraft", "kabuto_kunai"));

    private WeaponService() {}

    public static void giveFormWeapon(ServerPlayer player, String serial, String formId) {
        ResourceLocation id = FORM_WEAPONS.get(formId);
        // An unmapped form or a missing serial gives nothing.
        if (id == null || serial == null) return;
        Item weapon = BuiltInRegistries.ITEM.get(id);
        // The item registry returns air for an unregistered id, so an absent item mod gives
        // nothing.
        if (weapon == Items.AIR) return;
        Inventory inv = player.getInventory();
        // getContainerSize covers every inventory slot, so a tagged weapon in armor or offhand
        // slots also blocks a second copy.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (serial.equals(s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString(SERIAL_TAG))) return;
        }
        ItemStack stack = new ItemStack(weapon);
        CompoundTag tag = new CompoundTag();
        tag.putString(SERIAL_TAG, serial);
        // The tag holds only the serial; that same key is what the scan above matches.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        inv.add(stack);
    }
}
