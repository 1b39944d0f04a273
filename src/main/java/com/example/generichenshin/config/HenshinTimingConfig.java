package com.example.generichenshin.config;

import java.util.Map;

/** Henshin timing per rider, in ticks from the key press. */
public final class HenshinTimingConfig {
    private static final Map<String, RiderTiming> RIDERS = Map.of(
            "kabuto", new RiderTiming("kabuto.henshin", 20, 40));

    private HenshinTimingConfig() {}

    public static RiderTiming rider(String name) {
        return RIDERS.get(name);
    }

    public record RiderTiming(String animationId, int armorAppearTick, int lockTicks) {}
}
