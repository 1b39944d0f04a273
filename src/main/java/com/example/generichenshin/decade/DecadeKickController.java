/*
 * Runs server-side rider finishing kicks, each on a per-type tick schedule of wind-up, jump, gap
 * and hit phases. tryKick chooses a KickType from the belt name and, for a Decade belt, from the
 * current form id. It then spends energy, broadcasts the animation and stores a KickState in
 * ACTIVE under the player's UUID. tick, called each player tick, counts elapsed ticks from that
 * start tick and drives sounds, lightning and movement. In the hit phase it calls tickKick, which
 * damages nearby entities through kickHit and finishes through endKick. Plain Decade adds cards
 * whose breaking raises damage, and 555 keeps its state while its hit symbols show.
 */
package com.example.generichenshin.decade;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.faiz.FaizKickParticles;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.example.generichenshin.network.PlayerAnimationPacket;
import com.example.generichenshin.network.StopPlayerAnimationPacket;
import com.kelco.kamenridercraft.effects.EffectCore;
import com.kelco.kamenridercraft.world.damagesource.RiderDamageTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 骑士踢的服务端控制器（帝骑及其形态、亚极陀、剑、555、甲斗、Amazons）。
 *
 * 时序：前摇静置 → 起跳 → 判定开始 → 判定持续若干tick后结束。
 * 帝骑本体在前摇生成3张卡、起跳时再生成7张过渡卡，踢击时穿过的卡越多伤害越高。
 */
public final class DecadeKickController {
    /**
     * Survival players need at least this much ability meter, while creative players skip both the
     * check and the deduction. With ENERGY_REFUND returned by endKick, a completed kick costs a
     * survival player 50 net (150 − 100).
     */
    public static final int ENERGY_COST = 150;
    /**
     * Added back in endKick whatever the game mode, so a creative player's meter rises by 100 per
     * kick. Death in tick and clear() bypass endKick and give no refund.
     */
    private static final int ENERGY_REFUND = 100; // 踢击结束时返还
    /**
     * Written through KrcCompat.setAbilityCooldown at launch. doTryKick refuses while the cooldown
     * reads above zero, but an entry still in ACTIVE returns true before that test.
     */
    private static final int COOLDOWN_TICKS = 100;

    /** 踢击类型：每个骑士独立的时序配置。 */
    private enum KickType {
        /**
         * Decade: wind-up on elapsed ticks 0–42, jump on 43–52 and gap on 53–57. Hits run from 58
         * until kickTick reaches 45 (elapsed 103) or the player lands. The sound plays at launch
         * and there is no lightning.
         */
        DECADE("decadeziofinal", FINAL_ATTACKRIDE_DECADE, -1, 0,
                43, 10, 58, 45, true, false, false),
        /**
         * Same schedule and animation as DECADE with the Agito sound, chosen for a Decade belt in
         * an Agito form; card spawning is tied to DECADE, so no cards appear.
         */
        AGITO("agito_rider_kick", AGITO_ATTACKRIDE,
                -1, 0, 43, 10, 58, 45, true, false, false),
        // 亚极陀腰带直接变身：无绝杀音
        AGITO_SILENT("agito_rider_kick", null, -1, 0, 43, 10, 58, 45, false, false, false),
        /**
         * Blade: lightning at elapsed 20 still fires inside the 30-tick wind-up, because tick
         * checks lightning before its wind-up return. Jump is 30–34 and gap 35–39, and hits run
         * from 40 for up to 26 ticks.
         */
        BLADE("blade_kick", BLADE_ATTACKRIDE,
                20,
                0, 30, 5, 40, 26, true, false, false),
        /**
         * 555: soundTick 5 makes the delayed-sound step in tick play the sound instead of the
         * launch. Wind-up is 0–19, jump 20–24 and gap 25–39, with hits from 40 for up to 45 ticks.
         */
        FAIZ("faiz_crimson_smash", FAIZ_EXCEED_CHARGE, -1, 5,
                20, 5, 40, 45, true, false, false),
        /**
         * Amazons: smallJump gives a 0.42 upward hop at launch, and jumpTicks 0 leaves the jump
         * phase empty. Hits start at 20 with no dash. The landing check in tickKick sits after the
         * smallJump return, so only the 40-tick duration ends it.
         */
        AMAZONS("amazons_daqieduan", DAQIEDUAN,
                -1, 0, 20, 0, 20, 40, true, true, false),
        /**
         * Kabuto: horizontal movement is not locked in its 56-tick wind-up, and jumpTicks 0 means
         * no jump velocity. Ticks 56–59 are the gap. From 60, tickKick does no area damage and the
         * kick ends on landing or after 30 ticks.
         */
        KABUTO("kabuto.rider_kick", KABUTO_KICK_SOUND,
                -1, 0, 56, 0, 60, 30, true, false, false);

        /**
         * Animation name broadcast to every player in the dimension through PlayerAnimationPacket.
         */
        final String animName;
        /**
         * Sound id wrapped with SoundEvent.createVariableRangeEvent at play time. It is null for
         * AGITO_SILENT, and each play site checks for null as well as playSound.
         */
        final ResourceLocation sound;
        /**
         * False only for AGITO_SILENT; it gates both the launch sound and the delayed sound in
         * tick.
         */
        final boolean playSound;
        final int soundTick;     // 放音时刻(0=启动时立即放音)
        final int lightningTick; // 落雷时刻(<=0=无落雷)
        final int prepTicks;     // 前摇静置
        /**
         * Ticks from prepTicks during which tick sets 0.7 upward speed plus 0.6 of the look
         * direction horizontally; 0 makes the phase empty.
         */
        final int jumpTicks;     // 起跳持续
        /**
         * Elapsed tick at which hits begin. Between prepTicks + jumpTicks and this value the
         * player moves freely while Decade cards keep following.
         */
        final int kickStartTicks;// 判定开始时刻
        /**
         * The kick ends when kickTick, counted from kickStartTicks, reaches this value. Landing
         * ends it sooner for every type except AMAZONS.
         */
        final int kickDurationTicks; // 判定持续
        final boolean smallJump;  // true=启动时原地小跳，判定阶段不再冲刺
        // 只在判定第一tick命中
        final boolean singleHit;

        /**
         * Arguments arrive in a different order from the fields: lightning tick and sound tick
         * first, then the four phase lengths, then playSound, smallJump and singleHit.
         */
        KickType(String animName, ResourceLocation sound, int lightningTick, int soundTick,
                 int prepTicks, int jumpTicks, int kickStartTicks, int kickDurationTicks,
                 boolean playSound, boolean smallJump, boolean singleHit) {
            this.animName = animName;
            this.sound = sound;
            this.playSound = playSound;
            this.soundTick = soundTick;
            this.lightningTick = lightningTick;
            this.prepTicks = prepTicks;
            this.jumpTicks = jumpTicks;
            this.kickStartTicks = kickStartTicks;
            this.kickDurationTicks = kickDurationTicks;
            this.smallJump = smallJump;
            this.singleHit = singleHit;
        }
    }
    /**
     * Sound ids used by the KickType constants, each turned into a variable-range SoundEvent only
     * at the moment it plays.
     */
    private static final ResourceLocation FINAL_ATTACKRIDE_DECADE = ResourceLocation.fromNamespaceAndPath("generic_henshin", "final_attackride_decade");
    private static final ResourceLocation AGITO_ATTACKRIDE        = ResourceLocation.fromNamespaceAndPath("generic_henshin", "agito_zuizhong");
    private static final ResourceLocation BLADE_ATTACKRIDE        = ResourceLocation.fromNamespaceAndPath("generic_henshin", "blade_kick");
    /** 555骑士踢音 */
    private static final ResourceLocation FAIZ_EXCEED_CHARGE      = ResourceLocation.fromNamespaceAndPath("generic_henshin", "exceed_charge");

    /** 甲斗骑士踢音 */
    private static final ResourceLocation KABUTO_KICK_SOUND       = ResourceLocation.fromNamespaceAndPath("generic_henshin", "kabuto_rider_kick");

    /**
     * Amazons launch sound; AMAZONS_KICK_SOUND below is a second sound that tick plays at elapsed
     * 20.
     */
    private static final ResourceLocation DAQIEDUAN = ResourceLocation.fromNamespaceAndPath("generic_henshin", "daqieduan");
    /** Amazons踢击音 */
    private static final ResourceLocation AMAZONS_KICK_SOUND = ResourceLocation.fromNamespaceAndPath("generic_henshin", "amazingummy_kick");

    /** 判定阶段水平冲刺倍率 */
    private static final double DASH_FORWARD = 1.6;
    /**
     * Downward dash speed for every dashing type except DECADE. The card direction math also uses
     * DECADE's -0.8, so the cards line up with its real dash.
     */
    private static final double DASH_DOWN    = -0.5; // 判定阶段下落速度(帝骑为-0.8)
    /** 判定范围（玩家碰撞箱向外扩张） */
    private static final double AOE_RADIUS = 2.5;

    // ========== 帝骑卡牌参数 ==========
    private static final int CARD_COUNT = 10;
    /**
     * Card n sits CARD_START_DIST + n × CARD_SPACING blocks out: prep cards 0–2 at 1, 2 and 3
     * blocks, and transition cards 3–9 at 4 through 10.
     */
    private static final double CARD_START_DIST = 1.0; // 第1张距玩家
    private static final double CARD_SPACING = 1.0;    // 卡牌间距

    /** 前摇卡相对玩家脚下的高度 */
    private static final double PREP_CARD_Y_OFFSET = -0.75;
    /** 每张被穿过的卡增加的伤害倍率 */
    private static final float CARD_DAMAGE_PER_BROKEN = 0.5F;
    /** 伤害倍率上限 */
    private static final float MAX_CARD_DAMAGE_MULTIPLIER = 3.5F;

    /**
     * One entry per player with a kick under way. It is created in doTryKick and removed by
     * endKick, by death in tick, by clear, or for 555 once the hit symbol expires. While present
     * it blocks a new kick.
     */
    private static final Map<UUID, KickState> ACTIVE = new ConcurrentHashMap<>();

    private DecadeKickController() {}

    /**
     * Returns true when a kick starts or one is already held, and false otherwise. Any Throwable
     * is logged and turned into false instead of reaching the caller.
     */
    public static boolean tryKick(ServerPlayer player) {
        try {
            return doTryKick(player);
        } catch (Throwable t) {
            GenericHenshinMod.LOGGER.warn("DecadeKickController.tryKick failed: {}", t.toString());
            return false;
        }
    }

    /**
     * Gates run in order: compat ready, a rider belt in the feet slot with a name, transformed,
     * not already kicking, no cooldown, and not in water. Only then is the type chosen and energy
     * spent.
     */
    private static boolean doTryKick(ServerPlayer player) {
        if (!KrcCompat.ensureInit()) return false;
        ItemStack belt = player.getItemBySlot(EquipmentSlot.FEET);
        if (belt.isEmpty() || !KrcCompat.isBelt(belt.getItem())) return false;
        String beltName = KrcCompat.getRiderName(belt.getItem());
        if (beltName == null) return false;
        // Lowercased once so every contains test below matches regardless of case.
        String lowerBeltName = beltName.toLowerCase();

        // 未变身不能发动
        if (!KrcCompat.isTransformed(player)) return false;
        // An existing entry, including a finished 555 kick whose symbol still shows, returns true
        // before the cooldown test. Repeated presses are reported as handled without restarting or
        // spending energy.
        if (ACTIVE.containsKey(player.getUUID())) return true;
        if (KrcCompat.getAbilityCooldown(player) > 0) return false;

        // 水中不能发动
        if (player.isInWater()) return false;

        // 先按腰带区分；帝骑腰带再按当前形态区分
        KickType type;
        // Computed for every belt because each log line prints it, but only the Decade branch uses
        // it to pick the type.
        String formId = currentFormId(player, belt).toLowerCase();
        // Belt names are tested in this order and the first substring match wins, so a name
        // containing both "agito" and "decade" gives AGITO_SILENT.
        if (lowerBeltName.contains("agito")) {
            type = KickType.AGITO_SILENT;
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} 亚极陀腰带 → 亚极陀骑士踢（无绝杀音） formId={}", player.getName().getString(), formId);
        } else if (lowerBeltName.contains("blade")) {
            type = KickType.BLADE;
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} 剑腰带 → 剑骑士踢 formId={}", player.getName().getString(), formId);
        } else if (lowerBeltName.contains("faiz")) {
            type = KickType.FAIZ;
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} 555腰带 → 555骑士踢 formId={}", player.getName().getString(), formId);
        } else if (lowerBeltName.contains("kabuto")) {
            type = KickType.KABUTO;
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} 甲斗腰带 → 甲斗专属踢 formId={}", player.getName().getString(), formId);
        } else if (lowerBeltName.contains("amazons") || isAmazonsBelt(belt)) {
            type = KickType.AMAZONS;
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} Amazons驱动器 → 大切断 formId={}", player.getName().getString(), formId);
        } else if (lowerBeltName.contains("decade")) {
            // On a Decade belt the form id picks the type, and an empty id counts as Decade
            // itself.
            if (formId.contains("agito")) {
                type = KickType.AGITO;
                GenericHenshinMod.LOGGER.info("DecadeKickController: {} 帝骑-亚极陀形态 → 亚极陀骑士踢 formId={}", player.getName().getString(), formId);
            } else if (formId.contains("blade")) {
                type = KickType.BLADE;
                GenericHenshinMod.LOGGER.info("DecadeKickController: {} 帝骑-剑形态 → 剑骑士踢 formId={}", player.getName().getString(), formId);
            } else if (formId.contains("faiz")) {
                type = KickType.FAIZ;
                GenericHenshinMod.LOGGER.info("DecadeKickController: {} 帝骑-555形态 → 555骑士踢 formId={}", player.getName().getString(), formId);
            } else if (formId.contains("kabuto")) {
                type = KickType.KABUTO;
                GenericHenshinMod.LOGGER.info("DecadeKickController: {} 帝骑-甲斗形态 → 甲斗专属踢 formId={}", player.getName().getString(), formId);
            } else if (formId.contains("decade") || formId.isEmpty()) {
                type = KickType.DECADE;
                GenericHenshinMod.LOGGER.info("DecadeKickController: {} 帝骑本体 → 帝骑骑士踢 formId={}", player.getName().getString(), formId);
            } else {
                // 其他骑士形态 → 不拦截，交回通用技能处理
                GenericHenshinMod.LOGGER.info("DecadeKickController: {} 帝骑形态无专属踢，交回通用技能 formId={}", player.getName().getString(), formId);
                // Returning false here lets the caller run its general ability for other forms,
                // since nothing has been spent or started yet.
                return false;
            }
        } else return false;

        // Example: a survival meter of 149 returns false with nothing changed, while 200 leaves 50
        // after the deduction below.
        double meter = KrcCompat.getAbilityMeter(player);
        if (!player.isCreative() && meter < ENERGY_COST) return false;

        if (!player.isCreative()) setAbilityMeter(player, meter - ENERGY_COST);
        KrcCompat.setAbilityCooldown(player, COOLDOWN_TICKS);

        sendAnimation(player, type.animName);
        // Types with soundTick above zero are played later from tick instead.
        if (type.playSound && type.sound != null && type.soundTick == 0) {
            // 启动时立即放音
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvent.createVariableRangeEvent(type.sound), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // AMAZONS is the only type with smallJump.
        if (type.smallJump) {
            // 原地小跳：直接覆盖当前速度
            player.setDeltaMovement(0.0, 0.42, 0.0);
            // hurtMarked flags the new velocity to be sent to the player's client, which otherwise
            // keeps moving by its own motion.
            player.hurtMarked = true;
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.HORSE_JUMP, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // The stored start tick is the player's tickCount, which tick subtracts from the current
        // tickCount to get elapsed.
        ACTIVE.put(player.getUUID(), new KickState(player.tickCount, type));
        // 甲斗踢：设置 USED_ABILITY，交给甲斗兼容层播放动作
        if (type == KickType.KABUTO && KrcKabutoCompat.ensureInit()) {
            // endKick resets this to an empty string when the kick ends.
            KrcKabutoCompat.setUsedAbility(player, "kabuto_kick");
            KrcKabutoCompat.setAbilityTick(player, 0);
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} 甲斗踢设置 USED_ABILITY=kabuto_kick", player.getName().getString());
        }
        GenericHenshinMod.LOGGER.info("DecadeKickController: {} 骑士踢启动 anim={}（原版时序） meter={}",
                player.getName().getString(), type.animName, meter);
        return true;
    }

    /** 每tick调用 */
    public static void tick(Player player) {
        // Non-server players are ignored because all kick state lives on the server.
        if (!(player instanceof ServerPlayer sp)) return;
        UUID uuid = sp.getUUID();
        KickState st = ACTIVE.get(uuid);
        if (st == null) return;

        // A dead player loses state and cards at once without endKick, so there is no refund,
        // stop-animation packet or Kabuto reset.
        if (!sp.isAlive()) { clearCards(st); ACTIVE.remove(uuid); return; }

        int elapsed = sp.tickCount - st.startTick;
        KickType type = st.type;

        // 起跳到判定开始之间卡牌跟随玩家
        if (st.cardsSpawned && elapsed >= type.prepTicks && elapsed < type.kickStartTicks
                && !st.cardEntities.isEmpty()) {
            updateCardPositions(sp, st, elapsed);
        }

        // 555: 命中后在目标身上持续显示∅符号（踢击结束后仍显示）
        if (type == KickType.FAIZ && st.hitDir != null) {
            // The symbol window is measured from hitTick, the first 555 hit, not from the kick
            // start, and its length comes from config.
            if (sp.tickCount - st.hitTick < HenshinConfig.getFaizSymbolDurationTicks()) {
                if (sp.level() instanceof ServerLevel lvl) {
                    // 过滤已死亡的 hitTargets，避免已死目标仍显示印记
                    st.hitTargets.removeIf(t -> !t.isAlive());
                    for (LivingEntity t : st.hitTargets) {
                        FaizKickParticles.spawnHitSymbol(lvl, t, st.hitDir);
                    }
                }
            } else {
                // Clearing hitDir also lets the finished test below pass on this same tick.
                st.hitTargets.clear(); st.hitDir = null; // 显示时间到，清除
            }
        }

        // 踢击结束且 ∅ 符号已消失 → 清除状态
        if (st.finished && (st.hitDir == null || st.hitTargets.isEmpty()
                || sp.tickCount - st.hitTick >= HenshinConfig.getFaizSymbolDurationTicks())) {
            // Only states marked finished by endKick's 555 branch reach this point. Removal waits
            // until the symbol has no direction, no targets or has timed out.
            ACTIVE.remove(uuid); return;
        }

        // 延迟放音
        if (type.playSound && type.sound != null && type.soundTick > 0
                && elapsed >= type.soundTick && !st.soundPlayed) {
            // The flag keeps the delayed sound to one play, since elapsed stays at or above
            // soundTick on later ticks.
            st.soundPlayed = true;
            sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                    SoundEvent.createVariableRangeEvent(type.sound), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // Amazons 在第20tick追加踢击音
        if (type == KickType.AMAZONS && elapsed >= 20 && !st.kickSoundPlayed) {
            st.kickSoundPlayed = true;
            sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                    SoundEvent.createVariableRangeEvent(AMAZONS_KICK_SOUND),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // Only BLADE has a positive lightningTick. The bolt is visual only, placed at the bottom
        // centre of the block the player stands in.
        if (type.lightningTick > 0 && elapsed >= type.lightningTick && !st.lightningSpawned) {
            st.lightningSpawned = true;
            if (sp.level() instanceof ServerLevel sl) {
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(sl);
                if (bolt != null) {
                    bolt.moveTo(Vec3.atBottomCenterOf(
                            BlockPos.containing(sp.getX(), sp.getY(), sp.getZ())));
                    bolt.setVisualOnly(true);
                    sl.addFreshEntity(bolt);
                }
            }
        }

        // 前摇：除甲斗外锁定水平速度
        if (elapsed < type.prepTicks) {
            // Kabuto keeps its own movement during the wind-up, while other types keep only
            // vertical speed, so the player can fall but not walk.
            if (type != KickType.KABUTO) {
                sp.setDeltaMovement(0, sp.getDeltaMovement().y, 0);
                sp.hurtMarked = true;
            }
            // Card n spawns once elapsed reaches n × 14, so at ticks 0, 14 and 28, all within
            // DECADE's 43-tick wind-up.
            if (type == KickType.DECADE && st.prepCardsSpawned < 3) {
                // 帝骑本体: 3张前摇卡分别在 tick 0/14/28 生成
                if (elapsed >= st.prepCardsSpawned * 14) {
                    spawnPrepCard(sp, st);
                }
            }
            // Returning here keeps every later phase from running during the wind-up.
            return;
        }
        if (elapsed >= type.prepTicks && elapsed < type.prepTicks + type.jumpTicks) {
            Vec3 look = sp.getLookAngle();
            // Reapplied each jump tick from the current look, so the player can steer the jump.
            sp.setDeltaMovement(look.x * 0.6, 0.7, look.z * 0.6);
            sp.hurtMarked = true;

            if (type == KickType.DECADE) {
                // All seven transition cards spawn on the first jump tick. The counter reaches 7
                // even if a create fails, so this never repeats.
                if (st.transitionCardsSpawned == 0) {
                    for (int i = 0; i < 7; i++) spawnTransitionCard(sp, st);
                    GenericHenshinMod.LOGGER.info("DecadeKickController: {} 腾空阶段生成7张过渡卡，共10张卡牌", sp.getName().getString());
                }
                if (st.cardsSpawned) {
                    updateCardPositions(sp, st, elapsed);
                }
            }
            return;
        }
        if (elapsed >= type.prepTicks + type.jumpTicks && elapsed < type.kickStartTicks) {
            if (type == KickType.DECADE && st.cardsSpawned) {
                updateCardPositions(sp, st, elapsed);
            }
            return;
        }
        // A finished state, held only for a lingering 555 symbol, skips the hit phase entirely.
        if (elapsed >= type.kickStartTicks && !st.finished) {
            // kickTick is 0 on the first hit tick; for example, DECADE at elapsed 60 has kickTick
            // 2.
            st.kickTick = elapsed - type.kickStartTicks;

            if (type == KickType.DECADE) {
                // Cards are switched to breakable only on the first hit tick, not while they
                // follow during the jump and gap.
                if (st.kickTick == 0) {
                    // 判定第一tick: 卡牌开始可被穿过
                    for (DecadeCardEntity card : st.cardEntities) {
                        if (card != null && card.isAlive()) {
                            card.setCanBreak(true);
                        }
                    }
                    Vec3 curVel = sp.getDeltaMovement();
                    sp.setDeltaMovement(curVel.x, 0.3, curVel.z);
                    GenericHenshinMod.LOGGER.info("DecadeKickController: {} 踢击开始，10张卡牌启用穿过判定", sp.getName().getString());
                }
                // 每tick统计已被穿过（或已消失）的卡牌数
                if (st.cardsSpawned) {
                    // Recounted each tick from the cards themselves, counting both broken and
                    // removed cards. tickKick reads the result for its multiplier on this same
                    // tick.
                    int broken = 0;
                    for (DecadeCardEntity card : st.cardEntities) {
                        if (card.isBroken() || !card.isAlive()) broken++;
                    }
                    st.cardsBroken = broken;
                }
            }

            // With singleHit, area damage would run only on kickTick 0. Every constant here sets
            // it false, so tickKick runs on each hit tick.
            if (st.kickTick == 0 || !type.singleHit) {
                tickKick(sp, st);
            }

            // For example, BLADE ends here at kickTick 26 (elapsed 66) if it has not landed first.
            if (st.kickTick >= type.kickDurationTicks && !st.finished) {
                endKick(sp);
            }
        }
    }

    /**
     * Runs on hit-phase ticks: it damages every living entity in range, then reapplies the dash
     * and ends the kick on landing.
     */
    private static void tickKick(ServerPlayer sp, KickState st) {
        // 甲斗：只在落地时结束，不做范围判定
        if (st.type == KickType.KABUTO) {
            // The kickTick > 0 test keeps a player still grounded on the first hit tick from
            // ending the kick at once.
            if (sp.onGround() && st.kickTick > 0) { endKick(sp); }
            return;
        }

        if (sp.level() instanceof ServerLevel sl) {
            // The player's box grows 2.5 blocks on every side, so a standing 0.6 × 1.8 box becomes
            // 5.6 × 6.8.
            AABB box = sp.getBoundingBox()
                    .inflate(AOE_RADIUS);
            List<LivingEntity> hits = sl.getEntitiesOfClass(LivingEntity.class, box,
                    e -> e != sp && e.isAlive() && !(e instanceof Player p && p.isCreative()));
            // DECADE's multiplier is 1 + 0.5 per broken card, capped at 3.5, so three broken cards
            // give 2.5 and five or more give 3.5. Other types stay at 1.
            float dmgMult = (st.type == KickType.DECADE)
                    ? Math.min(1.0F + st.cardsBroken * CARD_DAMAGE_PER_BROKEN, MAX_CARD_DAMAGE_MULTIPLIER)
                    : 1.0F;
            for (LivingEntity e : hits) {
                // 555只播音并记录∅符号目标；其他骑士播放爆炸特效+音
                if (st.type == KickType.FAIZ) {
                    sl.playSound(null, e.getX(), e.getY(), e.getZ(),
                            SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1.0F, 1.0F);
                    // Each target is recorded once, but its sound and kickHit still run on every
                    // tick it is in range.
                    if (!st.hitTargets.contains(e)) {
                        st.hitTargets.add(e);
                        // The first hit's direction and tick fix the symbol's orientation and
                        // display window for all targets.
                        if (st.hitDir == null) {
                            st.hitDir = sp.getLookAngle().normalize();
                            st.hitTick = sp.tickCount;
                        }
                    }
                } else {
                    // Power 0 with no block interaction shows the explosion at the target without
                    // breaking blocks.
                    sl.explode(null, e.getX(), e.getY(), e.getZ(), 0F, Level.ExplosionInteraction.NONE);
                    sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, e.getX(), e.getY(), e.getZ(),
                            30, 0.2, 0.3, 0.2, 1.0);
                    sl.playSound(null, e.getX(), e.getY(), e.getZ(),
                            SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1.0F, 1.0F);
                }
                kickHit(sp, e, dmgMult);
            }
        }

        // 小跳类型不冲刺
        if (st.type.smallJump) return;
        Vec3 look = sp.getLookAngle();
        double dashDown = (st.type == KickType.DECADE) ? -0.8 : DASH_DOWN;
        // Reapplied each hit tick from the current look. For example, looking flat along +z gives
        // velocity (0, -0.5, 1.6), or a -0.8 drop for DECADE.
        sp.setDeltaMovement(look.x * DASH_FORWARD, dashDown, look.z * DASH_FORWARD);
        sp.hurtMarked = true;
        // 落地结束（判定第一tick除外）
        if (sp.onGround() && st.kickTick > 0) endKick(sp);
    }

    /** 踢击结束：停止动画、返还能量并清除状态（555符号显示中则延迟清除）。 */
    private static void endKick(ServerPlayer sp) {
        // 甲斗：清除 USED_ABILITY
        {
            // The state is read before it may be removed below, so Kabuto's ability flag is reset
            // whichever branch follows.
            KickState kstate = ACTIVE.get(sp.getUUID());
            if (kstate != null && kstate.type == KickType.KABUTO && KrcKabutoCompat.ensureInit()) {
                KrcKabutoCompat.setUsedAbility(sp, "");
                GenericHenshinMod.LOGGER.info(
                        "DecadeKickController: {} 甲斗踢结束，清除 USED_ABILITY",
                        sp.getName().getString());
            }
        }
        // 通知同维度玩家停止该玩家的动画
        if (sp.level() instanceof ServerLevel sl) {
            // Sent to every player in the dimension, matching the dimension-wide start packet from
            // sendAnimation.
            PacketDistributor.sendToPlayersInDimension(sl,
                    new StopPlayerAnimationPacket(sp.getId()));
        }

        double meter = KrcCompat.getAbilityMeter(sp);
        // The refund adds to the meter's current value, not to its pre-kick value.
        setAbilityMeter(sp, meter + ENERGY_REFUND);

        KickState kstate = ACTIVE.get(sp.getUUID());
        // 555: ∅ 符号仍在显示时只标记结束，由 tick() 之后移除状态
        if (kstate != null && kstate.type == KickType.FAIZ
                && kstate.hitDir != null && !kstate.hitTargets.isEmpty()
                && sp.tickCount - kstate.hitTick < HenshinConfig.getFaizSymbolDurationTicks()) {
            // finished stops the hit phase from running again while tick keeps drawing the symbol
            // and later removes the entry. The cards are discarded either way.
            kstate.finished = true;
            clearCards(kstate);
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} 骑士踢结束，∅符号持续中，延迟移除KickState", sp.getName().getString());
        } else {
            if (kstate != null) clearCards(kstate);
            // Removing the entry ends all tick processing for this player.
            ACTIVE.remove(sp.getUUID());
            GenericHenshinMod.LOGGER.info("DecadeKickController: {} 骑士踢结束 refunded={} meter={}",
                    sp.getName().getString(), ENERGY_REFUND, meter + ENERGY_REFUND);
        }
    }

    /** 前摇阶段生成1张前摇卡：玩家前方水平排列。 */
    private static void spawnPrepCard(ServerPlayer sp, KickState st) {
        if (!(sp.level() instanceof ServerLevel sl)) return;
        // idx doubles as the card index, so prep cards get 0, 1 and 2 and sit 1, 2 and 3 blocks
        // ahead.
        int idx = st.prepCardsSpawned;
        Vec3 look = sp.getLookAngle();
        // Pitch is dropped and the rest normalised, so prep cards lie level ahead at the same
        // distance whatever the player's pitch.
        Vec3 dir = new Vec3(look.x, 0, look.z).normalize();
        double dist = CARD_START_DIST + idx * CARD_SPACING;
        Vec3 spawnPos = sp.position().add(dir.x * dist, PREP_CARD_Y_OFFSET, dir.z * dist);
        DecadeCardEntity card = GenericHenshinMod.DECADE_CARD.get().create(sl);
        if (card != null) {
            card.setOwner(sp.getUUID());
            card.setCardIndex(idx);
            card.setIsPrepCard(true);
            // 卡牌朝向玩家
            card.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, sp.getYRot() + 180f, sp.getXRot());
            sl.addFreshEntity(card);
            st.cardEntities.add(card);
            // cardsSpawned enables the follow logic in tick, and it is set only when an entity was
            // actually created.
            st.cardsSpawned = true;
            card.spawnRoyalEffects(sl);
        }
        // Incremented even when create returns null, so a failed spawn is not retried and the
        // 14-tick schedule keeps moving.
        st.prepCardsSpawned++;
        GenericHenshinMod.LOGGER.info("DecadeKickController: {} 前摇卡#{}生成（胸部高度，水平排列，帝王剑效果）",
                sp.getName().getString(), idx);
    }

    /** 起跳阶段生成1张过渡卡：沿冲刺方向排在前摇卡之后（索引3..9）。 */
    private static void spawnTransitionCard(ServerPlayer sp, KickState st) {
        if (!(sp.level() instanceof ServerLevel sl)) return;
        // Transition indices continue after the three prep cards, running from 3 to 9.
        int idx = 3 + st.transitionCardsSpawned;
        Vec3 look = sp.getLookAngle();
        // Example looking flat along +z: (0, -0.8, 1.6) normalises to about (0, -0.447, 0.894).
        // Card 3 at 4 blocks then sits about 3.58 ahead and 1.79 below the prep-card height.
        Vec3 dashDir = new Vec3(look.x * DASH_FORWARD, -0.8, look.z * DASH_FORWARD).normalize();
        st.dashDir = dashDir;
        double dist = CARD_START_DIST + idx * CARD_SPACING;
        double startY = sp.getY() + PREP_CARD_Y_OFFSET;
        Vec3 spawnPos = new Vec3(sp.getX() + dashDir.x * dist,
                startY + dashDir.y * dist, sp.getZ() + dashDir.z * dist);
        DecadeCardEntity card = GenericHenshinMod.DECADE_CARD.get().create(sl);
        if (card != null) {
            card.setOwner(sp.getUUID());
            card.setCardIndex(idx);
            card.setIsPrepCard(false);
            card.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, sp.getYRot() + 180f, sp.getXRot());
            sl.addFreshEntity(card);
            st.cardEntities.add(card);
            st.cardsSpawned = true;
        }
        st.transitionCardsSpawned++;
    }

    /** 移除所有仍存活的卡牌实体。 */
    private static void clearCards(KickState st) {
        // The null check lets endKick, clear and the death path call this on any state.
        if (st == null || st.cardEntities.isEmpty()) return;
        for (DecadeCardEntity card : st.cardEntities) {
            if (card != null && card.isAlive()) card.discard();
        }
        // Emptying the list makes a repeat call do nothing.
        st.cardEntities.clear();
    }

    /** 每tick让未被穿过的卡牌沿冲刺方向跟随玩家。
     *  起跳阶段卡牌基准高度按进度从 -0.75 过渡到 -1.75。 */
    private static void updateCardPositions(ServerPlayer sp, KickState st, int elapsed) {
        Vec3 look = sp.getLookAngle();
        // Same direction formula as spawnTransitionCard, so once following starts, prep and
        // transition cards share one line down the dash path.
        Vec3 dashDir = new Vec3(look.x * DASH_FORWARD, -0.8, look.z * DASH_FORWARD).normalize();
        st.dashDir = dashDir;
        float cardYaw = sp.getYRot() + 180f;
        // 起跳进度 0..1，其余阶段为1
        double jumpProgress = 1.0;
        // When jumpTicks is 0 this range is empty, so the division never divides by zero. Example:
        // DECADE at elapsed 48 gives jumpProgress 0.5, putting the base height 1.25 below the
        // player's feet.
        if (elapsed >= st.type.prepTicks && elapsed < st.type.prepTicks + st.type.jumpTicks) {
            jumpProgress = (double) (elapsed - st.type.prepTicks) / st.type.jumpTicks;
        }
        for (DecadeCardEntity card : st.cardEntities) {
            if (card == null || !card.isAlive()) continue;
            // 已被穿过的卡不再跟随
            if (card.isBroken()) continue;
            // Placement uses the card's own index rather than list order, so cards 0–9 form one
            // evenly spaced line.
            double dist = CARD_START_DIST + card.getCardIndex() * CARD_SPACING;
            double verticalStart = sp.getY() + PREP_CARD_Y_OFFSET;
            double verticalEnd = sp.getY() - 1.75;
            // Outside the jump phase jumpProgress is 1, so during the gap the base height is 1.75
            // below the feet.
            double cardY = verticalStart + (verticalEnd - verticalStart) * jumpProgress;
            card.moveTo(sp.getX() + dashDir.x * dist, cardY + dashDir.y * dist, sp.getZ() + dashDir.z * dist, cardYaw, sp.getXRot());
        }
    }

    /** 踢击命中：基础伤害5+下落距离，叠加PUNCH/力量效果后乘以倍率，附加魔法伤害，低血量时附加爆炸效果。 */
    private static void kickHit(ServerPlayer sp, LivingEntity e, float dmgMult) {
        // Fall distance adds to a base of 5, so a player who has fallen 2 blocks starts at 7.
        float kickAmp = 5.0F + sp.fallDistance;

        // Reset right after reading, so only the first target hit gets the fall bonus, and later
        // targets and ticks start again from 5.
        sp.resetFallDistance();
        e.push(sp.getLookAngle().scale(1.5));
        sp.hurtMarked = true;

        // PUNCH adds amplifier + 1 and Strength adds 3 per level, both before the multiplier.
        // Example: base 7 with Strength II (amplifier 1) gives 13, and at multiplier 2.5 that is
        // 32.5.
        if (sp.hasEffect(EffectCore.PUNCH))
            kickAmp += sp.getEffect(EffectCore.PUNCH).getAmplifier() + 1.0F;
        if (sp.hasEffect(MobEffects.DAMAGE_BOOST))
            kickAmp += (sp.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier() + 1) * 3F;
        kickAmp *= dmgMult;

        Holder.Reference<DamageType> dt = sp.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(RiderDamageTypes.RIDER_KICK);
        e.hurt(new DamageSource(dt, sp, sp, sp.position()), kickAmp);
        // The kick's hurt cooldown would refuse the smaller magic amount.
        e.invulnerableTime = 0;
        // 附加魔法伤害：有卡牌加成时需至少穿过2张卡
        if (dmgMult > 1.0F) {
            // The magic bonus is 30% of the final amount, so 32.5 gives 9.75. Above multiplier 1
            // it needs at least two broken cards: one broken card (1.5) adds none, while
            // multiplier 1 always adds it.
            KickState kstate = ACTIVE.get(sp.getUUID());
            if (kstate != null && kstate.cardsBroken >= 2) {
                e.hurt(e.damageSources().magic(), kickAmp * 0.3F);
            }
        } else {
            e.hurt(e.damageSources().magic(), kickAmp * 0.3F);
        }
        if (sp.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.EXPLOSION,
                    sp.getX(), sp.getY() + 0.5, sp.getZ(), 1, 0, 0, 0, 0);
        }

        // 目标血量低于三分之一时附加爆炸效果
        if (e.getHealth() < e.getMaxHealth() / 3.0F) {
            // Checked after both hits. For example, a 20-health target left below about 6.67 gets
            // EXPLODE at amplifier 3 for 40 ticks.
            e.addEffect(new MobEffectInstance(
                EffectCore.EXPLODE, 40, 3, false, true));
        }
    }

    /**
     * True while a kick is under way or a finished 555 kick is still holding its symbol state.
     */
    public static boolean isActive(UUID uuid) { return ACTIVE.containsKey(uuid); }
    /**
     * Drops the state and cards directly without endKick, so there is no refund, stop-animation
     * packet or Kabuto flag reset.
     */
    public static void clear(UUID uuid) {
        KickState st = ACTIVE.get(uuid);
        if (st != null) clearCards(st);
        ACTIVE.remove(uuid);
    }

    /** 当前变身形态id：优先取腰带形态槽中非基础形态的物品，其次取记录的上次形态，最后取基础形态。 */
    private static String currentFormId(ServerPlayer player, ItemStack belt) {
        // The belt's base form ids are skipped in the scan, so only an inserted non-base form
        // counts as current.
        List<String> base = KrcCompat.getBeltBaseFormIds(belt.getItem());
        // Six form slots are scanned in order, and a slot that throws is skipped like an empty
        // one.
        for (int i = 0; i < 6; i++) {
            try {
                String f = KrcCompat.getFormItemId(belt, i);
                if (f == null || f.isEmpty()) continue;
                if (base.contains(f)) continue;
                return f;
            } catch (Throwable e) { /* try next slot */ }
        }
        // The fallback is the stored last form for this player and belt serial; it is skipped when
        // the belt yields no serial.
        String serial = KrcCompat.ensureBeltSerial(belt);
        String lastForm = (serial == null) ? null : HenshinConfig.lastForm(player.getUUID(), serial);
        if (lastForm != null && !lastForm.isEmpty()) return lastForm;
        return base.isEmpty() ? "" : base.get(0);
    }

    private static void setAbilityMeter(LivingEntity e, double v) {
        // Writes the attribute's base value directly, and if the entity lacks the attribute the
        // write is skipped.
        AttributeInstance a = e.getAttribute(KrcCompat.getAbilityMeterAttribute());
        if (a != null) a.setBaseValue(v);
    }

    /** 是否为 Amazons 驱动器(kamenridercraft:amazons_driver_*) */
    private static boolean isAmazonsBelt(ItemStack belt) {
        if (belt == null || belt.isEmpty()) return false;
        try {
            // Any item whose registry namespace is kamenridercraft and whose path starts with
            // amazons_driver_ counts, and a failing lookup counts as not Amazons.
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(belt.getItem());
            return id != null && "kamenridercraft".equals(id.getNamespace())
                    && id.getPath().startsWith("amazons_driver_");
        } catch (Throwable t) {
            return false;
        }
    }

    private static void sendAnimation(ServerPlayer sp, String animName) {
        // Goes to every player in the dimension, the kicker included, so all their clients play
        // the same animation.
        if (sp.level() instanceof ServerLevel sl)
            PacketDistributor.sendToPlayersInDimension(sl, new PlayerAnimationPacket(sp.getId(), animName));
    }

    /**
     * Mutable per-kick record: startTick and type are fixed, and the rest is updated by tick,
     * tickKick and the card helpers.
     */
    private static final class KickState {
        final int startTick;
        final KickType type;
        /**
         * Set only by endKick's 555 branch, keeping the record alive for the symbol while blocking
         * further hit-phase work.
         */
        boolean finished;
        /**
         * Hit-phase counter, 0 on the first hit tick, compared against kickDurationTicks and used
         * by the landing checks.
         */
        int kickTick;
        boolean lightningSpawned, soundPlayed, kickSoundPlayed;
        /**
         * 555 targets, each recorded once, for the symbol; other types leave the list empty.
         */
        List<LivingEntity> hitTargets = new ArrayList<>();
        Vec3 hitDir;          // 555 ∅符号方向
        int hitTick;           // 555 首次命中的tick
        /**
         * Decade card entities in spawn order; clearCards discards them and empties the list.
         */
        List<DecadeCardEntity> cardEntities = new ArrayList<>();
        /**
         * Recomputed each hit tick in tick and read by tickKick for the multiplier and by kickHit
         * for the magic bonus.
         */
        int cardsBroken;       // 已被穿过的卡牌数
        /**
         * Counts spawn attempts, not successes, and drives the 0/14/28 schedule.
         */
        int prepCardsSpawned;  // 已生成的前摇卡数
        /**
         * Stays 0 until the first jump tick, which is how tick knows to spawn the seven transition
         * cards.
         */
        int transitionCardsSpawned; // 已生成的过渡卡数
        boolean cardsSpawned;  // 卡片实体已生成
        int transitionSpawnCooldown;
        boolean lastTransitionBroken;
        Vec3 dashDir;          // 冲刺方向
        KickState(int t, KickType type) { this.startTick = t; this.type = type; }
    }
}
