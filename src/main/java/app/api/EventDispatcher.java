package app.api;

import app.network.HttpRequest;
import network.HttpResult;

public interface EventDispatcher {
    void dispatch(HttpRequest request, HttpResult result);
}
