// Stand-in for Kamen Rider Craft: the mod's start, its riders' items and ability meter, and its
// ability system, which counts a running ability's tick and the ability cooldown each player tick.
package com.kelco.kamenridercraft;

import java.util.List;
import java.util.function.Supplier;

import com.kelco.kamenridercraft.attachments.AttachmentTypes;
import com.kelco.kamenridercraft.effects.EffectCore;
import com.kelco.kamenridercraft.item.RiderDriverItem;
import com.kelco.kamenridercraft.particle.ModParticles;
import com.kelco.kamenridercraft.world.damagesource.RiderDamageTypes;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(KamenRiderCraft.MOD_ID)
public class KamenRiderCraft {
    public static final String MOD_ID = "kamenridercraft";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MOD_ID);
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, MOD_ID);
    public static final DeferredHolder<Attribute, Attribute> ABILITY_METER = ATTRIBUTES.register("ability_meter",
            () -> new Attribute("attribute.kamenridercraft.ability_meter", 0) {});

    static {
        for (String item : List.of("kabuto_zecter", "kabuto_kunai", "kamenride_decade", "kamenride_agito",
                "kamenride_blade", "kamenride_faiz", "kamenride_kabuto", "kamenride_kuuga")) {
            item(item);
        }
        for (String rider : List.of("decade", "agito", "blade", "faiz", "kabuto")) belt(rider + "_driver", rider);
        belt("amazons_driver_neo", "neo");
    }

    public KamenRiderCraft(IEventBus modBus) {
        ITEMS.register(modBus);
        ATTRIBUTES.register(modBus);
        EffectCore.EFFECTS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        // Minecraft loads damage types such as rider_kick from data packs, but this stub puts the
        // type into its registry with a direct call when the mod is constructed.
        RegistryAccess.register(RiderDamageTypes.RIDER_KICK, new DamageType("rider_kick", 0.1F));
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Pre.class, KamenRiderCraft::tickAbility);
    }

    private static Supplier<Item> item(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /** A rider's belt, with its helmet, chestplate and leggings; its base form is the rider's name. */
    private static void belt(String name, String rider) {
        List<Supplier<Item>> armor = List.of(item(rider + "_helmet"), item(rider + "_chestplate"), item(rider + "_leggings"));
        ITEMS.register(name, () -> new RiderDriverItem(rider, armor, List.of(rider)));
    }

    private static void tickAbility(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        if (!player.getData(AttachmentTypes.USED_ABILITY).isEmpty()) {
            player.setData(AttachmentTypes.ABILITY_TICK, player.getData(AttachmentTypes.ABILITY_TICK) + 1);
        }
        int cooldown = player.getData(AttachmentTypes.ABILITY_COOLDOWN);
        if (cooldown > 0) player.setData(AttachmentTypes.ABILITY_COOLDOWN, cooldown - 1);
    }
}
