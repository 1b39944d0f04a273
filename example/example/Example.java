package example;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.client.ClientSetup;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.decade.DecadeCardEntity;
import com.example.generichenshin.network.PlayerAnimationPacket;
import com.kelco.kamenridercraft.KamenRiderCraft;
import com.kelco.kamenridercraft.item.RiderDriverItem;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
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

/**
 * The host's part: starts Kamen Rider Craft and the mod, joins a rider wearing the belt named by
 * the first argument and a watcher, faces the rider to two zombies, then presses the keys named
 * by the other arguments (henshin, ability) with server ticks in between.
 */
public final class Example {
    public static void main(String[] args) {
        ModLoader.load(KamenRiderCraft::new, GenericHenshinMod::new);
        ServerLevel level = new ServerLevel();
        ServerPlayer rider = new ServerPlayer(level, "Rider");
        ServerPlayer watcher = new ServerPlayer(level, "Watcher");
        watcher.setPos(-6, 0, 0);
        level.addFreshEntity(rider);
        level.addFreshEntity(watcher);
        String beltId = args[0].contains("driver") ? args[0] : args[0] + "_driver";
        ItemStack belt = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("kamenridercraft", beltId)));
        rider.setItemSlot(EquipmentSlot.FEET, belt);
        if (!args[0].equals("kabuto") && belt.getItem() instanceof RiderDriverItem driver) {
            // Kamen Rider Craft's own transformation puts the armor on.
            List<EquipmentSlot> slots = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS);
            for (int i = 0; i < 3; i++) rider.setItemSlot(slots.get(i), new ItemStack(driver.getArmorPieces().get(i)));
        }
        rider.getAttribute(KamenRiderCraft.ABILITY_METER).setBaseValue(300);
        for (double z : new double[] {3, 22}) {
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.setPos(0, 0, z);
            level.addFreshEntity(zombie);
        }
        Minecraft.getInstance().player = rider;
        System.out.println("rider " + args[0] + ", keys " + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)));
        for (String key : Arrays.copyOfRange(args, 1, args.length)) {
            KeyMapping mapping = key.equals("henshin") ? ClientSetup.HENSHIN_KEY : ClientSetup.ABILITY_KEY;
            mapping.press();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            for (int tick = 1; tick <= 150; tick++) {
                level.tick(() -> true);
                if (tick == 10 || tick == 150) print(key + " +" + tick + "t", level, rider, watcher);
            }
        }
    }

    private static void print(String when, ServerLevel level, ServerPlayer rider, ServerPlayer watcher) {
        System.out.println("== after " + when);
        System.out.println("  armor: " + rider.getItemBySlot(EquipmentSlot.HEAD) + ", " + rider.getItemBySlot(EquipmentSlot.CHEST)
                + ", " + rider.getItemBySlot(EquipmentSlot.LEGS) + "; main hand: " + rider.getMainHandItem());
        System.out.println("  inventory: " + Arrays.toString(java.util.stream.IntStream.range(0, 36)
                .mapToObj(i -> rider.getInventory().getItem(i)).filter(s -> !s.isEmpty()).toArray()));
        System.out.printf("  meter %.0f, cooldown %d, at %s%n", KrcCompat.getAbilityMeter(rider), KrcCompat.getAbilityCooldown(rider), rider.position());
        AABB all = new AABB(-50, -50, -50, 50, 50, 50);
        System.out.println("  zombies' health: " + level.getEntitiesOfClass(Zombie.class, all, z -> true).stream().map(Zombie::getHealth).toList());
        System.out.println("  cards: " + level.getEntitiesOfClass(DecadeCardEntity.class, all, c -> true).size()
                + " (passed through: " + level.sounds.stream().filter(s -> s.sound().getPath().equals("block.glass.break")).count() + ")"
                + ", lightning: " + level.getEntitiesOfClass(LightningBolt.class, all, b -> true).size()
                + ", particle sends: " + level.particles.size() + ", sounds: " + level.sounds.size()
                + ", explosions: " + level.explosions.size());
        System.out.println("  messages: " + rider.chat.stream().map(Component::getString).toList());
        System.out.println("  " + watcher.getName().getString() + "'s client shows the rider playing: "
                + PlayerAnimationPacket.PLAYING.getOrDefault(rider.getId(), "nothing"));
    }
}
