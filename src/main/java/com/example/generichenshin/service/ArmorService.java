/*
 * Dresses the player in the pieces from KrcCompat.getArmorPieces, putting element i into SLOTS[i].
 * summonArmor creates new stacks and first moves anything already worn into the inventory.
 * equipFromInventory takes the pieces from main inventory slots and swaps them with what is worn.
 * It checks every piece before moving any, so a missing piece leaves the player unchanged. Both
 * return null on success and a chat message otherwise.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.compat.KrcCompat;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Puts a belt's rider armor (head, chest, legs) on the player. Null means success. */
public final class ArmorService {
    /**
     * Must follow getArmorPieces' order: helmet, chestplate, leggings.
     */
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS};
    private static final Component NO_ARMOR = Component.literal("This belt has no rider armor.");

    private ArmorService() {}

    /** 召唤新装甲；原有装备放回背包。 */
    public static Component summonArmor(ServerPlayer player, Item belt) {
        List<Item> pieces = KrcCompat.getArmorPieces(belt);
        // For a non-belt the list is empty, so nothing changes and NO_ARMOR is returned.
        for (int i = 0; i < pieces.size(); i++) {
            // The worn stack goes into the inventory before the slot is overwritten.
            if (!player.getItemBySlot(SLOTS[i]).isEmpty()) player.getInventory().add(player.getItemBySlot(SLOTS[i]));
            player.setItemSlot(SLOTS[i], new ItemStack(pieces.get(i)));
        }
        return pieces.isEmpty() ? NO_ARMOR : null;
    }

    /** 从背包穿上装甲；缺少任一部件时不做改动并返回提示。 */
    public static Component equipFromInventory(ServerPlayer player, Item belt) {
        List<Item> pieces = KrcCompat.getArmorPieces(belt);
        if (pieces.isEmpty()) return NO_ARMOR;
        Inventory inv = player.getInventory();
        int[] from = new int[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            // −1 means the piece is already worn, −2 means it was not found, and any other value
            // is its inventory slot. Example: helmet worn, chestplate in slot 2, leggings absent
            // gives {−1, 2, −2}, and the loop returns at the leggings.
            from[i] = player.getItemBySlot(SLOTS[i]).is(pieces.get(i)) ? -1 : find(inv, pieces.get(i));
            if (from[i] == -2) return Component.literal("Missing armor piece in inventory: " + pieces.get(i));
        }
        for (int i = 0; i < SLOTS.length; i++) {
            // Pieces already worn are left in place.
            if (from[i] < 0) continue;
            ItemStack piece = inv.getItem(from[i]);
            // The previously worn stack, possibly empty, goes back into the slot the piece came
            // from.
            inv.setItem(from[i], player.getItemBySlot(SLOTS[i]));
            player.setItemSlot(SLOTS[i], piece);
        }
        return null;
    }

    /** Main inventory slot holding the item, or -2. */
    private static int find(Inventory inv, Item item) {
        // Only main slots 0 to 35 are searched; armor and offhand slots are not.
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i).is(item)) return i;
        }
        return -2;
    }
}
