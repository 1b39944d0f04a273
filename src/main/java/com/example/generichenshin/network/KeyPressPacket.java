/*
 * Carries one key code from client to server, encoded as a varint. The server handler acts only
 * for server players. Ability presses go to the Decade kick, and henshin presses go to the Kabuto
 * henshin, which is initial when the worn belt has no used mark. Any other code is ignored.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.decade.DecadeKickController;
import com.example.generichenshin.kabuto.KabutoHenshinController;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: which of the mod's keys the player pressed. */
public record KeyPressPacket(int key) implements CustomPacketPayload {
    /**
     * These codes must match what ClientSetup sends, because the handler compares the raw int.
     */
    public static final int HENSHIN = 0;
    public static final int ABILITY = 1;
    public static final Type<KeyPressPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MOD_ID, "key_press"));
    /**
     * A single-field codec: the key is written as a varint and read back into a new packet.
     */
    public static final StreamCodec<ByteBuf, KeyPressPacket> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, KeyPressPacket::key, KeyPressPacket::new);

    @Override
    public Type<KeyPressPacket> type() { return TYPE; }

    /** Henshin is initial while the worn belt has not been used yet. */
    public static void handle(KeyPressPacket packet, IPayloadContext context) {
        // Packets whose sender is not a server player are ignored.
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (packet.key == ABILITY) {
            DecadeKickController.tryKick(player);
        } else if (packet.key == HENSHIN) {
            // An empty feet slot has no used mark, so it also arrives here with initial set to
            // true.
            KabutoHenshinController.tryHenshin(player, !KrcCompat.isBeltUsed(player.getItemBySlot(EquipmentSlot.FEET)));
        }
    }
}
