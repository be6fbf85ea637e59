/*
 * Makes asynchronous HTTP calls for the verifier: it posts a JSON report built from a Bundle,
 * fetches the latest SDK release, and checks whether a page opens. Each public method builds a
 * Request and hands it to call. call enqueues the request and reports back through ReportCallback:
 * onResponse gets the body of a 2xx answer, and onError gets a message for anything else. The
 * callback runs on OkHttp's background thread, not the main thread.
 */
package com.cyratra.android.network.core.clients;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The network calls of the integration verifier: the latest SDK release, the report of a test, a publisher page.
 */
public class ReportClient {

    /**
     * Content type of the POSTed report body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * There is one client per ReportClient, so all of its calls share OkHttp's connection pool and
     * dispatcher.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private final String latestReleaseUrl;
    private final String reportUrl;

    public ReportClient(String latestReleaseUrl, String reportUrl) {
        this.latestReleaseUrl = latestReleaseUrl;
        this.reportUrl = reportUrl;
    }

    public interface ReportCallback {
        void onResponse(String response);

        void onError(String error);
    }

    /**
     * Sends the keys and values of the bundle as one JSON report.
     */
    public void send(Bundle bundle, ReportCallback callback) {
        JSONObject report = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                // wrap turns collections, arrays and maps into JSON types. put throws
                // JSONException for a NaN or infinite double, which ends the report with onError,
                // and nothing is sent.
                report.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            return;
        }
        call(new Request.Builder().url(reportUrl).post(RequestBody.create(JSON, report.toString())).build(), callback);
    }

    /**
     * Fetches the latest published SDK release, a JSON object whose "name" is its version.
     */
    public void fetchLatestSdkVersion(ReportCallback callback) {
        call(new Request.Builder().url(latestReleaseUrl).get().build(), callback);
    }

    /**
     * Checks that a page can be opened.
     */
    public void checkUrl(String url, ReportCallback callback) {
        Request request;
        try {
            // An invalid URL, such as one without an http or https scheme, throws here and is
            // reported through onError instead of reaching the caller.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError(e.getMessage());
            return;
        }
        call(request, callback);
    }

    private void call(Request request, final ReportCallback callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read before the status is checked, so an error answer carries
                // its body too; for example, a 404 gives "HTTP 404 " followed by the body.
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    callback.onResponse(body);
                } else {
                    callback.onError("HTTP " + response.code() + " " + body);
                }
                response.close();
            }
        });
    }
}
