// Stand-in for Minecraft 1.21.1: the built-in registries the mod reads.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Holds only the item registry; Minecraft has many more.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, Items.AIR);
    public static final List<Registry<?>> REGISTRY = List.of(ITEM);

    static {
        Registry.register(ITEM, ResourceLocation.withDefaultNamespace("air"), Items.AIR);
    }

    private BuiltInRegistries() {}
}
