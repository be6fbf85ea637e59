/*
 * Callback that handles a sent request together with its HTTP result.
 */
package app.api;

import network.HttpConnector.Request;
import network.HttpResult;

public interface EventDispatcher {
    void dispatch(Request request, HttpResult result);
}
