// Stand-in for Minecraft 1.21.1: a world; what its speakers and renderer would show is kept where it can be read.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** Stand-in: each sound played, with its id and position. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Stand-in: the position of each explosion. */
    public final List<Vec3> explosions = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final DamageSources damageSources = new DamageSources(registryAccess);
    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Entity e : entities) {
            if (e instanceof Player p && p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    /**
     * Only records the id and position, unlike Minecraft, which plays the sound to nearby players
     * other than the one given; source, volume and pitch are ignored.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound.getLocation(), new Vec3(x, y, z)));
    }

    /**
     * Only records the position; Minecraft also breaks blocks and hurts entities.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions.add(new Vec3(x, y, z));
    }

    public enum ExplosionInteraction { NONE, BLOCK }
    public record PlayedSound(ResourceLocation sound, Vec3 pos) {}
}
