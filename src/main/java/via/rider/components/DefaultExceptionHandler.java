/*
 * Logs an uncaught exception along with its thread's name, then passes it to whatever handler was
 * the default when this object was created.
 */
package via.rider.components;

import androidx.annotation.NonNull;

import via.rider.infra.logging.ViaLogger;

/**
 * Logs an uncaught exception before handing it to the handler that was in place before.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(DefaultExceptionHandler.class);

    private final Thread.UncaughtExceptionHandler previousHandler;

    public DefaultExceptionHandler() {
        // Captured at construction, so this object should be created before it is installed as the
        // default; a handler installed after construction is not chained.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        LOGGER.error("Uncaught exception in thread " + thread.getName(), throwable);
        // With no earlier handler, the exception is only logged.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
