// Stand-in for Forge 47 (not served here): a loading event whose queued work runs on the main thread
// after every listener has had it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Returns nothing here; Forge returns a CompletableFuture.
     */
    public void enqueueWork(Runnable runnable) {
        this.work.add(runnable);
    }

    /**
     * Host-side.
     */
    public void runQueuedWork() {
        this.work.forEach(Runnable::run);
    }
}
