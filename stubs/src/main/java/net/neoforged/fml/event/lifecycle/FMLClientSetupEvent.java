// Stand-in for net.neoforged.fml.event.lifecycle.FMLClientSetupEvent (NeoForge 21.1): client setup, posted on
// the mod bus. The stand-in runs enqueued work right away (loading happens on the main thread).
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /** Stand-in only constructor. */
    public FMLClientSetupEvent() {
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        try {
            work.run();
            return CompletableFuture.completedFuture(null);
        } catch (Throwable t) {
            return CompletableFuture.failedFuture(t);
        }
    }
}
