/*
 * Adds an extra area hit to kick abilities reported by the compat layer. On each server player
 * tick it reads the used ability and the ability tick, and decides whether the tick lies inside a
 * hit window. On even ticks it damages living entities in a box ahead of the player, each entity
 * once per kick. Per-player data sits in three collections, which are reset when no kick ability
 * is active or the tick is not positive; the reset also lifts invulnerability that a kabuto kick
 * granted. kabuto_kick also gets a fast-forward phase, its own configured window and spark
 * particles.
 */
package com.example.generichenshin.kabuto;

import com.example.generichenshin.compat.KrcCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KabutoSkillService {

    /**
     * Tick from which extra hits start, per ability. It is only written in the static block. An
     * unlisted ability whose name contains "kick" uses 20. For kabuto_kick the entry only makes
     * the lookup non-null, since its window comes from KabutoTuningConfig.
     */
    private static final Map<String, Integer> KICK_WINDOW_START = new HashMap<>();

    /**
     * Victims already given the extra hit in the current kick; cleared on reset, so a new kick can
     * hit them again.
     */
    private static final Map<UUID, Set<UUID>> HIT_THIS_KICK = new ConcurrentHashMap<>();
    /**
     * Tick at which the activation line was last logged. A lower tick means a new kick started, so
     * it is logged again.
     */
    private static final Map<UUID, Integer> LAST_LOGGED_TICK = new ConcurrentHashMap<>();
    /** Players a kabuto kick made invulnerable, made vulnerable again when the maps above are cleared. */
    private static final Set<UUID> INVULNERABLE_IN_KICK = ConcurrentHashMap.newKeySet();
    private static final Logger LOGGER = LoggerFactory.getLogger("GH-Kabuto");
    static {
        KICK_WINDOW_START.put("kabuto_kick", 60);
        KICK_WINDOW_START.put("rider_kick", 23);
        KICK_WINDOW_START.put("flipped_rider_kick", 23);
        KICK_WINDOW_START.put("kiva_kick", 86);
        KICK_WINDOW_START.put("wizard_kick_flame", 57);
        KICK_WINDOW_START.put("joker_memory_kick", 49);
        for (String ability : new String[]{
                "kuuga_kick", "agito_kick", "ryuki_kick", "faiz_kick", "blade_kick", "decade_kick",
                "den_o_kick", "w_kick", "ooo_kick", "fourze_kick", "gaim_kick", "drive_kick",
                "ghost_kick", "exaid_kick", "build_kick", "zio_kick", "zeroone_kick", "saber_kick",
                "revice_kick", "geats_kick", "gotchard_kick"
        }) {
            KICK_WINDOW_START.put(ability, 20);
        }
    }

    private KabutoSkillService() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side players are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!KrcCompat.ensureInit()) return;
        if (!KabutoTuningConfig.kabutoKickEnabled) return;
        String usedAbility = KrcKabutoCompat.getUsedAbility(player);
        Integer windowStart = KICK_WINDOW_START.get(usedAbility);
        // For example, an ability named "foo_kick" gets window start 20, while "clock_up" or ""
        // takes the reset path.
        if (windowStart == null) {
            if (usedAbility != null && usedAbility.toLowerCase().contains("kick")) {
                windowStart = 20;
            } else {
                HIT_THIS_KICK.remove(player.getUUID());
                LAST_LOGGED_TICK.remove(player.getUUID());
                if (INVULNERABLE_IN_KICK.remove(player.getUUID())) player.setInvulnerable(false);
                return;
            }
        }
        int tick = KrcCompat.getAbilityTick(player);
        // A tick of zero or less means no ability is running, so per-kick state is dropped.
        if (tick <= 0) {
            HIT_THIS_KICK.remove(player.getUUID());
            LAST_LOGGED_TICK.remove(player.getUUID());
            if (INVULNERABLE_IN_KICK.remove(player.getUUID())) player.setInvulnerable(false);
            return;
        }
        boolean kabutoKick = "kabuto_kick".equals(usedAbility);
        if (kabutoKick) {
            MobEffectInstance slowdown = player.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Checked every tick of the kick, so slowness of this strength that is applied again
            // is removed again.
            if (slowdown != null && slowdown.getAmplifier() >= 15) {
                player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            }
            // While below the until value, each player tick adds step to the ability tick and
            // returns before any hit check. For example, from 5 with step 3 and until 20, the tick
            // goes 5, 8, 11, 14, 17, 20, then window checks apply. The player is invulnerable
            // throughout.
            if (KabutoTuningConfig.kabutoKickFastForward
                    && tick < KabutoTuningConfig.kabutoKickFastForwardUntil) {
                player.setInvulnerable(true);
                INVULNERABLE_IN_KICK.add(player.getUUID());
                KrcKabutoCompat.setAbilityTick(player, tick + KabutoTuningConfig.kabutoKickFastForwardStep);
                return;
            }
            // Outside the configured window no hits occur, but invulnerability granted earlier
            // stays until the reset path runs.
            if (tick < KabutoTuningConfig.kabutoKickWindowStart || tick > KabutoTuningConfig.kabutoKickWindowEnd) {
                return;
            }
            player.setInvulnerable(true);
            INVULNERABLE_IN_KICK.add(player.getUUID());
        } else {
            if (tick < windowStart) {
                return;
            }
        }
        Integer loggedTick = LAST_LOGGED_TICK.get(player.getUUID());
        if (loggedTick == null || tick < loggedTick) {
            LAST_LOGGED_TICK.put(player.getUUID(), tick);
            LOGGER.info("{} 骑士踢击范围增强生效（tick={}，前方 3×3 范围）", usedAbility, tick);
        }
        // kabutoKickParticleInterval must be nonzero or the modulo throws.
        if (kabutoKick && tick % KabutoTuningConfig.kabutoKickParticleInterval == 0) {
            spawnFootElectric(player);
        }
        // Hit scans happen only on even ability ticks.
        if (tick % 2 == 0) {
            extendedHit(player, usedAbility);
        }
    }

    private static void spawnFootElectric(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.level();
        SimpleParticleType spark = KrcKabutoCompat.getElectricSparkParticle();
        // Count is doubled with a floor of 4: a count of 1 gives 4, a count of 5 gives 10.
        int n = Math.max(4, KabutoTuningConfig.kabutoKickParticleCount * 2);
        level.sendParticles(spark, player.getX(), player.getY() + 0.15, player.getZ(), n,
                0.6, 0.08, 0.6, 0.05);
    }

    private static void extendedHit(ServerPlayer player, String usedAbility) {
        Vec3 look = player.getLookAngle();
        // The player's box is stretched along the look vector by reach (at least 0.5), then grown
        // by side (at least 0.2) in every direction. For example, reach 3 and side 1 give a box
        // reaching about 4 blocks ahead.
        double reach = Math.max(0.5, KabutoTuningConfig.kabutoKickReach);
        double side = Math.max(0.2, KabutoTuningConfig.kabutoKickSide);
        AABB box = player.getBoundingBox()
                .expandTowards(look.scale(reach))
                .inflate(side);
        ServerLevel level = (ServerLevel) player.level();
        boolean isKabuto = "kabuto_kick".equals(usedAbility);
        String kickType = isKabuto ? "kabuto" : "normal";
        Set<UUID> hit = HIT_THIS_KICK.computeIfAbsent(player.getUUID(), k -> ConcurrentHashMap.newKeySet());
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.isSpectator());
        for (LivingEntity v : victims) {
            if (isKabuto) {
                // Small sparks are drawn for every entity in the box on each scan, including ones
                // already hit.
                level.sendParticles(KrcKabutoCompat.getElectricSparkParticle(),
                        v.getX(), v.getY() + 0.5, v.getZ(), 4, 0.4, 0.4, 0.4, 0.04);
            }
            // A UUID already in the set has had its hit this kick and is skipped.
            if (!hit.add(v.getUUID())) continue;
            float fallDistance = player.fallDistance;
            KrcKabutoCompat.applyKabutoKickHit(player, v, kickType);
            // Clearing invulnerableTime after kickHit lets the magic damage land on the same tick.
            // The amount is (5 + fall distance) × 0.3; a fall of 5 gives 3.0.
            v.invulnerableTime = 0;
            v.hurt(v.damageSources().magic(), (5.0f + fallDistance) * 0.3f);
            // Knockback uses yaw only, so it is horizontal, scaled to 1.4 with 0.3 upward.
            // hurtMarked makes the new velocity reach clients.
            Vec3 dir = Vec3.directionFromRotation(0, player.getYRot()).scale(1.4);
            v.push(dir.x, 0.3, dir.z);
            v.hurtMarked = true;
            if (isKabuto) {
                level.sendParticles(KrcKabutoCompat.getElectricSparkParticle(),
                        v.getX(), v.getY() + 0.5, v.getZ(), 36, 0.7, 0.7, 0.7, 0.1);
            }
            LOGGER.info("{} 踢击补伤害命中 {}（3×3 范围）", usedAbility, v.getName().getString());
        }
    }
}
