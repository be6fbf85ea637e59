/*
 * Holds the status code and body text of one HTTP exchange, either given directly or read from an
 * open connection, folding any read failure into code -1 with a description in the body.
 */
package network;

import com.forter.mobile.fortersdk.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Response for a HTTP request
 */
public class HttpResult {

    private int code;
    private String body;

    HttpResult(int code, String body) {
        this.code = code;
        this.body = body;
    }

    HttpResult(HttpURLConnection connection) {
        InputStream stream;
        try {
            this.code = connection.getResponseCode();
            final InputStream initialStream = HttpConnector.getResponseStream(connection);
            stream = StreamUtils.wrap(initialStream);
            this.body = StreamUtils.readString(stream);
        } catch (IOException e) {
            this.code = -1;
            this.body = "Could not read response body for rejected message: " + e.toString();
        }
    }

    /**
     * Codes below 300 count as success, so 200 passes while 404, the -1 read failure and 999 all
     * fail.
     */
    public boolean isSuccess() {
        return this.code < 300 && this.code != -1;
    }

    public String getBody() {
        return this.body;
    }

    public int getCode() {
        return code;
    }
}
