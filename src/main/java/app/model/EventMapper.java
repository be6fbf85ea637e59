/*
 * Takes an HTTP request and returns a transformed request.
 */
package app.model;

import network.HttpConnector.Request;

public interface EventMapper {
    public Request transform(Request e);
}
