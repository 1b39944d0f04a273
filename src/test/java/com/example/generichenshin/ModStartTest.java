/*
 * Checks what loading the two mods leaves in place: the henshin and ability keys, in that order; a
 * renderer that draws nothing and an entity type for Decade cards; and KRC detected by the Kabuto
 * compat. It ends by pressing the ability key for a transformed Decade rider and expects one card
 * after a single tick.
 */
package com.example.generichenshin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.client.ClientSetup;
import com.example.generichenshin.decade.DecadeCardEntity;
import com.example.generichenshin.kabuto.KrcKabutoCompat;

import java.util.List;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void startRegistersTheCardTheTickHandlerTheBridgeAndTheClientParts() {
        assertEquals(List.of(ClientSetup.HENSHIN_KEY, ClientSetup.ABILITY_KEY), Host.event(RegisterKeyMappingsEvent.class).keys);
        assertInstanceOf(NoopRenderer.class, Host.event(EntityRenderersEvent.RegisterRenderers.class).renderers
                .get(GenericHenshinMod.DECADE_CARD.get()).create(new EntityRendererProvider.Context()));
        ServerLevel level = new ServerLevel();
        assertInstanceOf(DecadeCardEntity.class, GenericHenshinMod.DECADE_CARD.get().create(level));
        assertTrue(KrcKabutoCompat.isAvailable());
        ServerPlayer rider = Host.rider(level, "decade_driver", true, 300);
        Host.press(rider, ClientSetup.ABILITY_KEY);
        Host.tick(level, 1);
        assertEquals(1, Host.all(level, DecadeCardEntity.class).size());
    }
}
