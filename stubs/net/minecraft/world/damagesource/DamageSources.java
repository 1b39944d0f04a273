// Stand-in for Minecraft 1.21.1: the common damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;

public class DamageSources {
    private final DamageSource magic = new DamageSource(Holder.direct(new DamageType("magic", 0.0F)));
    public DamageSources(RegistryAccess registryAccess) {}
    public DamageSource magic() { return magic; }
}
