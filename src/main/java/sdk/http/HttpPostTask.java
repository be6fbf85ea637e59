package sdk.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import sdk.error.ErrorType;

/**
 * Runs one POST on the AsyncTask worker thread. onResponse, onHttpError and onException are called
 * on that thread, not the UI thread.
 */
public class HttpPostTask extends AsyncTask<Void, Void, Void> {

    /** The HttpURLConnection to execute. */
    private HttpURLConnection httpUrlConnection;

    /** The DataOutputStream. */
    private DataOutputStream dataOutputStream;

    /** The OutputStreamWriter. */
    private OutputStreamWriter outputStreamWriter;

    /** The payload bytes. */
    private byte [] payloadBytes;

    /** The JSON payload. */
    private String jsonPayload;

    /** The connection timeout. */
    private int connTimeout;

    /** The read timeout. */
    private int readTimeout;

    /** The HTTP headers to use. */
    private HashMap<String, String> headers;

    /** The PayloadType. */
    private PayloadType payloadType;

    /** The URL to apply http post on. */
    private String stringUrl;

    /**
     * Creates a new instance of <code>HttpPostTask</code> with an empty
     * headers map.
     */
    public HttpPostTask() {

        // configure fills this map, and doInBackground reads Content-Type, Accept and an optional
        // charset from it.
        headers = new HashMap<>();
    }

    @Override
    protected Void doInBackground(Void... params) {

        URL url = null;
        BufferedReader bufferedReader = null;

        try {
            url = new URL(stringUrl);
            httpUrlConnection = (HttpURLConnection)url.openConnection();
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestProperty("Content-Type", headers.get("Content-Type"));
            httpUrlConnection.setRequestProperty("Accept", headers.get("Accept"));
            httpUrlConnection.setReadTimeout(readTimeout);
            httpUrlConnection.setConnectTimeout(connTimeout);

            // UTF-8 , ISO_8859_1 ... etc
            if (headers.containsKey("charset"))
                httpUrlConnection.setRequestProperty("charset", headers.get("charset"));

            // JOSE bodies are sent as the raw payloadBytes. JSON text goes through an
            // OutputStreamWriter in the platform default charset, whatever the charset header
            // says.
            if (payloadType == PayloadType.JOSE) {
                dataOutputStream = new DataOutputStream(httpUrlConnection.getOutputStream());
                dataOutputStream.write(payloadBytes);
                dataOutputStream.flush();

            } else { //JSON PayloadType
                outputStreamWriter = new OutputStreamWriter(httpUrlConnection.getOutputStream());
                outputStreamWriter.write(jsonPayload);
                outputStreamWriter.flush();
            }

            // Only 200 counts as success. Any other code, including other 2xx codes, goes to
            // onHttpError with a fixed message.
            if (httpUrlConnection.getResponseCode() == 200) {
                bufferedReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                // readLine drops line terminators and each line gets "\n" back, so "a\r\nb"
                // arrives as "a\nb\n".
                while ((inputStr = bufferedReader.readLine()) != null)
                    responseStrBuilder.append(inputStr).append("\n");

                onResponse(responseStrBuilder.toString());

            } else {
                onHttpError("ACS not reachable", httpUrlConnection.getResponseCode());
            }

        } catch (ProtocolException e) {
            // These three exception types are IOException subclasses, so their catches must come
            // before the IOException catch.
            onException(e, ErrorType.PROTOCOL_EXCEPTION);

        } catch (MalformedURLException e) {
            onException(e, ErrorType.MALFORMED_URL_EXCEPTION);

        } catch (SocketTimeoutException e) {
            onException(e, ErrorType.SOCKET_TIMEOUT_EXCEPTION);

        } catch (IOException e) {
            onException(e, ErrorType.IO_EXCEPTION);

        } finally {
            // onException can still fire from here after onResponse or onHttpError if closing a
            // stream fails.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    onException(e, ErrorType.IO_EXCEPTION);
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    onException(e, ErrorType.IO_EXCEPTION);
                }
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    onException(e, ErrorType.IO_EXCEPTION);
                }
            }
        }

        // The task result is always null, and outcomes are reported only through the callbacks.
        return null;
    }

    /**
     * Called when an exception occurs while performing the POST request or closing its streams.
     *
     * @param exception The exception that occurred.
     * @param errorType The type of the error.
     */
    public void onException(Exception exception, ErrorType errorType) {
    }

    /**
     * Called upon successful POST request with response JSON as <code>String</code>
     *
     * @param response The response String from the HttpURLConnection call.
     */
    public void onResponse(String response) { throw null; }

    /**
     * Called with non 200 response codes.
     *
     * @param responseMsg The String response message of the URL.
     * @param errorCode The integer error code of the error response.
     */
    public void onHttpError(String responseMsg, int errorCode) { return; }

    /**
     * Makes an internal configuration on the invoked httpPost task.
     *
     * @param url The URL value to be applied on.
     * @param jsonPayload The payload JSON String object as request body.
     * @param timeOut The connectionTimeout and readTimeout values to be applied on the HttpPost task.
     */
    protected void configure(String url, String jsonPayload, int timeOut) {

        this.stringUrl = url;
        this.payloadType = PayloadType.JSON;
        // One value sets both timeouts, in milliseconds. Zero means wait indefinitely.
        this.connTimeout = this.readTimeout = timeOut;
        this.jsonPayload = jsonPayload;
        // configure always selects JSON and overwrites any earlier Content-Type and Accept
        // headers.
        this.headers.put("Content-Type", "application/json");
        this.headers.put("Accept", "application/json");
    }

}
