package com.wn.retail.firmwarehandling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Replacement for the firmware-update program's module base class (the program cannot be had):
 * the host registers listeners, the module fires its progress events to them.
 */
public class FWUHandling4 {

    private final List<Consumer<FWUProgressUpdateEvent>> listeners = new CopyOnWriteArrayList<>();

    public void addProgressUpdateListener(Consumer<FWUProgressUpdateEvent> listener) {
        listeners.add(listener);
    }

    protected void fireProgressUpdateEvent(FWUProgressUpdateEvent event) {
        for (Consumer<FWUProgressUpdateEvent> listener : listeners) {
            listener.accept(event);
        }
    }
}
