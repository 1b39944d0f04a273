/*
 * Connects the mod to NeoForge from the constructor. It registers the card entity type, the three
 * network payloads and a common-setup hook that initialises KrcCompat. On the game bus it adds the
 * Kabuto skill listeners and a per-player post-tick that drives the Decade kick and the Kabuto
 * henshin. Key mappings and the card renderer are set up only on the client distribution. All
 * listeners are added here, before the mod bus fires its registry, payload and setup events.
 */
package com.example.generichenshin;

import com.example.generichenshin.client.ClientSetup;
import com.example.generichenshin.decade.DecadeCardEntity;
import com.example.generichenshin.decade.DecadeKickController;
import com.example.generichenshin.kabuto.KabutoHenshinController;
import com.example.generichenshin.kabuto.KabutoSkillService;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.example.generichenshin.network.KeyPressPacket;
import com.example.generichenshin.network.PlayerAnimationPacket;
import com.example.generichenshin.network.StopPlayerAnimationPacket;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** NeoForge constructs this with the mod event bus; the constructor connects the mod to the game. */
@Mod(GenericHenshinMod.MOD_ID)
public final class GenericHenshinMod {
    /**
     * The namespace used for the card entity, the three packet ids and the transform-line sound.
     */
    public static final String MOD_ID = "generic_henshin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Entries are created only once this register is attached to the mod bus, which the
     * constructor does first.
     */
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);
    /**
     * The card has a 0.6 by 0.9 block hitbox. get() works only after registration, which is why
     * ClientSetup reads it inside the renderer event.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DecadeCardEntity>> DECADE_CARD = ENTITY_TYPES.register("decade_card",
            () -> EntityType.Builder.of(DecadeCardEntity::new, MobCategory.MISC).sized(0.6F, 0.9F).build("decade_card"));

    public GenericHenshinMod(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener(RegisterPayloadHandlersEvent.class, GenericHenshinMod::registerPayloads);
        // KrcCompat.ensureInit caches its first result, so later callers get the outcome of this
        // setup-time attempt.
        modBus.addListener(FMLCommonSetupEvent.class, event -> KrcKabutoCompat.ensureInit());
        // Registering the class rather than an instance subscribes only its static event methods.
        NeoForge.EVENT_BUS.register(KabutoSkillService.class);
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, GenericHenshinMod::onPlayerTick);
        // Keeps the client-only key and renderer classes from loading on a dedicated server.
        if (FMLEnvironment.dist.isClient()) ClientSetup.register(modBus);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string "1" for these payloads to be accepted.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(PlayerAnimationPacket.TYPE, PlayerAnimationPacket.STREAM_CODEC, PlayerAnimationPacket::handle);
        registrar.playToClient(StopPlayerAnimationPacket.TYPE, StopPlayerAnimationPacket.STREAM_CODEC, StopPlayerAnimationPacket::handle);
        // Key presses are the only client-to-server message; animation start and stop travel the
        // other way.
        registrar.playToServer(KeyPressPacket.TYPE, KeyPressPacket.STREAM_CODEC, KeyPressPacket::handle);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        // The Decade kick is ticked for every player on both sides, while the Kabuto henshin is
        // ticked only for server players.
        DecadeKickController.tick(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer player) KabutoHenshinController.tick(player);
    }
}
