// Stand-in for Kamen Rider Craft: the status effects the kick reads and gives.
package com.kelco.kamenridercraft.effects;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EffectCore {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "kamenridercraft");
    public static final DeferredHolder<MobEffect, MobEffect> PUNCH = EFFECTS.register("punch",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF4000) {});
    public static final DeferredHolder<MobEffect, MobEffect> EXPLODE = EFFECTS.register("explode",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xFF0000) {});
}
