/*
 * Invokes the callback at once, synchronously, on whichever thread calls runOnMainThread, without
 * any thread switch.
 */
package via.rider.fragments;

import via.rider.infra.logging.ViaLogger;

public class MainThreadRunner {

    protected static final ViaLogger logger = ViaLogger.getLogger(MainThreadRunner.class);

    static void runOnMainThread(Callback callback) {
        callback.onReady();
    }


    interface Callback {
        void onReady();
    }
}
