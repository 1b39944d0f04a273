// Stand-in for Minecraft 1.21.1: a player: inventory and equipment, and its tick, which moves it with gravity over flat ground at y 0.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public abstract boolean isCreative();
    @Override
    public abstract boolean isSpectator();
    public Inventory getInventory() { return inventory; }
    @Override
    public Component getName() { return Component.literal(name); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(slotIndex(slot)); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(slotIndex(slot), stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    private int slotIndex(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.selected;
        return slot == EquipmentSlot.OFFHAND ? 40 : 36 + slot.getIndex();
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        Vec3 v = getDeltaMovement();
        double y = Math.max(0, getY() + v.y);
        if (y < getY()) fallDistance += (float) (getY() - y);
        setPos(getX() + v.x, y, getZ() + v.z);
        onGround = y <= 0;
        if (onGround) {
            // Landing only clears the fall distance here, with no fall damage; Minecraft, by
            // contrast, hurts a survival player for a long enough fall when it lands, then resets
            // the distance.
            resetFallDistance();
            setDeltaMovement(v.x * 0.546, 0, v.z * 0.546);
        } else {
            setDeltaMovement(v.x * 0.91, (v.y - 0.08) * 0.98, v.z * 0.91);
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
