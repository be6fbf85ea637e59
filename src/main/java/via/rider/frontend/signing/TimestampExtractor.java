package via.rider.frontend.signing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for extracting the timestamp from a given {@link Request} or from its body.
 */
class TimestampExtractor {
    private static final String CLIENT_DETAILS = "client_details";
    private static final String CLIENT_STATE = "client_state";
    private static final String CLIENT_TS = "client_ts";

    /**
     * @param request the {@link Request} to extract the timestamp from.
     * @return the requests body.
     */
    private static String extractBodyFromRequest(Request request)
            throws IOException {
        RequestBody requestBody = request.body();

        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // The body is copied into a buffer so it can be read as text. UTF-8 is used when the
            // content type names no charset.
            return buffer.readString(requestBody.contentType().charset(StandardCharsets.UTF_8));
        }

        // A request with no body yields "". The JSON parse then rejects it, and that surfaces as
        // an IOException.
        return "";
    }


    /**
     * @param body the body to extract the timestamp from.
     * @return a double representation of the timestamp.
     */
    static double extractTimestampFromBody(String body) throws IOException {
        try {
            // A missing key, a non-object value or a non-numeric client_ts throws JSONException.
            // It is rethrown as IOException so callers handle a single checked type.
            return Double.valueOf(
                    new JSONObject(body)
                    .getJSONObject(CLIENT_DETAILS)
                    .getJSONObject(CLIENT_STATE)
                    .getDouble(CLIENT_TS));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * @param request the request to extract the timestamp from.
     * @return a double representation of the timestamp.
     */
    static double extractTimestampFromRequest(Request request) throws IOException {
        return extractTimestampFromBody(extractBodyFromRequest(request));
    }
}
