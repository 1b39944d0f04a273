package com.example.generichenshin.config;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Plain settings of the henshin and the kicks. */
public final class HenshinConfig {
    /** 555 ∅符号显示时长（tick），从首次命中算起 */
    public static int faizSymbolDurationTicks = 60;
    /** 变身完成时播放变身台词的概率 */
    public static double transformLineChance = 0.3;

    /** The form last recorded per player and belt serial. */
    private static final Map<String, String> LAST_FORMS = new ConcurrentHashMap<>();

    private HenshinConfig() {}

    public static int getFaizSymbolDurationTicks() {
        return faizSymbolDurationTicks;
    }

    /** Null when no form was recorded for this player and belt serial. */
    public static String lastForm(UUID player, String serial) {
        return LAST_FORMS.get(player + "/" + serial);
    }
}
