/*
 * Tests DecadeKickController's kick for several riders, on their own belts and as Decade forms
 * chosen by the form item in belt slot 1. The first test covers when tryKick refuses and how the
 * ability meter is charged; the rest start a kick, advance the level and check per-rider effects
 * such as cards, lightning, symbol particles, sounds, damage and the animation recorded in
 * PlayerAnimationPacket.PLAYING. Each test starts from a fresh level.
 */
package com.example.generichenshin;

import static com.example.generichenshin.decade.DecadeKickController.tryKick;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.client.ClientSetup;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.decade.DecadeCardEntity;
import com.example.generichenshin.decade.DecadeKickController;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.example.generichenshin.network.PlayerAnimationPacket;
import com.kelco.kamenridercraft.effects.EffectCore;
import com.kelco.kamenridercraft.item.RiderDriverItem;
import com.kelco.kamenridercraft.world.damagesource.RiderDamageTypes;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class KickTest {
    private final ServerLevel level = new ServerLevel();

    private ServerPlayer decade(String form, boolean transformed, double meter) {
        ServerPlayer rider = Host.rider(level, "decade_driver", transformed, meter);
        // Writes the form's registry path into slot 1 of the belt's custom data, which selects the
        // Decade form.
        RiderDriverItem.setFormItem(rider.getItemBySlot(EquipmentSlot.FEET), 1, Host.item(form));
        return rider;
    }

    private long flames() {
        // FLAME particles are what faizSymbolOutlastsTheKick counts as the drawn symbol.
        return level.particles.stream().filter(p -> p.type() == ParticleTypes.FLAME).count();
    }

    @Test
    void refusalsAndCharges() {
        // Refused when untransformed, even with a full meter.
        assertFalse(tryKick(decade("kamenride_decade", false, 300)));
        // 149 is one short of the 150 a kick costs (300 falls to 150 further down).
        ServerPlayer rider = decade("kamenride_decade", true, 149);
        assertFalse(tryKick(rider));
        rider.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        assertFalse(tryKick(rider));
        rider = decade("kamenride_decade", true, 300);
        // Refused while touching water.
        rider.wasTouchingWater = true;
        assertFalse(tryKick(rider));
        assertFalse(tryKick(decade("kamenride_kuuga", true, 300)), "a form without its own kick");
        rider = decade("kamenride_decade", true, 0);
        // Creative mode kicks with an empty meter and charges nothing, so the meter stays 0.
        rider.setGameMode(GameType.CREATIVE);
        assertTrue(tryKick(rider));
        assertEquals(0, KrcCompat.getAbilityMeter(rider));

        rider = decade("kamenride_decade", true, 300);
        assertTrue(tryKick(rider));
        // A press while the kick runs returns true without charging again: 300 - 150 = 150, not 0.
        assertTrue(tryKick(rider), "a second press during the kick");
        assertEquals(150, KrcCompat.getAbilityMeter(rider));
        // clear drops the rider's kick but not its cooldown, so the next attempt is refused.
        DecadeKickController.clear(rider.getUUID());
        assertFalse(tryKick(rider), "cooldown");
    }

    @Test
    void decadeKickBreaksCardsAndHitsWithTheAnimationSeenByOthers() {
        ServerPlayer rider = Host.rider(level, "decade_driver", true, 300);
        // A second, untransformed player shares the level as an onlooker.
        Host.rider(level, "agito_driver", false, 0);
        Zombie zombie = Host.zombie(level, 22);
        // Starts through the ability key and the client tick handler rather than tryKick.
        Host.press(rider, ClientSetup.ABILITY_KEY);
        assertEquals("decadeziofinal", PlayerAnimationPacket.PLAYING.get(rider.getId()));
        // Ticks add up: after 1, 15, 29 and 44 ticks there are 1, 2, 3 and 10 cards.
        for (int[] cards : new int[][] {{1, 1}, {14, 2}, {14, 3}, {15, 10}}) {
            Host.tick(level, cards[0]);
            assertEquals(cards[1], Host.all(level, DecadeCardEntity.class).size());
        }
        // By tick 144 the kick has finished: the zombie 22 blocks out is dead and every card is
        // gone.
        Host.tick(level, 100);
        assertTrue(Host.sounds(level, "block.glass.break") >= 2, "cards passed through");
        assertEquals(0, zombie.getHealth());
        assertTrue(zombie.getLastDamageSource().is(RiderDamageTypes.RIDER_KICK));
        assertTrue(zombie.hasEffect(EffectCore.EXPLODE));
        assertNull(PlayerAnimationPacket.PLAYING.get(rider.getId()));
        assertEquals(250, KrcCompat.getAbilityMeter(rider));
        assertEquals(0, Host.all(level, DecadeCardEntity.class).size());
    }

    @Test
    void bladeKickCallsAVisualBoltAtTick20() {
        // Decade's Blade form: no bolt through tick 19, one at tick 20, and it is visual only, so
        // vanilla gives it no damage or fire.
        assertTrue(tryKick(decade("kamenride_blade", true, 300)));
        Host.tick(level, 19);
        assertTrue(Host.all(level, LightningBolt.class).isEmpty());
        Host.tick(level, 1);
        assertTrue(Host.all(level, LightningBolt.class).get(0).isVisualOnly());
    }

    @Test
    void faizSymbolOutlastsTheKick() {
        ServerPlayer rider = Host.rider(level, "faiz_driver", true, 300);
        // Invulnerable, so the target survives the whole kick.
        Host.zombie(level, 22).setInvulnerable(true);
        assertTrue(tryKick(rider));
        Host.tick(level, 5);
        assertEquals(1, Host.sounds(level, "exceed_charge"));
        // The animation has ended by tick 60, yet tick 61 still adds flames: the symbol outlasts
        // the kick.
        Host.tick(level, 55);
        assertNull(PlayerAnimationPacket.PLAYING.get(rider.getId()), "kick over");
        long drawn = flames();
        Host.tick(level, 1);
        assertTrue(flames() > drawn);
        // By tick 121 no new flames appear and the controller no longer reports the rider.
        Host.tick(level, 60);
        drawn = flames();
        Host.tick(level, 1);
        assertEquals(drawn, flames());
        assertFalse(DecadeKickController.isActive(rider.getUUID()));
    }

    @Test
    void kabutoKickSetsTheKrcAbilityUntilLanding() {
        ServerPlayer rider = decade("kamenride_kabuto", true, 300);
        assertTrue(tryKick(rider));
        // Through tick 60 KRC's ability stays set, its counter at 60; tick 61 clears it as the
        // rider lands.
        Host.tick(level, 60);
        assertTrue(KrcKabutoCompat.isKabutoKickActive(rider));
        assertEquals(60, KrcCompat.getAbilityTick(rider));
        Host.tick(level, 1);
        assertEquals("", KrcKabutoCompat.getUsedAbility(rider));
    }

    @Test
    void amazonsKickHopsAndDoesNotDash() {
        ServerPlayer rider = Host.rider(level, "amazons_driver_neo", true, 300);
        assertTrue(tryKick(rider));
        // Right after tryKick the rider rises at 0.42, vanilla's jump velocity.
        assertEquals(0.42, rider.getDeltaMovement().y);
        Host.tick(level, 80);
        assertEquals(1, Host.sounds(level, "amazingummy_kick"));
        // Z is still 0 after 80 ticks: no forward dash.
        assertEquals(0, rider.getZ());
    }

    @Test
    void agitoBeltKicksSilentlyAndDecadeAgitoWithItsSound() {
        Zombie zombie = Host.zombie(level, 22);
        // On Agito's own belt the kick plays no agito_zuizhong sound.
        assertTrue(tryKick(Host.rider(level, "agito_driver", true, 300)));
        assertEquals(0, Host.sounds(level, "agito_zuizhong"));
        Host.tick(level, 80);
        // The kick deals 10, then 0.3 of it as magic: 20 - 10 - 3 = 7.
        assertEquals(20 - 10 - 3, zombie.getHealth(), "the kick's 10, then 0.3 of it as magic");
        // As a Decade form, Agito's sound plays when the kick starts and its own animation is
        // recorded.
        ServerPlayer rider = decade("kamenride_agito", true, 300);
        assertTrue(tryKick(rider));
        assertEquals(1, Host.sounds(level, "agito_zuizhong"));
        assertEquals("agito_rider_kick", PlayerAnimationPacket.PLAYING.get(rider.getId()));
    }
}
