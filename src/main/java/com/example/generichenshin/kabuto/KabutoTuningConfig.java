package com.example.generichenshin.kabuto;

/** Plain settings of the kick extension in KabutoSkillService; ticks are ability ticks. */
public final class KabutoTuningConfig {
    public static boolean kabutoKickEnabled = true;
    /** 快进：能力tick低于 until 时每tick前进 step，期间不判定 */
    public static boolean kabutoKickFastForward = false;
    public static int kabutoKickFastForwardUntil = 30;
    public static int kabutoKickFastForwardStep = 5;
    /** The kabuto kick's hit window; the kick ends on landing, at about ability tick 60. */
    public static int kabutoKickWindowStart = 40;
    public static int kabutoKickWindowEnd = 60;
    public static int kabutoKickParticleInterval = 4;
    public static int kabutoKickParticleCount = 6;
    /** 前方 3×3 范围 */
    public static double kabutoKickReach = 3.0;
    public static double kabutoKickSide = 1.0;

    private KabutoTuningConfig() {}
}
