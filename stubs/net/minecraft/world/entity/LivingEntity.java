// Stand-in for Minecraft 1.21.1: an entity with health, status effects and attributes.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health = getMaxHealth();
    private DamageSource lastDamageSource;
    private float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
    /**
     * Fixed at 20 here, while Minecraft reads the max health attribute.
     */
    public float getMaxHealth() { return 20.0F; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }
    /**
     * Refused while invulnerable or dead; the entity dies at 0 health. A hit starts a 20-tick
     * cooldown, and in its first 10 ticks only the part above the last hit's amount lands.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        float dealt = invulnerableTime > 10 ? amount - lastHurt : amount;
        if (isInvulnerable() || !isAlive() || dealt <= 0) return false;
        if (invulnerableTime <= 10) invulnerableTime = 20;
        lastHurt = amount;
        setHealth(health - dealt);
        lastDamageSource = source;
        return true;
    }

    public DamageSource getLastDamageSource() { return lastDamageSource; }

    /**
     * Always replaces any current instance and returns true; Minecraft merges with an existing
     * instance and can refuse the effect.
     */
    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    /**
     * Creates any attribute on first use; Minecraft gives null for one the entity lacks.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }
}
