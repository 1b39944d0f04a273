/*
 * Tests the Kabuto kick and KRC's other kick abilities as the mod handles them. JUnit builds a
 * fresh instance per test, so each test has its own level with a zombie two blocks along z. The
 * first test starts the kick with DecadeKickController.tryKick and checks its timing, damage,
 * knockback, sparks and the rider's invulnerability; the others set KRC's used-ability data
 * directly through KrcKabutoCompat and let level ticks drive the outcome.
 */
package com.example.generichenshin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.decade.DecadeKickController;
import com.example.generichenshin.kabuto.KabutoTuningConfig;
import com.example.generichenshin.kabuto.KrcKabutoCompat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class KabutoSkillTest {
    private final ServerLevel level = new ServerLevel();
    /**
     * Starts at full health, 20, which each test compares against.
     */
    private final Zombie zombie = Host.zombie(level, 2);

    private int sparks() {
        // Counts only particles of the type KrcKabutoCompat reports as its spark, so other
        // particles the kick sends are ignored.
        return (int) level.particles.stream().filter(p -> p.type() == KrcKabutoCompat.getElectricSparkParticle()).count();
    }

    @Test
    void kabutoKickHitsEachMobAheadOncePerKick() {
        ServerPlayer rider = Host.rider(level, "kabuto_driver", true, 300);
        // Heavy slowness first, so the test can check that the kick removes it.
        rider.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 15));
        assertTrue(DecadeKickController.tryKick(rider));
        // No hit in the first 39 ticks; the 40th lands it: 20 - 6 - 1.5 = 12.5.
        Host.tick(level, 39);
        assertEquals(20, zombie.getHealth());
        Host.tick(level, 1);
        assertEquals(20 - 6 - 1.5F, zombie.getHealth(), "KRC kick hit, then (5 + 0) x 0.3 magic");
        assertTrue(zombie.getDeltaMovement().z > 1);
        assertFalse(rider.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(sparks() > 0);
        // Twenty more ticks leave health at 12.5, so the mob is hit once per kick.
        Host.tick(level, 20);
        assertEquals(12.5F, zombie.getHealth());
        // Still invulnerable at tick 60, no longer by tick 62.
        assertTrue(rider.isInvulnerable());
        Host.tick(level, 2);
        assertFalse(rider.isInvulnerable(), "the kick is over");
    }

    @Test
    void fastForwardStepsTheAbilityTickWithoutHitting() {
        ServerPlayer rider = Host.rider(level, "kabuto_driver", true, 300);
        KrcKabutoCompat.setUsedAbility(rider, "kabuto_kick");
        // The flag is static, so finally resets it and later tests do not inherit it.
        KabutoTuningConfig.kabutoKickFastForward = true;
        try {
            Host.tick(level, 1);
        } finally {
            KabutoTuningConfig.kabutoKickFastForward = false;
        }
        // One from KRC's player tick, which adds 1 while an ability is set, plus the fast-forward
        // step.
        assertEquals(1 + KabutoTuningConfig.kabutoKickFastForwardStep, KrcCompat.getAbilityTick(rider));
        assertEquals(20, zombie.getHealth());
    }

    @Test
    void otherKickAbilitiesHitWithoutKabutoPartsAndEachNewKickHitsAgain() {
        // A Blade belt with meter 0, which this path still accepts.
        ServerPlayer rider = Host.rider(level, "blade_driver", true, 0);
        // punch is not a kick, so 30 ticks pass without damage.
        KrcKabutoCompat.setUsedAbility(rider, "punch");
        Host.tick(level, 30);
        assertEquals(20, zombie.getHealth(), "no kick");
        // Runs twice, at health 20 and 12.5; after the second kick health is 5 and the loop stops.
        // Clearing the ability for one tick and resetting its counter makes each pass a new kick.
        for (float health = 20; health > 5; health -= 7.5F) {
            KrcKabutoCompat.setUsedAbility(rider, "");
            Host.tick(level, 1);
            KrcKabutoCompat.setUsedAbility(rider, "rider_kick");
            KrcKabutoCompat.setAbilityTick(rider, 0);
            // The hit falls after tick 22 and by tick 32, for 7.5, the same as the Kabuto kick's 6
            // + 1.5.
            Host.tick(level, 22);
            assertEquals(health, zombie.getHealth());
            Host.tick(level, 10);
            assertEquals(health - 7.5F, zombie.getHealth());
        }
        // No Kabuto parts were involved, so no sparks.
        assertEquals(0, sparks());
        // Setting clock_up alone makes the compat layer report Clock Up.
        KrcKabutoCompat.setUsedAbility(rider, "clock_up");
        assertTrue(KrcKabutoCompat.isClockUpActive(rider));
    }
}
