// Stand-in for Kamen Rider Craft: an ability's kick hit on its target.
package com.kelco.kamenridercraft.abilities.hit_handling;

import com.kelco.kamenridercraft.world.damagesource.RiderDamageTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class AbilityHitProcessing {
    public static void kickHit(LivingEntity user, LivingEntity target, String kickType) {
        target.hurt(new DamageSource(user.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(RiderDamageTypes.RIDER_KICK), user, user, user.position()), 6.0F);
    }
}
