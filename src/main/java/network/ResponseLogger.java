/*
 * Response listener that logs each finished request's URL with its status code at debug level, and
 * the response body at verbose level.
 */
package network;

import androidx.annotation.NonNull;

import app.api.EventDispatcher;
import com.forter.mobile.fortersdk.utils.SdkLog;

public class ResponseLogger implements EventDispatcher {

    @Override
    public void dispatch(@NonNull final HttpConnector.Request request, @NonNull final HttpResult result) {
        SdkLog.debug("LoggingResponseListener", "\nRequest to [" + request.getUrl() + "] \n got response code from the server: " + result.getCode());
        SdkLog.verbose("LoggingResponseListener", "Server response: " + result.getBody() + "\n");
    }

}
