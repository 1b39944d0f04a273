/*
 * Runs a scripted session without a real game. It loads both mods and builds one level holding a
 * rider, a watcher six blocks away and two zombies. It puts the belt named by the first argument
 * in the rider's feet slot. For each remaining argument it presses the henshin or ability key once
 * and ticks the level 150 times, printing a snapshot at ticks 10 and 150. The rider is made the
 * client player before any press, so the client tick listener sends every key packet on the
 * rider's behalf.
 */
package example;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.client.ClientSetup;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.decade.DecadeCardEntity;
import com.example.generichenshin.network.PlayerAnimationPacket;
import com.example.generichenshin.service.ArmorService;
import com.kelco.kamenridercraft.KamenRiderCraft;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The host's part; see the README. */
public final class Example {
    /**
     * Feet is left out because that slot holds the belt.
     */
    private static final List<EquipmentSlot> ARMOR = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS);

    public static void main(String[] args) {
        ModLoader.load(KamenRiderCraft::new, GenericHenshinMod::new);
        ServerLevel level = new ServerLevel();
        ServerPlayer rider = new ServerPlayer(level, "Rider");
        ServerPlayer watcher = new ServerPlayer(level, "Watcher");
        watcher.setPos(-6, 0, 0);
        level.addFreshEntity(rider);
        level.addFreshEntity(watcher);
        // Example: "kabuto" becomes "kabuto_driver", while "decade_driver" is kept as given
        // because it already contains "driver".
        String belt = args[0].contains("driver") ? args[0] : args[0] + "_driver";
        rider.setItemSlot(EquipmentSlot.FEET, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("kamenridercraft", belt))));
        // Belts whose name starts with "kabuto" get no armor here; every other belt has its armor
        // summoned before any key is pressed.
        if (!belt.startsWith("kabuto")) ArmorService.summonArmor(rider, rider.getItemBySlot(EquipmentSlot.FEET).getItem());
        // print reads this back through KrcCompat.getAbilityMeter, so the meter line starts from
        // this base value.
        rider.getAttribute(KamenRiderCraft.ABILITY_METER).setBaseValue(300);
        // Both zombies stand on the z axis from the rider's spot, at z=3 and z=22.
        for (double z : new double[] {3, 22}) {
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.setPos(0, 0, z);
            level.addFreshEntity(zombie);
        }
        // ClientSetup's tick listener sends its packets for whoever this field names.
        Minecraft.getInstance().player = rider;
        // Arguments after the first are key words; "henshin" presses the henshin key and any other
        // word presses the ability key.
        for (String key : Arrays.copyOfRange(args, 1, args.length)) {
            (key.equals("henshin") ? ClientSetup.HENSHIN_KEY : ClientSetup.ABILITY_KEY).press();
            // One posted client tick makes ClientSetup's listener consume the buffered click and
            // send the KeyPressPacket before the level ticks.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            for (int tick = 1; tick <= 150; tick++) {
                level.tick(() -> true);
                // For the kabuto timing, tick 10 falls before the armor appears at tick 20, and
                // tick 150 falls well after the 40-tick lock.
                if (tick == 10 || tick == 150) print(key + " +" + tick + " ticks", level, rider);
            }
        }
    }

    private static void print(String when, ServerLevel level, ServerPlayer rider) {
        // A 100-block cube centred on the origin holds the watcher, both zombies and any cards
        // near the path.
        AABB all = new AABB(-50, -50, -50, 50, 50, 50);
        // Inventory shows only non-empty main slots 0 to 35. The "passed through" count counts
        // glass-break sounds, which DecadeCardEntity plays once per broken card. The last line
        // reads PlayerAnimationPacket.PLAYING and prints "nothing" when the rider has no entry.
        System.out.println("== after " + when + "\n  armor " + ARMOR.stream().map(rider::getItemBySlot).toList()
                + ", main hand " + rider.getMainHandItem() + ", inventory " + IntStream.range(0, 36)
                .mapToObj(rider.getInventory()::getItem).filter(s -> !s.isEmpty()).toList()
                + String.format("%n  meter %.0f, cooldown %d, zombies' health ", KrcCompat.getAbilityMeter(rider), KrcCompat.getAbilityCooldown(rider))
                + level.getEntitiesOfClass(Zombie.class, all, z -> true).stream().map(Zombie::getHealth).toList()
                + "\n  cards " + level.getEntitiesOfClass(DecadeCardEntity.class, all, c -> true).size()
                + " (passed through " + level.sounds.stream().filter(s -> s.sound().getPath().equals("block.glass.break")).count()
                + "), lightning " + level.getEntitiesOfClass(LightningBolt.class, all, b -> true).size()
                + ", particle sends " + level.particles.size() + ", sounds " + level.sounds.size() + ", explosions " + level.explosions.size()
                + "\n  messages " + rider.chat.stream().map(Component::getString).toList()
                + "\n  the watcher's client shows the rider playing: " + PlayerAnimationPacket.PLAYING.getOrDefault(rider.getId(), "nothing"));
    }
}
