/*
 * Runs HTTP requests on a scheduled thread pool, keeping a count of requests in flight and handing
 * each outcome to the request's listener. enqueue bumps the counter and submits executeRequest,
 * which opens a GET or POST connection, sets a connect timeout from the shared SDK configuration,
 * writes any body and passes the connection to handleResponse. Connection or HTTP errors go to
 * handleFailure, which either reschedules the same request one second later or delivers a built
 * result. The configuration is re-read from the SdkClient singleton whenever hasConfig runs.
 */
package network;

import app.api.EventDispatcher;
import app.client.SdkClient;
import app.model.SdkConfig;
import com.forter.mobile.fortersdk.utils.SdkLog;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkHelper {

    private SdkConfig config = null;
    private final HttpConnector  apiClient;
    private final AtomicInteger activeRequests = new AtomicInteger(0);

    private final ScheduledExecutorService executor;

    NetworkHelper() {
        this.apiClient = new HttpConnector(new HttpClientFactory());
        // The pool size is fixed here: a positive configured thread count is used when a
        // configuration exists, otherwise one thread, so a thread count of 0 gives a single-thread
        // pool.
        this.executor = Executors.newScheduledThreadPool(hasConfig() && config.getThreadCount() > 0 ? config.getThreadCount() : 1);
    }

    /**
     * The response is read inside the HttpResult constructor, and the active count drops only
     * after the listener has returned.
     */
    private void handleResponse(final HttpConnector.Connection connection, final HttpConnector.Request request) {
        deliverResponse(request, new HttpResult(connection.httpConnection));
        this.activeRequests.decrementAndGet();
        SdkLog.verbose("NetworkHelper", "Finished handling request. Total active requests after finish: " + this.activeRequests);
    }

    private void deliverResponse(final HttpConnector.Request request, final HttpResult response) {
        final EventDispatcher listener = request.getListener();
        if (listener != null) {
            listener.dispatch(request, response);
        }
    }

    /**
     * On the retry path the counter is left alone because the request is still in flight; it is
     * decremented once a result is finally delivered or the retry handling itself throws.
     */
    private void handleFailure(final HttpConnector.Request request, final IOException exception) {
        try {
            // first check if retry is needed.
            if (shouldRetry(request)) {
                this.executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        executeRequest(request);
                    }
                }, 1000, TimeUnit.MILLISECONDS);
            } else {
                HttpResult result;
                if (exception instanceof HttpConnector.HttpException) {
                    HttpConnector.HttpException httpException = (HttpConnector.HttpException) exception;
                    result = new HttpResult(httpException.code, httpException.body);
                } else {
                    // Errors that carry no HTTP status get code 999, which HttpResult.isSuccess
                    // reports as a failure.
                    result = new HttpResult(999, "IOException -> can not parse result");
                }
                // done trying
                deliverResponse(request, result);
                this.activeRequests.decrementAndGet();
            }
        } catch (Exception e) {
            // just making sure we handle miserable failure in the retry code
            SdkLog.error("NetworkHelper", "Failed badly while handling retry..", e);
            this.activeRequests.decrementAndGet();
        }
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The first attempt uses the configured initial timeout; each later attempt grows the stored
     * timeout by a factor of one plus sampleScale, e.g. 1000 ms with scale 0.5 gives 1500, then
     * 2250. The value is rounded to whole milliseconds for the connect timeout.
     */
    private void configureTimeout(final HttpConnector.Connection connection, final HttpConnector.Request request) {
        // refresh the configuration
        hasConfig();

        float sampleScale = config.getSampleScale();
        int iniTimeout = config.getTimeoutMs();
        int attempt = request.getAttempt();
        float timeout = request.getTimeout();

        if (attempt == 0) {
            timeout = iniTimeout;
        } else if (attempt > 0) {
            timeout += (sampleScale * timeout);
        }
        request.setTimeout(timeout);
        connection.httpConnection.setConnectTimeout(Math.round(timeout));

        if (attempt > config.getRetryCount()) {
            SdkLog.error("NetworkHelper", "Got into setSocketTimeoutForRequest with no retries left. Url: " + request.getUrl());
        }
    }

    private void executeRequest(final HttpConnector.Request request) {
        if (request == null) {
            closeQuietly(null);
            return;
        }

        HttpConnector.Connection connection = null;
        try {
            // prepare the request
            switch (request.getMethod()) {
                case POST:
                    connection = this.apiClient.post(request.getUrl(), request.getHeaders());
                    break;
                default:
                    connection = this.apiClient.get(request.getUrl(), request.getHeaders());
                    break;
            }

            // The timeout must be set before the body is written, since writing the body to the
            // output stream makes the connection.
            this.configureTimeout(connection, request);

            // write body
            if (request instanceof HttpConnector.BodyRequest) {
                final HttpConnector.BodyRequest bodyRequest = (HttpConnector.BodyRequest)request;
                if (bodyRequest.hasBody()) {
                    // Actually write the content..
                    Writer requestBody = new BufferedWriter(new OutputStreamWriter(connection.outputStream, Charset.forName("UTF-8")));
                    requestBody.write(bodyRequest.getBody());
                    requestBody.close();
                    SdkLog.debug("NetworkHelper", "BODY: " + ((HttpConnector.BodyRequest)request).getBody());
                }
            }

            this.handleResponse(connection, request);
        } catch (HttpConnector.HttpException e) {
            SdkLog.debug("NetworkHelper", "Caught HTTP exception, retrying. ");
            handleFailure(request, e);
        } catch (IOException e) {
            SdkLog.debug("NetworkHelper", "Unable to send event. retrying.");
            handleFailure(request, e);
        } finally {
            // Runs after success, delivery or retry scheduling alike; closeQuietly ignores null,
            // so a failure before any connection exists still ends here without error.
            closeQuietly(connection);
        }
    }

    /**
     * Replaces the cached config field on every call, not only when it is unset.
     */
    private boolean hasConfig() {
        config = SdkClient.getInstance().getConfig();
        return this.config != null;
    }

    /**
     * A retry is allowed while the request's retry count is at most the configured count, so a
     * configured count of 2 permits retries at values 0, 1 and 2.
     */
    private boolean shouldRetry(final HttpConnector.Request request) {
        return request.getRetries() <= this.config.getRetryCount();
    }

    public int getActiveRequestCount() {
        return this.activeRequests.intValue();
    }

    /**
     * Returns true once the request is handed to the pool; execution, timeouts and listener
     * delivery all happen later on a pool thread.
     */
    public boolean enqueue(final HttpConnector.Request request) {
        try {
            // Send the request!
            this.activeRequests.incrementAndGet();
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    executeRequest(request);
                }
            });
            return true;
        } catch (Exception e) {
            SdkLog.error("NetworkHelper", "Failed to queue request!! ", e);
            return false;
        }
    }
}
