// Stand-in for Minecraft 1.21.1: the server's world: it ticks its entities and keeps each particle send.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    /** Stand-in: each particle send, with its type, count and position. */
    public final List<SentParticles> particles = new ArrayList<>();

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) players.add(p);
        }
        return players;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                       double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(type, count, new Vec3(x, y, z)));
        return count;
    }

    /** Drops removed entities, then ticks each of the others once and counts down its hurt cooldown. */
    public void tick(BooleanSupplier hasTimeLeft) {
        entities.removeIf(Entity::isRemoved);
        for (Entity e : List.copyOf(entities)) {
            e.tickCount++;
            if (e.invulnerableTime > 0) e.invulnerableTime--;
            e.tick();
        }
    }

    public record SentParticles(ParticleOptions type, int count, Vec3 pos) {}
}
