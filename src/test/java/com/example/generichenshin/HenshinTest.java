/*
 * Tests the Kabuto henshin by pressing keys and ticking the level through Host. The first test
 * follows the first henshin: the zecter is in hand up to tick 19, the armor, used mark and kunai
 * appear at tick 20, and by tick 40 the hand is restored and the animation has stopped. The second
 * covers later henshins that take armor from the inventory. The third checks that removing the
 * belt aborts a henshin and that a non-Kabuto belt is refused. JUnit makes a new instance for each
 * test, so each starts with a fresh level and rider.
 */
package com.example.generichenshin;

import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.client.ClientSetup;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.kabuto.KabutoHenshinController;
import com.example.generichenshin.network.PlayerAnimationPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class HenshinTest {
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer rider = Host.rider(level, "kabuto_driver", false, 0);

    /**
     * Counts stacks holding the item, not the number of items.
     */
    private int count(String item) {
        int n = 0;
        for (int i = 0; i < rider.getInventory().getContainerSize(); i++) n += rider.getInventory().getItem(i).is(Host.item(item)) ? 1 : 0;
        return n;
    }

    @Test
    void firstHenshinSummonsArmorThenRestoresTheHand() {
        ItemStack held = new ItemStack(Host.item("kamenride_kuuga"));
        rider.getInventory().setItem(0, held);
        Host.press(rider, ClientSetup.HENSHIN_KEY);
        // The id matches HenshinTimingConfig's kabuto animationId.
        assertEquals("kabuto.henshin", PlayerAnimationPacket.PLAYING.get(rider.getId()));
        // Tick 19 is one before the kabuto armorAppearTick of 20, so the zecter is held but no
        // armor is worn yet.
        Host.tick(level, 19);
        assertTrue(rider.getMainHandItem().is(Host.item("kabuto_zecter")));
        assertTrue(rider.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        // The 20th tick is armorAppearTick, which brings the armor, the used mark and one kunai.
        Host.tick(level, 1);
        assertTrue(rider.getItemBySlot(EquipmentSlot.HEAD).is(Host.item("kabuto_helmet")));
        assertTrue(KrcCompat.isBeltUsed(rider.getItemBySlot(EquipmentSlot.FEET)));
        assertEquals(1, count("kabuto_kunai"));
        // This brings the total to 40, the kabuto lockTicks, at which the hand is restored and the
        // controller is finished.
        Host.tick(level, 20);
        assertTrue(rider.getMainHandItem().is(held.getItem()));
        assertEquals(0, count("kabuto_zecter"));
        assertFalse(KabutoHenshinController.isActive(rider.getUUID()));
        assertNull(PlayerAnimationPacket.PLAYING.get(rider.getId()));
    }

    @Test
    void laterHenshinEquipsFromTheInventoryOrTellsWhatIsMissing() {
        rider.getInventory().selected = 8;
        Host.press(rider, ClientSetup.HENSHIN_KEY);
        Host.tick(level, 40);
        for (EquipmentSlot slot : Host.ARMOR) {
            rider.getInventory().add(rider.getItemBySlot(slot));
            rider.setItemSlot(slot, ItemStack.EMPTY);
        }
        // After the first henshin the kunai sits in slot 0, and the moved pieces take slots 1 to
        // 3.
        ItemStack legs = rider.getInventory().getItem(3); // kunai, helmet, chestplate, leggings
        rider.getInventory().setItem(3, ItemStack.EMPTY);
        // The belt is now used, so this press is not initial and equips from the inventory, which
        // lacks the leggings.
        Host.press(rider, ClientSetup.HENSHIN_KEY);
        Host.tick(level, 40);
        assertEquals("Missing armor piece in inventory: kamenridercraft:kabuto_leggings", rider.chat.get(0).getString());
        assertTrue(rider.getItemBySlot(EquipmentSlot.HEAD).isEmpty());

        // With all three pieces back, the third press can equip every slot.
        rider.getInventory().add(legs);
        Host.press(rider, ClientSetup.HENSHIN_KEY);
        Host.tick(level, 40);
        assertTrue(KrcCompat.isTransformed(rider));
        assertEquals(1, count("kabuto_kunai"), "same belt serial, so no second weapon");
    }

    @Test
    void takingTheBeltOffAbortsAndOtherBeltsAreRefused() {
        Host.press(rider, ClientSetup.HENSHIN_KEY);
        // Removing the belt at tick 5, before armorAppearTick, must cancel the whole sequence.
        Host.tick(level, 5);
        rider.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        Host.tick(level, 15);
        assertFalse(KabutoHenshinController.isActive(rider.getUUID()));
        assertTrue(rider.getMainHandItem().isEmpty());
        assertTrue(rider.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        // A decade belt is refused at once: tryHenshin returns false.
        assertFalse(KabutoHenshinController.tryHenshin(Host.rider(level, "decade_driver", false, 0), true));
    }
}
