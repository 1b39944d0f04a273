// Stand-in for Minecraft 1.21.1: the common damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;

public class DamageSources {
    private final DamageSource magic;

    public DamageSources(RegistryAccess registryAccess) {
        magic = new DamageSource(registryAccess.lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.MAGIC));
    }

    public DamageSource magic() { return magic; }
}
