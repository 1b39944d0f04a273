// Stand-in for Minecraft 1.21.1: the vanilla particle types the mod sends.
package net.minecraft.core.particles;

/**
 * Unlike vanilla, these types are never put in a registry.
 */
public class ParticleTypes {
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType(true);
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType(true);
    public static final SimpleParticleType GLOW = new SimpleParticleType(true);
    public static final SimpleParticleType END_ROD = new SimpleParticleType(false);
    public static final SimpleParticleType FLAME = new SimpleParticleType(false);
    public static final SimpleParticleType CRIT = new SimpleParticleType(false);
}
