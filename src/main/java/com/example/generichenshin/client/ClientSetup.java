/*
 * On the client, registers the henshin and ability keys and a renderer that draws nothing for the
 * card entity. On each client tick it turns every buffered press into a KeyPressPacket; the server
 * decides what each press does. register must be called on the mod bus while the mod is
 * constructed, before the key and renderer events fire.
 */
package com.example.generichenshin.client;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.network.KeyPressPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client only: the henshin and ability keys, which send their press to the server, and the card
 * renderer (the card art is a blank placeholder).
 */
public final class ClientSetup {
    /**
     * The arguments are the translation key, the default key code and the category in the controls
     * screen.
     */
    public static final KeyMapping HENSHIN_KEY = new KeyMapping("key.generic_henshin.henshin", 72, "key.categories.generic_henshin"); // H
    public static final KeyMapping ABILITY_KEY = new KeyMapping("key.generic_henshin.ability", 86, "key.categories.generic_henshin"); // V

    private ClientSetup() {}

    public static void register(IEventBus modBus) {
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            event.register(HENSHIN_KEY);
            event.register(ABILITY_KEY);
        });
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
                event -> event.registerEntityRenderer(GenericHenshinMod.DECADE_CARD.get(), NoopRenderer::new));
        // Each while loop drains every click buffered since the last tick, so two quick presses
        // send two packets. In the same tick, henshin packets go out before ability packets.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            while (HENSHIN_KEY.consumeClick()) PacketDistributor.sendToServer(new KeyPressPacket(KeyPressPacket.HENSHIN));
            while (ABILITY_KEY.consumeClick()) PacketDistributor.sendToServer(new KeyPressPacket(KeyPressPacket.ABILITY));
        });
    }
}
