/*
 * Turns on Crashlytics reporting by overriding the infrastructure handler's flag so it always
 * returns true.
 */
package via.rider.exception;

import via.rider.infra.exception.ExceptionHandlerCrashlyticsInfraImpl;

public class CrashlyticsExceptionHandler extends ExceptionHandlerCrashlyticsInfraImpl {
    @Override
    public boolean isCrashlyticsEnabled() {
        return true;
    }
}
