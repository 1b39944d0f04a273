// Stand-in for Kamen Rider Craft: a rider's belt: its rider, armor, base forms and the form items held in its slots.
package com.kelco.kamenridercraft.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class RiderDriverItem extends Item {
    public final String riderName;
    public final List<String> baseFormIds;
    private final List<Supplier<Item>> armor;

    public RiderDriverItem(String riderName, List<Supplier<Item>> armor, List<String> baseFormIds) {
        super(new Item.Properties());
        this.riderName = riderName;
        this.armor = armor;
        this.baseFormIds = baseFormIds;
    }

    /** Helmet, chestplate, leggings. */
    public List<Item> getArmorPieces() { return armor.stream().map(Supplier::get).toList(); }
    /** Transformed: the belt is worn with all of its armor. */
    public static boolean isTransformed(Player player) {
        if (!(player.getItemBySlot(EquipmentSlot.FEET).getItem() instanceof RiderDriverItem belt)) return false;
        List<Item> pieces = belt.getArmorPieces();
        return player.getItemBySlot(EquipmentSlot.HEAD).is(pieces.get(0))
                && player.getItemBySlot(EquipmentSlot.CHEST).is(pieces.get(1))
                && player.getItemBySlot(EquipmentSlot.LEGS).is(pieces.get(2));
    }

    public static Item getFormItem(ItemStack belt, int slot) {
        String id = belt.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form_slot_" + slot);
        return id.isEmpty() ? null : BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("kamenridercraft", id));
    }

    public static void setFormItem(ItemStack belt, int slot, Item form) {
        CustomData.update(DataComponents.CUSTOM_DATA, belt,
                tag -> tag.putString("form_slot_" + slot, BuiltInRegistries.ITEM.getKey(form).getPath()));
    }
}
