/*
 * Opens an uncached HttpURLConnection that follows redirects. A URL whose connection isn't HTTP
 * makes the cast throw ClassCastException.
 */
package network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connections of the SDK
 */
public class HttpClientFactory {

    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        return connection;
    }
}
