// Stand-in for NeoForge 21.1: registers payload types with their codec and handler, per direction.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Stand-in: what each side's connection delivers to, by payload id. */
    public static final Map<ResourceLocation, Registered<?>> TO_CLIENT = new ConcurrentHashMap<>();
    public static final Map<ResourceLocation, Registered<?>> TO_SERVER = new ConcurrentHashMap<>();
    /**
     * The version is ignored, while NeoForge uses it to check that both sides of a connection
     * agree.
     */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registered<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Registered<>(codec, handler));
        return this;
    }

    public record Registered<T>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}
}
