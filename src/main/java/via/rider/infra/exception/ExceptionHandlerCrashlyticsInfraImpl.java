/*
 * Implements ExceptionHandler on top of Firebase Crashlytics, with subclasses deciding through
 * isCrashlyticsEnabled whether anything reaches Crashlytics. initHandler must run first: it
 * fetches the Crashlytics instance and turns on collection. Every other method uses that instance
 * only when the flag is true. The flag is therefore expected to give the same answer at init time
 * as later, because the instance is fetched only if it was true then.
 */
package via.rider.infra.exception;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import via.rider.infra.logging.ViaLogger;

public abstract class ExceptionHandlerCrashlyticsInfraImpl implements ExceptionHandler {
    protected final static ViaLogger LOGGER =
            ViaLogger.getLogger(ExceptionHandlerCrashlyticsInfraImpl.class);

    /**
     * Stays null until initHandler runs while Crashlytics is enabled.
     */
    private FirebaseCrashlytics crashlytics;

    public abstract boolean isCrashlyticsEnabled();

    @Override
    public void initHandler(Context context) {
        if (isCrashlyticsEnabled()) {
            LOGGER.debug("FirebaseCrashlytics is enabled");
            // Initialize Crashlytics and get the default instance
            crashlytics = FirebaseCrashlytics.getInstance();

            crashlytics.setCrashlyticsCollectionEnabled(true);
        } else {
            LOGGER.debug("FirebaseCrashlytics is disabled");
        }
    }

    @Override
    public void logException(Throwable throwable) {
        // The warning is logged locally whether or not Crashlytics is enabled. A null message
        // prints as "null".
        LOGGER.warning(String.format("%s: %s", throwable.getClass().getName(), throwable.getMessage()));
        if(isCrashlyticsEnabled()){
            crashlytics.recordException(throwable);
        }
    }

    @Override
    public void logMessage(String message) {
        if(isCrashlyticsEnabled()){
            crashlytics.log(message);
        }
    }

    @Override
    public void setUserData(String key, Object value) {
        if(isCrashlyticsEnabled()) {
            // Only Long and String values are accepted. An Integer 5, for example, is not a Long
            // and throws TypeCaseNotImplemented, and a null value throws NullPointerException at
            // value.getClass(). Neither throws while Crashlytics is disabled.
            if (value instanceof Long) {
                crashlytics.setCustomKey(key, (long) value);
            } else if (value instanceof String) {
                crashlytics.setCustomKey(key, (String) value);
            } else {
                throw new TypeCaseNotImplemented(value.getClass());
            }
        }
    }

    @Override
    public void setUserEmail(String email) {
        if(isCrashlyticsEnabled()){
            crashlytics.setCustomKey("email", email);
        }
    }

    @Override
    public void setUserId(String userID){
        if(isCrashlyticsEnabled()) {
            crashlytics.setUserId(userID);
        }
    }

    @Override
    public void logMessage(int priority, String tag, String message){
        if(isCrashlyticsEnabled()){
            crashlytics.log(message);
        }
    }

    /**
     * Unchecked, so callers of setUserData need not declare it.
     */
    private class TypeCaseNotImplemented extends RuntimeException{

        TypeCaseNotImplemented(Class<?> type) {
            super("Type Case Not Implemented for " + type.getName());
        }
    }
}
