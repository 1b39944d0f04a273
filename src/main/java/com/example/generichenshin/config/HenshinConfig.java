package com.example.generichenshin.config;

import java.util.UUID;

/** Plain settings of the henshin and the kicks. */
public final class HenshinConfig {
    /** 555 ∅符号显示时长（tick），从首次命中算起 */
    public static int faizSymbolDurationTicks = 60;
    /** 变身完成时播放变身台词的概率 */
    public static double transformLineChance = 0.3;

    private HenshinConfig() {}

    public static int getFaizSymbolDurationTicks() {
        return faizSymbolDurationTicks;
    }

    /** The form last recorded for this player and belt serial; nothing records one yet. */
    public static String lastForm(UUID player, String serial) {
        return null;
    }
}
