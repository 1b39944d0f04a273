/*
 * Puts the external mod's API behind one class, so other code reads belts, armor lists, form
 * items, transformation state and the ability attachments only through here. ensureInit caches the
 * attachment suppliers and meter attribute once. The cooldown, tick and meter accessors depend on
 * those cached values, so ensureInit must have run first. The belt serial and the used mark are
 * stored as entries in the belt stack's custom data, so they stay with that item.
 */
package com.example.generichenshin.compat;

import com.kelco.kamenridercraft.KamenRiderCraft;
import com.kelco.kamenridercraft.attachments.AttachmentTypes;
import com.kelco.kamenridercraft.item.RiderDriverItem;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bridge to the external mod's belts, transformation state, ability meter, cooldown and ability
 * tick. The belt serial and the used mark are this mod's own data on the belt stack.
 */
public final class KrcCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("generic_henshin_krc");
    private static final String SERIAL_TAG = "generic_henshin_serial";
    private static final String USED_TAG = "generic_henshin_used";

    /**
     * Stays false unless all three external handles were found.
     */
    private static boolean available = false;
    /**
     * Once set, ensureInit returns the cached result without trying again.
     */
    private static boolean tried = false;

    private static Supplier<AttachmentType<Integer>> abilityTickSupplier;
    private static Supplier<AttachmentType<Integer>> abilityCooldownSupplier;
    private static Holder<Attribute> abilityMeterAttribute;

    private KrcCompat() {}

    /** Runs once; later calls return the first result. */
    public static boolean ensureInit() {
        if (tried) return available;
        // Set before the try block so that even a failed attempt is never repeated.
        tried = true;
        try {
            abilityTickSupplier = AttachmentTypes.ABILITY_TICK;
            abilityCooldownSupplier = AttachmentTypes.ABILITY_COOLDOWN;
            abilityMeterAttribute = KamenRiderCraft.ABILITY_METER;
            // Requires all three handles, so a partly present API counts as unavailable.
            available = abilityTickSupplier != null && abilityCooldownSupplier != null && abilityMeterAttribute != null;
            LOGGER.info("KRC兼容层初始化{}。", available ? "成功" : "不完整");
        } catch (Throwable e) {
            LOGGER.warn("KRC兼容层初始化失败，本附属功能停用：{}", e.toString());
            available = false;
        }
        return available;
    }

    public static boolean isBelt(Item item) {
        return item instanceof RiderDriverItem;
    }

    public static String getRiderName(Item item) {
        // Returns null for any item that is not a belt, while the two list getters below return an
        // empty list instead.
        return item instanceof RiderDriverItem belt ? belt.riderName : null;
    }

    public static List<String> getBeltBaseFormIds(Item item) {
        return item instanceof RiderDriverItem belt ? belt.baseFormIds : List.of();
    }

    /** Helmet, chestplate, leggings. */
    public static List<Item> getArmorPieces(Item item) {
        // ArmorService puts element i into its SLOTS[i], so this order decides which slot each
        // piece goes to.
        return item instanceof RiderDriverItem belt ? belt.getArmorPieces() : List.of();
    }

    /** The id path of the form item in that belt slot, or "" when the slot is empty. */
    public static String getFormItemId(ItemStack belt, int slot) {
        Item form = RiderDriverItem.getFormItem(belt, slot);
        // Returns only the path, dropping the namespace; an item registered as ns:foo gives "foo".
        return form == null ? "" : BuiltInRegistries.ITEM.getKey(form).getPath();
    }

    public static boolean isTransformed(Player player) {
        return RiderDriverItem.isTransformed(player);
    }

    public static int getAbilityCooldown(Player player) {
        // Needs ensureInit to have filled abilityCooldownSupplier first.
        return player.getData(abilityCooldownSupplier);
    }

    public static void setAbilityCooldown(Player player, int ticks) {
        player.setData(abilityCooldownSupplier, ticks);
    }

    public static int getAbilityTick(Player player) {
        return player.getData(abilityTickSupplier);
    }

    public static Holder<Attribute> getAbilityMeterAttribute() {
        return abilityMeterAttribute;
    }

    public static double getAbilityMeter(Player player) {
        AttributeInstance meter = player.getAttribute(abilityMeterAttribute);
        // A player without the attribute reads as 0 instead of failing.
        return meter == null ? 0 : meter.getValue();
    }

    /** Gives the belt stack a serial on first call and returns the same one later. */
    public static String ensureBeltSerial(ItemStack belt) {
        // An empty stack gets no serial, so callers receive null.
        if (belt.isEmpty()) return null;
        // getString returns "" when the key is absent, which is why an empty string means no
        // serial has been given yet.
        String serial = belt.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString(SERIAL_TAG);
        if (serial.isEmpty()) {
            String created = UUID.randomUUID().toString();
            // Updates the stack's existing custom data, keeping any other keys already stored on
            // the belt.
            CustomData.update(DataComponents.CUSTOM_DATA, belt, tag -> tag.putString(SERIAL_TAG, created));
            return created;
        }
        return serial;
    }

    /** Records that this belt's armor was summoned once. */
    public static void markBeltUsed(ItemStack belt) {
        // Only sets the mark. Nothing in this class clears it, so a belt stays used once marked.
        CustomData.update(DataComponents.CUSTOM_DATA, belt, tag -> tag.putBoolean(USED_TAG, true));
    }

    public static boolean isBeltUsed(ItemStack belt) {
        // A stack without the mark reads false, including an empty stack, which KeyPressPacket
        // then treats as an initial henshin.
        return belt.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean(USED_TAG);
    }
}
