/*
 * A card entity for the Decade kick that does nothing until it is made breakable. After that, each
 * server tick looks up its owner. Once the owner's position is within two blocks of the card, it
 * marks itself broken, shows crit particles, plays a glass-break sound and removes itself. The
 * kick controller sets the owner, index and flags, and isBroken tells it whether the card was
 * passed through. None of the fields are saved or synced, so a reloaded card has no owner and
 * never breaks.
 */
package com.example.generichenshin.decade;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** 帝骑踢的卡牌（贴图为空白占位）。可被穿过后，主人靠近即碎裂消失，计入伤害倍率。 */
public class DecadeCardEntity extends Entity {
    /** Owner's feet to card; during the dash the cards lie about 1.6 blocks below the owner's path. */
    private static final double BREAK_DISTANCE = 2.0;

    /**
     * Looked up by UUID on every tick; a null owner means the card never breaks.
     */
    private UUID owner;
    private int cardIndex;
    private boolean prepCard;
    private boolean canBreak;
    /**
     * Set only once, just before discard, so later ticks return at the first check.
     */
    private boolean broken;

    public DecadeCardEntity(EntityType<? extends DecadeCardEntity> type, Level level) {
        super(type, level);
    }

    public void setOwner(UUID owner) { this.owner = owner; }

    public void setCardIndex(int cardIndex) { this.cardIndex = cardIndex; }

    public int getCardIndex() { return cardIndex; }

    public void setIsPrepCard(boolean prepCard) { this.prepCard = prepCard; }

    public void setCanBreak(boolean canBreak) { this.canBreak = canBreak; }

    public boolean isBroken() { return broken; }

    @Override
    public void tick() {
        // Only a server level can break the card, so client copies never play the effects
        // themselves.
        if (!canBreak || broken || owner == null || !(level() instanceof ServerLevel sl)) return;
        Player p = sl.getPlayerByUUID(owner);
        // Example: owner at (0, 1.6, 0) and card at (0, 0, 1) gives a distance of √(2.56 + 1) ≈
        // 1.89, so the card breaks; with the card at z = 1.5 the distance is ≈ 2.19 and it
        // survives.
        if (p != null && p.position().distanceTo(position()) <= BREAK_DISTANCE) {
            broken = true;
            // 碎裂效果
            sl.sendParticles(ParticleTypes.CRIT, getX(), getY() + 0.4, getZ(), 20, 0.3, 0.4, 0.3, 0.2);
            // A null player sends the sound to everyone nearby, the owner included.
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 1.2F);
            discard();
        }
    }

    /** 前摇卡出现时的帝王剑效果：粒子加音效。 */
    public void spawnRoyalEffects(ServerLevel level) {
        // Sixteen particles 0.4 blocks above the card's base, with a small spread and speed.
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 0.4, getZ(), 16, 0.3, 0.5, 0.3, 0.02);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * The card has no synced fields, so clients know only its type and position.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
