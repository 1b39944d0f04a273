// Stand-in for NeoForge 21.1: the loader's part of starting mods: it constructs each mod with its own mod bus, then
// posts the registry, payload, common setup and (on a client) client events to every mod bus.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {}
    /** Returns the events posted, in order. */
    @SafeVarargs
    public static List<Event> load(Function<IEventBus, ?>... mods) {
        List<IEventBus> buses = new ArrayList<>();
        for (Function<IEventBus, ?> mod : mods) {
            IEventBus bus = BusBuilder.builder().build();
            mod.apply(bus);
            buses.add(bus);
        }
        List<Event> events = new ArrayList<>();
        for (var key : List.of(Registries.ATTRIBUTE, Registries.MOB_EFFECT, Registries.PARTICLE_TYPE, Registries.ITEM, Registries.ENTITY_TYPE)) {
            events.add(new RegisterEvent(key));
        }
        events.add(new RegisterPayloadHandlersEvent());
        events.add(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist.isClient()) {
            events.add(new RegisterKeyMappingsEvent());
            events.add(new EntityRenderersEvent.RegisterRenderers());
        }
        for (Event event : events) {
            for (IEventBus bus : buses) bus.post(event);
        }
        return events;
    }
}
