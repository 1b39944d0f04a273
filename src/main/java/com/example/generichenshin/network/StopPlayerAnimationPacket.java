/*
 * A server-to-client message that ends an entity's animation. Its handler removes that id from
 * PlayerAnimationPacket.PLAYING, which is how the test sees the henshin animation finish.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C: the entity stops its animation. */
public record StopPlayerAnimationPacket(int entityId) implements CustomPacketPayload {
    public static final Type<StopPlayerAnimationPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MOD_ID, "stop_player_animation"));
    /**
     * Encodes only the entity id, as a varint.
     */
    public static final StreamCodec<ByteBuf, StopPlayerAnimationPacket> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, StopPlayerAnimationPacket::entityId, StopPlayerAnimationPacket::new);

    @Override
    public Type<StopPlayerAnimationPacket> type() { return TYPE; }

    public static void handle(StopPlayerAnimationPacket packet, IPayloadContext context) {
        // Removing an id that has no entry leaves the map unchanged.
        PlayerAnimationPacket.PLAYING.remove(packet.entityId);
    }
}
