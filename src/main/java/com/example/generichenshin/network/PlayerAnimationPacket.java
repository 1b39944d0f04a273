/*
 * A server-to-client message naming the animation an entity id starts. The client handler stores
 * it in PLAYING. StopPlayerAnimationPacket removes the entry, and the host and the test read it to
 * see what a player is doing. The codec writes the id as a varint and the name as a UTF-8 string.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C: the entity starts playing an animation (the animation art is a blank placeholder). */
public record PlayerAnimationPacket(int entityId, String animation) implements CustomPacketPayload {
    public static final Type<PlayerAnimationPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MOD_ID, "player_animation"));
    public static final StreamCodec<ByteBuf, PlayerAnimationPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PlayerAnimationPacket::entityId,
            ByteBufCodecs.STRING_UTF8, PlayerAnimationPacket::animation, PlayerAnimationPacket::new);
    /** Client side: the animation each entity id is playing. */
    public static final Map<Integer, String> PLAYING = new ConcurrentHashMap<>();

    @Override
    public Type<PlayerAnimationPacket> type() { return TYPE; }

    public static void handle(PlayerAnimationPacket packet, IPayloadContext context) {
        // Overwrites any earlier animation for the same entity.
        PLAYING.put(packet.entityId, packet.animation);
    }
}
