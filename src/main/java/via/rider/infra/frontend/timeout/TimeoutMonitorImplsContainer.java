/*
 * These classes send a GET to a fixed status URL through three different HTTP stacks (Volley,
 * OkHttp, and plain HttpURLConnection) and pass the outcome to the listener through the base
 * class's onSuccess or onFailure. The OkHttp variant can use either the client already held by
 * APIManager or a newly built one with the default timeout. Every testHttp returns at once, and
 * the result arrives later on a thread chosen by the library or on a worker thread.
 */
package via.rider.infra.frontend.timeout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import via.rider.infra.InfraConsts;
import via.rider.infra.ViaInfra;
import via.rider.infra.frontend.APIManager;

/**
 * Contains the different monitors implementations.
 */
class TimeoutMonitorImplsContainer {

    /**
     * Uses a Volley StringRequest.
     */
    public static class TimeoutMonitorVolleyImpl extends BaseTimeoutMonitor {
        TimeoutMonitorVolleyImpl(String name) {
            super(name);
        }

        @Override
        public void testHttp(final TimeoutMonitorListener listener) {
            // Volley.newRequestQueue builds and starts a fresh queue from the application context
            // on every call. This queue is not reused between runs.
            RequestQueue queue = Volley.newRequestQueue(ViaInfra.getContext());
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest("https://httpstat.us/200",
                    response -> onSuccess(listener),
                    error -> onFailure(listener, error));
            // Adding the request starts it asynchronously. Volley delivers the response or the
            // error to the lambdas above on the main thread.
            queue.add(stringRequest);
        }
    }

    /**
     * Uses an OkHttpClient.
     */
    public static class TimeoutMonitorOkHttpImpl extends BaseTimeoutMonitor {

        /**
         * The choice between the shared client and a fresh one is fixed for the monitor's
         * lifetime.
         */
        private final boolean mUseExistingClient;

        /**
         * @param name              monitor name
         * @param useExistingClient true for using the existing client,
         *                          false for using a new client initialized with the default timeout
         */
        TimeoutMonitorOkHttpImpl(String name, boolean useExistingClient) {
            super(name);
            this.mUseExistingClient = useExistingClient;
        }

        @Override
        public void testHttp(final TimeoutMonitorListener monitorListener) {
            // A fresh client built with InfraConsts.DEFAULT_TIMEOUT_IN_MILLIS gives a baseline to
            // compare against the shared client's own settings.
            OkHttpClient okHttpClient = mUseExistingClient ? APIManager.getInstance().getOkHttpClient() :
                    // new okhttp client with the default timeout
                    APIManager.getInstance().initHttpClient(InfraConsts.DEFAULT_TIMEOUT_IN_MILLIS);
            // A null client still produces a result: the test fails at once with a synthetic
            // NullPointerException, so the listener is not left waiting.
            if (okHttpClient != null) {
                try {
                    // new URL can throw MalformedURLException, and that exception lands in the
                    // catch block below.
                    URL url = new URL("https://httpstat.us/200");
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    Request request = builder.build();
                    // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks run
                    // off the calling thread.
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            TimeoutMonitorOkHttpImpl.this.onFailure(monitorListener, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Any HTTP response counts as success, including error status codes.
                            // Only transport failures reach onFailure.
                            TimeoutMonitorOkHttpImpl.this.onSuccess(monitorListener);
                        }
                    });

                } catch (Exception e) {
                    LOGGER.error("Couldn't complete timout monitoring", e);
                }


            } else {
                Exception exception = new NullPointerException("Existing OkHttpClient is Null");
                onFailure(monitorListener, exception);
                LOGGER.error("Couldn't complete timout monitoring", exception);
            }
        }
    }

    public static class TimeoutMonitorAndroidImpl extends BaseTimeoutMonitor {
        TimeoutMonitorAndroidImpl(String name) {
            super(name);
        }

        @Override
        public void testHttp(final TimeoutMonitorListener monitorListener) {
            // The request runs on a background thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL("https://httpstat.us/200");
                        // openConnection does not connect yet. getInputStream below sends the
                        // request and throws an IOException on network errors or on a status of
                        // 400 and above.
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        try {
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader r = new BufferedReader(new InputStreamReader(in));
                            // Reading one line is enough to show that a response body arrived.
                            r.readLine();
                            onSuccess(monitorListener);
                        } finally {
                            // disconnect sits in finally so the connection is released whether
                            // reading succeeded or threw.
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                        // The catch covers URL, connection and read failures, so the listener is
                        // notified on this worker thread in every failing case.
                        onFailure(monitorListener, e);
                    }

                }
            });
            thread.start();
        }
    }
}
