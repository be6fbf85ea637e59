/*
 * Logs each HTTP exchange at debug level as a cURL-style command line followed by the response
 * body, with configured JSON keys masked. intercept builds the command from the method, headers
 * and body, then proceeds down the chain. If that throws, it logs the command with the error and
 * rethrows. Otherwise it reads the whole response body, rebuilds the response around a copy,
 * pretty-prints JSON unless the URL is excluded, and hands everything to CurlPrinter. CurlPrinter
 * wraps the text in a timestamped banner and masks the keys before logging it.
 */
package via.rider.infra.frontend.interceptors;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import via.rider.infra.logging.ViaLogger;

public class CurlLoggerInterceptor implements Interceptor {

    private final List<String> mValuesToHide;
    private final List<String> mUrlToNotBeautify;
    private final Charset UTF8 = Charset.forName("UTF-8");

    public CurlLoggerInterceptor(List<String> valuesToHide, List<String> urlsToNotBeautify) {
        mValuesToHide = valuesToHide;
        mUrlToNotBeautify = urlsToNotBeautify;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Wall-clock milliseconds since the epoch, which CurlPrinter formats as the start time.
        long startNs = System.currentTimeMillis();
        Request request = chain.request();
        final String url = request.url().toString();
        StringBuilder httpLoggingBuilder = new StringBuilder();


        httpLoggingBuilder.append("cURL ");
        httpLoggingBuilder.append("-X ");
        httpLoggingBuilder.append(request.method().toUpperCase() + " ");

        // Print out headers
        for (String headerName : request.headers().names()) {
            // names() yields each header name once, and get returns the last value for it, so a
            // header repeated with different values is logged only with its last value.
            addHeader(httpLoggingBuilder, headerName, request.headers().get(headerName));
        }

        RequestBody requestBody = request.body();
        // Print out request body
        if (request.body() != null) {
            final Buffer buffer = new Buffer();
            // Copies the body into an in-memory buffer so it can be read as text for the log.
            requestBody.writeTo(buffer);
            MediaType contentType = requestBody.contentType();
            // A body with no content type is left out of the log entirely, both its header and its
            // -d part.
            if (contentType != null) {  //in case a request with null content type will cause exception
                addHeader(httpLoggingBuilder, "Content-Type", request.body().contentType().toString());
                // Decodes with the media type's charset, or with UTF-8 when the media type names
                // none.
                String body = buffer.readString(contentType.charset(UTF8));
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Indents by 4 spaces. Bodies that are not a JSON object, such as arrays or
                    // form data, throw here and are logged raw.
                    body = jsonObject.toString(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpLoggingBuilder.append(" -d '").append(body).append("'");
            }
        }

        // End with URL
        httpLoggingBuilder.append(" \"").append(url).append("\"").append(" -L");
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (Exception e) {
            // The response argument is null in this case, so the printed block has no Response
            // section.
            httpLoggingBuilder.append("\nError: ").append(e);
            CurlPrinter.print(url, startNs, System.currentTimeMillis(), httpLoggingBuilder.toString(), null, mValuesToHide);
            throw e;
        }

        // The body can be read only once, so the response is rebuilt with a copy of it
        final ResponseBody responseBody = response.body();
        // string() reads the whole body into memory and consumes the stream, which is why a new
        // body built from these bytes is attached to the returned response.
        final String bodyString = responseBody.string();
        Response.Builder newResponseBuilder = response.newBuilder();
        newResponseBuilder.body(ResponseBody.create(responseBody.contentType(), bodyString.getBytes()));
        Response newResponse = newResponseBuilder.build();


        String formatResponse = bodyString;

        if (shouldBeautify(url)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                formatResponse = jsonObject.toString(4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CurlPrinter.print(url, startNs, System.currentTimeMillis(), httpLoggingBuilder.toString(), formatResponse, mValuesToHide);
        return newResponse;
    }

    private static class CurlPrinter {
        private static final String SINGLE_DIVIDER = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
        private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        private static final ViaLogger LOGGER = ViaLogger.getLogger(CurlLoggerInterceptor.class);

        /**
         * For each key present in the text, replaces the key and its value with "key": HIDDEN. The
         * value may be an array up to the first ], an object up to the first }, or a quoted
         * string. For example {"password" : "abc"} becomes {"password": HIDDEN}. Numeric and
         * boolean values do not match and stay visible. The key is placed into the regex
         * unescaped.
         */
        private static String hideSensitiveData(final String text, final List<String> valuesToHide) {
            String finalText = text;
            if (!TextUtils.isEmpty(text)) {
                for (String key : valuesToHide) {
                    if (finalText.contains(key)) {
                        final Pattern pattern = Pattern.compile("\"" + key + "\"[ :]+((?=\\[)\\[[^]]*\\]|(?=\\{)\\{[^\\}]*\\}|\\\"[^\"]*\\\")");
                        final Matcher matcher = pattern.matcher(finalText);
                        finalText = matcher.replaceAll("\"" + key + "\": HIDDEN");
                    }
                }
            }
            return finalText;
        }

        private static void log(String data, List<String> valuesToHide) {
            LOGGER.debug(hideSensitiveData(data, valuesToHide));
        }

        @SuppressWarnings({"unused", "StringBufferReplaceableByString"})
        public static void print(String url, long startTime, long endTime, String request, @Nullable String response, List<String> valuesToHide) {
            StringBuilder builder = new StringBuilder();
            builder.append("\n---------------- START ----------------\n");
            builder.append("\n");
            builder.append("URL: ").append(url).append("\n");
            builder.append("Start time: ").append(mDateFormat.format(new Date(startTime))).append("\n");
            builder.append("End time: ").append(mDateFormat.format(new Date(endTime))).append("\n");
            builder.append(SINGLE_DIVIDER).append("\n");
            builder.append(request).append(" ").append(" \n");
            builder.append(SINGLE_DIVIDER).append(" \n ");
            if (!TextUtils.isEmpty(response)) {
                builder.append("Response: ").append(response).append(" \n ");
            }
            builder.append("---------------- END ----------------\n");
            log(builder.toString(), valuesToHide);
        }
    }

    private void addHeader(StringBuilder builder, String key, String value) {
        builder.append("-H \"").append(key).append(": ").append(value).append("\" ");
    }

    /**
     * Uses a plain substring match on the full URL. With an empty exclusion list, every JSON
     * response body is pretty-printed.
     */
    private boolean shouldBeautify(String url) {
        for (String urlNotValidToLog : mUrlToNotBeautify) {
            if (url.contains(urlNotValidToLog)) {
                return false;
            }
        }
        return true;
    }

}
