/*
 * The set of calls a crash or log reporter must take: setup with a Context, logging of throwables
 * and messages with or without priority and tag, and the user's id, email and extra data.
 */
package via.rider.infra.exception;

import android.content.Context;

public interface ExceptionHandler {

    void initHandler(Context context);

    void logException(Throwable throwable);

    void logMessage(String message);

    void logMessage(int priority, String tag, String message);

    void setUserData(String key, Object value);

    void setUserEmail(String email);

    void setUserId(String userID);
}
