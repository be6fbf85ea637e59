/*
 * Fans every ExceptionHandler call out to all registered handlers, so the rest of the app reports
 * through one entry point. It is a single instance reached through getInstance. Handlers are added
 * and removed at any time, and each call runs through them in the order they were added.
 */
package via.rider.infra.exception;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every call to all the registered {@link ExceptionHandler}s.
 */
public class ExceptionHandlerWrapper implements ExceptionHandler {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ExceptionHandlerWrapper sInstance = new ExceptionHandlerWrapper();

    /**
     * Copy-on-write: each loop walks a snapshot, so a handler added or removed mid-dispatch does
     * not break the loop and is only seen from the next call.
     */
    private final List<ExceptionHandler> mListeners = new CopyOnWriteArrayList<>();

    private ExceptionHandlerWrapper() {
    }

    public static ExceptionHandlerWrapper getInstance() {
        return sInstance;
    }

    public void addListener(ExceptionHandler listener) {
        // Skips null and any listener already present by equals, so adding one twice still makes
        // it run once per call.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ExceptionHandler listener) {
        // Removing a listener that was never added leaves the list unchanged.
        mListeners.remove(listener);
    }

    @Override
    public void initHandler(Context context) {
        // A handler added after initHandler has run is not initialised by the wrapper; it only
        // gets later calls.
        for (ExceptionHandler listener : mListeners) {
            listener.initHandler(context);
        }
    }

    @Override
    public void logException(Throwable throwable) {
        // An exception thrown by one handler ends the loop, and handlers after it do not get this
        // call.
        for (ExceptionHandler listener : mListeners) {
            listener.logException(throwable);
        }
    }

    @Override
    public void logMessage(String message) {
        for (ExceptionHandler listener : mListeners) {
            listener.logMessage(message);
        }
    }

    @Override
    public void logMessage(int priority, String tag, String message) {
        for (ExceptionHandler listener : mListeners) {
            listener.logMessage(priority, tag, message);
        }
    }

    @Override
    public void setUserData(String key, Object value) {
        for (ExceptionHandler listener : mListeners) {
            listener.setUserData(key, value);
        }
    }

    @Override
    public void setUserEmail(String email) {
        for (ExceptionHandler listener : mListeners) {
            listener.setUserEmail(email);
        }
    }

    @Override
    public void setUserId(String userID) {
        for (ExceptionHandler listener : mListeners) {
            listener.setUserId(userID);
        }
    }
}
