/*
 * Uncaught-exception handler that logs the failing thread's name with the throwable, then hands
 * the same exception to whatever default handler existed when this one was constructed.
 */
package via.rider.components;

import via.rider.infra.logging.ViaLogger;

public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final static via.rider.infra.logging.ViaLogger logger =  ViaLogger.getLogger(LoggingExceptionHandler.class);
    private Thread.UncaughtExceptionHandler previousHandler;

    public LoggingExceptionHandler(){
        // Captured at construction, so the instance must be created before it is installed as the
        // default handler, or it would capture itself.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null thread or throwable is dropped without logging and is not passed on.
        if(thread == null || ex == null)
            return;

        String threadName = thread.getName();
        logger.error("UncaughtException in thread  " +  threadName, ex);

        // Pass the exception on to the previously set default exception handler
        if(previousHandler != null){
            previousHandler.uncaughtException(thread,ex);
        }
    }
}
