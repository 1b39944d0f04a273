// Stand-in for Kamen Rider Craft: the rider kick damage type.
package com.kelco.kamenridercraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class RiderDamageTypes {
    public static final ResourceKey<DamageType> RIDER_KICK = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("kamenridercraft", "rider_kick"));
}
