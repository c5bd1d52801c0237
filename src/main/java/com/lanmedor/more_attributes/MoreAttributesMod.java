/*
 * Sets up the mod at load: it registers the attribute entries on the mod event bus and the config,
 * and adds a server-tick listener that empties a shared concurrent queue of deferred work. The
 * AttributesLib tooltip hooks are registered only when that mod is loaded. Work handed to
 * queueServerWork waits in SERVER_WORK until the END phase of a server tick, where each Runnable
 * runs in the order it was queued.
 */
package com.lanmedor.more_attributes;

import com.lanmedor.more_attributes.tooltip.AttributeTooltipHandler;
import com.mojang.logging.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("more_attributes")
public class MoreAttributesMod {
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Work queued during the tick, run on the server thread once the tick's entity processing is
     * over.
     */
    private static final Queue<Runnable> SERVER_WORK = new ConcurrentLinkedQueue<>();

    public MoreAttributesMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        AttributesRegistry.ATTRIBUTES.register(modEventBus);
        MAConfig.register();
        // The listener goes on the Forge bus rather than the mod bus, since server ticks are
        // posted there.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, MoreAttributesMod::runServerWork);
        // The AttributesLib tooltip hooks carry no subscriber annotation, so they are registered here.
        if (ModList.get().isLoaded("attributeslib")) {
            MinecraftForge.EVENT_BUS.register(AttributeTooltipHandler.AttributesLibTooltipCompatibility.class);
        }
    }

    /**
     * Any thread may add work, as the queue is a ConcurrentLinkedQueue; the work itself runs
     * later, inside the tick listener.
     */
    public static void queueServerWork(Runnable work) {
        SERVER_WORK.add(work);
    }

    private static void runServerWork(TickEvent.ServerTickEvent event) {
        // The listener fires in both the START and END phases; only END empties the queue, so work
        // runs after the tick's entity processing.
        if (event.phase != TickEvent.Phase.END) return;
        Runnable work;
        // Polls until the queue is empty, so work queued by a running item is run in the same
        // pass.
        while ((work = SERVER_WORK.poll()) != null) {
            work.run();
        }
    }
}
