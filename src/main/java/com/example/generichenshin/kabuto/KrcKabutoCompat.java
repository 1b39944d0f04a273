/*
 * Reaches into another mod's classes by reflection. ensureInit looks up, once, two data-attachment
 * suppliers, a static kickHit method handle and a spark particle. The accessors wrap each use in a
 * catch-all that logs and returns "" or false. The accessors do not check available themselves, so
 * callers go through ensureInit or isAvailable first.
 */
package com.example.generichenshin.kabuto;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KrcKabutoCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("generic_henshin_kabuto");

    /**
     * available and tried are plain static fields. tried makes every later ensureInit call return
     * the first result.
     */
    private static boolean available = false;
    private static boolean tried = false;

    private static Supplier<?> usedAbilitySupplier;
    private static Supplier<?> abilityTickSupplier;
    private static MethodHandle kickHitHandle;
    private static SimpleParticleType electricSparkParticle;

    private KrcKabutoCompat() {}

    /**
     * One attempt only: any Throwable during the lookups leaves the layer unavailable for good.
     * Success needs all four handles.
     */
    public static boolean ensureInit() {
        if (tried) return available;
        tried = true;
        try {
            Class<?> types = Class.forName("com.kelco.kamenridercraft.attachments.AttachmentTypes");
            Field usedAbilityField = types.getField("USED_ABILITY");
            usedAbilitySupplier = (Supplier<?>) usedAbilityField.get(null);
            Field abilityTickField = types.getField("ABILITY_TICK");
            abilityTickSupplier = (Supplier<?>) abilityTickField.get(null);

            Class<?> hitProcClass = Class.forName(
                    "com.kelco.kamenridercraft.abilities.hit_handling.AbilityHitProcessing");
            Method kickHitMethod = hitProcClass.getMethod(
                    "kickHit", LivingEntity.class, LivingEntity.class, String.class);
            kickHitHandle = MethodHandles.lookup().unreflect(kickHitMethod);

            Class<?> modParticles = Class.forName("com.kelco.kamenridercraft.particle.ModParticles");
            Field electricSparkField = modParticles.getField("ELECTRIC_SPARK_PARTICLES");
            Object holder = electricSparkField.get(null);
            // The particle is taken from the holder's public get(). A null holder or a
            // non-SimpleParticleType result leaves the particle null and available false, even
            // though the other handles are already set.
            if (holder != null) {
                Method getMethod = holder.getClass().getMethod("get");
                Object particle = getMethod.invoke(holder);
                if (particle instanceof SimpleParticleType p) {
                    electricSparkParticle = p;
                }
            }
            available = usedAbilitySupplier != null && abilityTickSupplier != null
                    && kickHitHandle != null && electricSparkParticle != null;
            if (available) {
                LOGGER.info("甲斗增强兼容层初始化成功（骑士踢扩展 + 电粒子 + 时停钩子）。");
            } else {
                LOGGER.warn("甲斗增强兼容层初始化不完整：粒子钩子缺失，踢击电粒子将不可用。");
            }
        } catch (Throwable e) {
            LOGGER.warn("甲斗增强兼容层初始化失败，本附属甲斗增强功能停用：{}", e.toString());
            available = false;
        }
        return available;
    }

    public static boolean isAvailable() {
        return available;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String getUsedAbility(LivingEntity entity) {
        try {
            Object data = entity.getData((Supplier) usedAbilitySupplier);
            return data instanceof String s ? s : "";
        } catch (Throwable e) {
            LOGGER.warn("读取 USED_ABILITY 失败（甲斗增强检测停用）：{}", e.toString());
            return "";
        }
    }

    public static boolean isKabutoKickActive(LivingEntity entity) {
        return "kabuto_kick".equals(getUsedAbility(entity));
    }

    public static boolean isClockUpActive(LivingEntity entity) {
        return "clock_up".equals(getUsedAbility(entity));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean setAbilityTick(LivingEntity entity, int value) {
        try {
            entity.setData((Supplier) abilityTickSupplier, value);
            return true;
        } catch (Throwable e) {
            LOGGER.warn("写入 ABILITY_TICK 失败：{}", e.toString());
            return false;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean setUsedAbility(LivingEntity entity, String ability) {
        try {
            entity.setData((Supplier) usedAbilitySupplier, ability);
            return true;
        } catch (Throwable e) {
            LOGGER.warn("set USED_ABILITY failed: {}", e.toString());
            return false;
        }
    }

    /**
     * kickHit is static, so the handle takes (user, target, kickType) directly. Each failure is
     * logged per call and returns false.
     */
    public static boolean applyKabutoKickHit(LivingEntity user, LivingEntity target, String kickType) {
        try {
            kickHitHandle.invoke(user, target, kickType);
            return true;
        } catch (Throwable e) {
            LOGGER.warn("踢击补伤害调用失败：{}", e.toString());
            return false;
        }
    }

    /**
     * Null until ensureInit resolves it.
     */
    public static SimpleParticleType getElectricSparkParticle() {
        return electricSparkParticle;
    }
}
