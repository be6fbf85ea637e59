package app.model;

import app.network.HttpRequest;

public interface EventMapper {
    public HttpRequest transform(HttpRequest e);
}
