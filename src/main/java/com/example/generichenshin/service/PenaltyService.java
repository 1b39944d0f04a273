/*
 * Plays the mod's transform-line sound at the player with the chance set in
 * HenshinConfig.transformLineChance, using one uniform draw per call.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.config.HenshinConfig;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class PenaltyService {
    /**
     * The sound id lives in the mod's namespace and uses a range that varies with volume.
     */
    private static final SoundEvent TRANSFORM_LINE = SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MOD_ID, "transform_line"));

    private PenaltyService() {}

    /** 按 HenshinConfig.transformLineChance 的概率播放变身台词。 */
    public static void maybePlayTransformLine(ServerPlayer player) {
        // nextDouble lies in [0, 1); with a chance of 0.3, a draw of 0.25 plays and a draw of 0.3
        // returns. A chance of 0 never plays and a chance of 1 always plays.
        if (ThreadLocalRandom.current().nextDouble() >= HenshinConfig.transformLineChance) return;
        // A null player sends the sound to everyone nearby, this player included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), TRANSFORM_LINE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
