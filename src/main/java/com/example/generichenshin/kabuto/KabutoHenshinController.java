/*
 * Runs a timed transformation sequence for a player whose feet slot holds a belt with a rider name
 * containing "kabuto". tryHenshin checks the belt, plays the animation and a sound, stores a
 * HenshinState under the player's UUID in ACTIVE, and may swap a tagged temporary prop into the
 * main hand. tick must then run every server tick for that player. It calls finishHenshin once the
 * configured armor tick is reached. At the lock tick it restores the main hand, drops the state
 * and sends a stop-animation packet. Death or a changed belt ends the sequence early with the same
 * three steps.
 */
package com.example.generichenshin.kabuto;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.config.HenshinTimingConfig;
import com.example.generichenshin.network.PlayerAnimationPacket;
import com.example.generichenshin.network.StopPlayerAnimationPacket;
import com.example.generichenshin.service.ArmorService;
import com.example.generichenshin.service.PenaltyService;
import com.example.generichenshin.service.WeaponService;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

public final class KabutoHenshinController {

    /**
     * One entry per player with a sequence in progress; the key's presence is what isActive
     * reports and what makes tryHenshin return early.
     */
    private static final Map<UUID, HenshinState> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Cached prop stack, ItemStack.EMPTY when the item could not be found.
     */
    private static volatile ItemStack HENSHIN_PROP;
    /**
     * Set before the lookup, so the registry is queried once even when the item is missing.
     */
    private static volatile boolean HENSHIN_PROP_RESOLVED = false;

    private KabutoHenshinController() {
    }

    /**
     * A missing id resolves to AIR in the defaulted item registry; that case is cached as EMPTY,
     * which makes tryHenshin skip the main-hand swap.
     */
    private static ItemStack henshinProp() {
        if (!HENSHIN_PROP_RESOLVED) {
            HENSHIN_PROP_RESOLVED = true;
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("kamenridercraft", "kabuto_zecter"));
            HENSHIN_PROP = (item != null && item != Items.AIR) ? new ItemStack(item) : ItemStack.EMPTY;
        }
        return HENSHIN_PROP;
    }

    public static void restoreMainHand(ServerPlayer p) {
        try {
            UUID id = p.getUUID();
            HenshinState s = ACTIVE.get(id);
            // The flag is set before any inventory work, so a failure partway through is never
            // retried and the old item cannot be handed back twice.
            if (s == null || s.mainHandRestored) return;
            s.mainHandRestored = true;
            try {
                // Restores into the slot recorded at start, not the slot selected now, because the
                // hotbar selection may have changed during the lock. Another stack the player put
                // there meanwhile stays, and the old item goes back elsewhere in the inventory.
                ItemStack inSlot = p.getInventory().getItem(s.selectedSlot);
                // The slot still counts as free when it holds the prop item itself, so the prop is
                // overwritten by the saved stack.
                if (inSlot.isEmpty() || inSlot.getItem() == henshinProp().getItem()) p.getInventory().setItem(s.selectedSlot, s.prevMainHand);
                else p.getInventory().placeItemBackInInventory(s.prevMainHand);
            } catch (Throwable t) {
                // Fallback puts the saved stack into whatever slot is selected now.
                p.setItemSlot(EquipmentSlot.MAINHAND, s.prevMainHand);
            }
            // Removes every stack tagged generic_henshin_temp from the whole inventory, which
            // catches a prop the player moved out of the recorded slot.
            try {
                for (int i = 0; i < p.getInventory().getContainerSize(); ++i) {
                    ItemStack stack = p.getInventory().getItem(i);
                    if (!stack.isEmpty() && stack.has(DataComponents.CUSTOM_DATA) && stack.get(DataComponents.CUSTOM_DATA).copyTag().getBoolean("generic_henshin_temp")) {
                        p.getInventory().setItem(i, ItemStack.EMPTY);
                    }
                }
            } catch (Throwable ignored) {
            }
        } catch (Throwable t) {
            GenericHenshinMod.LOGGER.warn("KabutoHenshin: restoreMainHand failed: {}", t.toString());
        }
    }

    /**
     * Returns false when the compat layer fails to start, the feet slot holds no belt, or the
     * rider name lacks "kabuto" in any letter case. Returns true once a sequence exists. initial
     * later selects summoning new armor or equipping armor from the inventory.
     */
    public static boolean tryHenshin(ServerPlayer player, boolean initial) {
        if (!KrcCompat.ensureInit()) return false;
        ItemStack foot = player.getItemBySlot(EquipmentSlot.FEET);
        if (foot.isEmpty() || !KrcCompat.isBelt(foot.getItem())) return false;

        String riderName = KrcCompat.getRiderName(foot.getItem());
        if (riderName == null || !riderName.toLowerCase().contains("kabuto")) return false;

        // A repeat call keeps the first state and does not replay the animation or swap the hand
        // again.
        if (ACTIVE.containsKey(player.getUUID())) return true;

        playHenshinAnimation(player, HenshinTimingConfig.rider("kabuto").animationId());
        player.level().playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.BREEZE_IDLE_GROUND,
                SoundSource.PLAYERS,
                1.0f, 1.0f
        );

        String serial = KrcCompat.ensureBeltSerial(foot);
        String formId = currentFormId(player, foot);

        // startTick is the player's tickCount now; tick measures elapsed ticks against it.
        HenshinState state = new HenshinState(initial, foot, formId, serial, player.tickCount);
        ItemStack henshinProp = henshinProp();
        // The swap happens only when the prop resolved and is not already held. For example, a
        // player already holding the prop keeps it, and the state is marked as needing no restore.
        if (!henshinProp.isEmpty() && player.getMainHandItem().getItem() != henshinProp.getItem()) {
            state.prevMainHand = player.getMainHandItem().copy();
            state.selectedSlot = player.getInventory().selected;
            ItemStack temp = henshinProp.copy();
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("generic_henshin_temp", true);
            // The custom-data tag is what restoreMainHand's cleanup loop looks for.
            temp.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            player.setItemSlot(EquipmentSlot.MAINHAND, temp);
        } else {
            // Main hand was not swapped, so there is nothing to restore
            state.mainHandRestored = true;
        }
        // Stored only after every field is filled, so tick never sees a half-built state.
        ACTIVE.put(player.getUUID(), state);

        if (GenericHenshinMod.LOGGER.isDebugEnabled()) {
            GenericHenshinMod.LOGGER.debug("KabutoHenshin: {} started henshin, lock {}t, initial={}",
                    player.getName().getString(), HenshinTimingConfig.rider("kabuto").lockTicks(), initial);
        }
        return true;
    }

    public static void tick(ServerPlayer player) {
        UUID id = player.getUUID();
        HenshinState s = ACTIVE.get(id);
        if (s == null) return;
        if (!player.isAlive()) {
            restoreMainHand(player);
            ACTIVE.remove(id);
            stopHenshinAnimation(player);
            return;
        }

        // With, say, armorAppearTick 20 and lockTicks 40, finishHenshin runs once at elapsed 20
        // and the state ends at 40. When both are reached on the same tick, finishHenshin runs
        // first.
        int elapsed = player.tickCount - s.startTick;
        if (!s.armorSummoned && elapsed >= HenshinTimingConfig.rider("kabuto").armorAppearTick()) {
            s.armorSummoned = true;
            finishHenshin(player, s);
        }
        if (elapsed >= HenshinTimingConfig.rider("kabuto").lockTicks()) {
            restoreMainHand(player);
            ACTIVE.remove(id);
            stopHenshinAnimation(player);
        }
    }

    public static boolean isActive(UUID playerId) {
        return ACTIVE.containsKey(playerId);
    }

    /**
     * Removes the state only: the main hand is not restored and no stop packet is sent.
     */
    public static void clear(UUID playerId) {
        ACTIVE.remove(playerId);
    }


    /**
     * Reads the feet slot again rather than the stored belt stack, because the belt may have been
     * removed or swapped for another. On an armor error the message is shown and the weapon and line
     * are skipped, but the state stays until the lock ends.
     */
    private static void finishHenshin(ServerPlayer player, HenshinState s) {
        ItemStack currentFoot = player.getItemBySlot(EquipmentSlot.FEET);
        if (currentFoot.isEmpty() || currentFoot.getItem() != s.belt.getItem()) {
            GenericHenshinMod.LOGGER.debug("KabutoHenshin: belt removed during henshin, abort");
            restoreMainHand(player);
            ACTIVE.remove(player.getUUID());
            stopHenshinAnimation(player);
            return;
        }

        player.level().playSound(
                null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CONDUIT_ACTIVATE,
                SoundSource.PLAYERS, 1.0f, 1.0f
        );
        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.GLOW, player.getX(), player.getY() + 1, player.getZ(), 40,
                    0.5, 0.6, 0.5, 0.05);
        }

        // An initial transformation summons armor and marks the belt used. Otherwise armor is
        // taken from the inventory, and the belt is left unmarked.
        if (s.isInitial) {
            Component err = ArmorService.summonArmor(player, currentFoot.getItem());
            if (err != null) {
                player.sendSystemMessage(err);
                return;
            }
            KrcCompat.markBeltUsed(currentFoot);
        } else {
            Component err = ArmorService.equipFromInventory(player, currentFoot.getItem());
            if (err != null) {
                player.sendSystemMessage(err);
                return;
            }
        }

        // Serial and form id are the values captured at start, not read again here.
        WeaponService.giveFormWeapon(player, s.serial, s.formId);
        PenaltyService.maybePlayTransformLine(player);

        if (GenericHenshinMod.LOGGER.isDebugEnabled()) {
            GenericHenshinMod.LOGGER.debug("KabutoHenshin: {} finished, armor summoned", player.getName().getString());
        }
    }

    /**
     * Prefers the last form stored for this player and belt serial. Otherwise it uses the belt's
     * first base form id, or "" when the belt lists none.
     */
    private static String currentFormId(ServerPlayer player, ItemStack belt) {
        String serial = KrcCompat.ensureBeltSerial(belt);
        String last = HenshinConfig.lastForm(player.getUUID(), serial);
        if (last != null && !last.isEmpty()) return last;
        List<String> bases = KrcCompat.getBeltBaseFormIds(belt.getItem());
        return bases.isEmpty() ? "" : bases.get(0);
    }

    /**
     * The final fields are fixed at start. armorSummoned, prevMainHand, selectedSlot and
     * mainHandRestored are updated later by tryHenshin, tick and restoreMainHand. belt is kept
     * only for its item type.
     */
    private static final class HenshinState {
        final boolean isInitial;
        final ItemStack belt;
        final String formId;
        final String serial;
        final int startTick;
        boolean armorSummoned;
        ItemStack prevMainHand = ItemStack.EMPTY;
        int selectedSlot;
        boolean mainHandRestored;

        HenshinState(boolean initial, ItemStack belt, String formId, String serial, int startTick) {
            this.isInitial = initial;
            this.belt = belt;
            this.formId = formId;
            this.serial = serial;
            this.startTick = startTick;
            this.armorSummoned = false;
        }
    }

    /**
     * Sends the packet to every player in the same dimension; it does nothing when the level is
     * not a ServerLevel.
     */
    private static void playHenshinAnimation(ServerPlayer player, String animationId) {
        if (player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersInDimension(
                    level,
                    new PlayerAnimationPacket(player.getId(), animationId)
            );
        }
    }

    private static void stopHenshinAnimation(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersInDimension(
                    level,
                    new StopPlayerAnimationPacket(player.getId())
            );
        }
    }
}
