// Stand-in for NeoForge 21.1: the client event on which key mappings are registered.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Stand-in: the keys the controls screen would list. */
    public final List<KeyMapping> keys = new ArrayList<>();
    public void register(KeyMapping key) { keys.add(key); }
}
