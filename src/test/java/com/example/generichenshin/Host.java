/*
 * Shared setup for the three test classes. Loading both mods happens in Host's static initialiser
 * and its returned events are kept, so every test reuses one set of registrations and can look
 * them up with event(). rider() equips a belt, optionally its armor, and sets the ability meter;
 * zombie() places a mob on the z axis. Tests then advance the level with tick(), fire the ability
 * key with press(), and read results with sounds(), all() and item(). The client's current player
 * is a static singleton, so what press() sets there stays set for later tests.
 */
package com.example.generichenshin;

import com.example.generichenshin.service.ArmorService;
import com.kelco.kamenridercraft.KamenRiderCraft;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Starts Kamen Rider Craft and the mod once, as the host does; builds levels, riders and mobs. */
final class Host {
    /**
     * Runs the first time any test touches Host and never again in that JVM; event() searches the
     * list this returns.
     */
    static final List<Event> EVENTS = ModLoader.load(KamenRiderCraft::new, GenericHenshinMod::new);
    static final List<EquipmentSlot> ARMOR = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS);

    static Item item(String id) {
        // Every id is looked up in the kamenridercraft namespace; an id that was never registered
        // yields the item registry's default rather than an exception.
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("kamenridercraft", id));
    }

    /** A rider wearing the belt, with its armor when transformed, and the given meter. */
    static ServerPlayer rider(ServerLevel level, String belt, boolean transformed, double meter) {
        ServerPlayer p = new ServerPlayer(level, "Rider");
        level.addFreshEntity(p);
        // The belt goes in the feet slot because that is where RiderDriverItem.isTransformed and
        // KickTest's setFormItem read it.
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(item(belt)));
        // Armor comes after the belt and only when asked; without all three pieces isTransformed
        // reports false.
        if (transformed) ArmorService.summonArmor(p, item(belt));
        // Sets the attribute's base value directly; KickTest reads it back through KrcCompat, e.g.
        // 300 falls to 150 after one kick.
        p.getAttribute(KamenRiderCraft.ABILITY_METER).setBaseValue(meter);
        return p;
    }

    static Zombie zombie(ServerLevel level, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // Only z varies, so mobs sit straight along the z axis at x = 0, y = 0, e.g. 2 or 22
        // blocks out.
        zombie.setPos(0, 0, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    static void tick(ServerLevel level, int ticks) {
        // Each pass advances one tick; the supplier answers true every time, so the level is never
        // told it is out of time.
        for (int i = 0; i < ticks; i++) level.tick(() -> true);
    }

    static void press(ServerPlayer player, KeyMapping key) {
        // The client tick handler acts for the shared client player, so it must be set before the
        // event is posted.
        Minecraft.getInstance().player = player;
        // Queues one click for consumeClick to report.
        key.press();
        // One post-tick event lets the mod's client handler consume that click before this method
        // returns.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    static long sounds(ServerLevel level, String path) {
        // Matches the sound's path alone, ignoring its namespace, e.g. "block.glass.break".
        return level.sounds.stream().filter(s -> s.sound().getPath().equals(path)).count();
    }

    static <T> List<T> all(ServerLevel level, Class<T> type) {
        // Searches a fixed box centred on the origin, so only entities within 50 blocks on every
        // axis are found; asSubclass throws ClassCastException when type is not an Entity.
        return level.getEntitiesOfClass(type.asSubclass(Entity.class), new AABB(-50, -50, -50, 50, 50, 50), e -> true).stream().map(type::cast).toList();
    }

    static <T> T event(Class<T> type) {
        // Returns the first loading event of that type; get() throws NoSuchElementException when
        // loading returned none.
        return EVENTS.stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }
}
