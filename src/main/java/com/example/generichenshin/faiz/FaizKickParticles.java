/*
 * Draws a flame-particle symbol on a hit target at its mid-height, in the plane perpendicular to
 * the kick direction. A ring of 24 points uses basis vectors right and up, taken from cross
 * products with the world's vertical. A diagonal of 13 points along right plus up crosses the
 * centre.
 */
package com.example.generichenshin.faiz;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** 555骑士踢命中后的∅符号：圆环加一条斜线，画在目标身上，朝向踢击方向。 */
public final class FaizKickParticles {
    private static final double RADIUS = 0.8;
    private static final int RING_POINTS = 24;
    private static final int SLASH_POINTS = 12;

    private FaizKickParticles() {}

    public static void spawnHitSymbol(ServerLevel level, LivingEntity target, Vec3 dir) {
        Vec3 center = target.position().add(0, target.getBbHeight() / 2, 0);
        // The symbol's plane is perpendicular to dir; a vertical dir falls back to the x axis.
        Vec3 right = dir.cross(new Vec3(0, 1, 0)).normalize();
        if (right == Vec3.ZERO) right = new Vec3(1, 0, 0);
        // Example: dir (0, 0, 1) gives right = (−1, 0, 0) and up = (0, 1, 0), so a horizontal kick
        // draws the symbol upright.
        Vec3 up = right.cross(dir).normalize();
        for (int i = 0; i < RING_POINTS; i++) {
            // Points are spaced 15 degrees apart, that is 2π/24.
            double a = 2 * Math.PI * i / RING_POINTS;
            point(level, center.add(right.scale(Math.cos(a) * RADIUS)).add(up.scale(Math.sin(a) * RADIUS)));
        }
        // 斜线从左下穿过圆心到右上，略超出圆环
        for (int i = 0; i <= SLASH_POINTS; i++) {
            // t runs from −0.8 to 0.8 in steps of about 0.133. Each slash point is offset by t on
            // both axes, so the ends lie 0.8·√2 ≈ 1.13 from the centre, beyond the ring's 0.8.
            double t = (2.0 * i / SLASH_POINTS - 1) * RADIUS;
            point(level, center.add(right.scale(t)).add(up.scale(t)));
        }
    }

    private static void point(ServerLevel level, Vec3 p) {
        // A count of 1 with zero spread and zero speed puts each particle exactly on its point.
        level.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 1, 0, 0, 0, 0);
    }
}
