// Stand-in for NeoForge 21.1: sends payloads; each one goes through its registered codec (encode, then decode) to its
// registered handler, on each receiving player's client or on the server with the sending player.
package net.neoforged.neoforge.network;

import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            deliver(PayloadRegistrar.TO_CLIENT, player, payload, payloads);
        }
    }

    /** The sender is the player of this client, Minecraft.getInstance().player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_SERVER, Minecraft.getInstance().player, payload, payloads);
    }

    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Registered<?>> side, Player player,
                                CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(side.get(payload.type().id()), player, payload);
        for (CustomPacketPayload p : payloads) deliver(side.get(p.type().id()), player, p);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(PayloadRegistrar.Registered<T> registered, Player player, CustomPacketPayload payload) {
        if (registered == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        ByteBuf buf = Unpooled.buffer();
        registered.codec().encode(buf, (T) payload);
        registered.handler().handle(registered.codec().decode(buf), () -> player);
    }
}
