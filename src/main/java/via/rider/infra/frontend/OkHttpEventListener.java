/*
 * Records, for each request URL, the most recent OkHttp lifecycle event seen for it, so other code
 * in the package can ask how far a request to that URL got. Each overridden callback first calls
 * the base listener and then overwrites the URL's entry in a shared 25-entry LRU cache;
 * getLastStateForUrl only reads that cache. The cache holds one entry per URL, not per call, so
 * concurrent calls to the same URL overwrite each other and the last event to fire wins.
 */
package via.rider.infra.frontend;

import android.util.LruCache;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Connection;

public class OkHttpEventListener extends EventListener {
    /**
     * The cache counts each entry as size 1, so it holds up to 25 distinct URLs, and a 26th evicts
     * the least recently used one. Lookups through getLastStateForUrl also count as use. Keys are
     * HttpUrl instances, which compare by their full URL string.
     */
    LruCache<HttpUrl, CallState> stateLruCache = new LruCache<>(25);

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // CALL_END replaces whatever event came before, typically RESPONSE_BODY_END, so a finished
        // call reads as CALL_END until the URL is requested again.
        stateLruCache.put(call.request().url(), CallState.CALL_END);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Only delegates, so after a failure the URL keeps the state written by the last event
        // that fired before it.
        super.callFailed(call, ioe);
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // Starting a new call to a URL that is already cached resets its entry from the previous
        // call's final state.
        stateLruCache.put(call.request().url(), CallState.CALL_START);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
            @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        stateLruCache.put(call.request().url(), CallState.CONNECT_END);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
            @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // OkHttp may try another route after a failed connect, so CONNECT_FAILED can be followed
        // by a new CONNECT_START for the same URL.
        stateLruCache.put(call.request().url(), CallState.CONNECT_FAILED);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        stateLruCache.put(call.request().url(), CallState.CONNECT_START);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // When a pooled connection is reused, the DNS and connect events do not fire, so the state
        // can go straight from CALL_START to CONNECTION_ACQUIRED.
        stateLruCache.put(call.request().url(), CallState.CONNECTION_ACQUIRED);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        stateLruCache.put(call.request().url(), CallState.CONNECTION_RELEASED);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        stateLruCache.put(call.request().url(), CallState.DNS_END);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        stateLruCache.put(call.request().url(), CallState.DNS_START);
    }

    @Nullable
    CallState getLastStateForUrl(HttpUrl httpUrl) {
        return stateLruCache.get(httpUrl);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        stateLruCache.put(call.request().url(), CallState.REQUEST_BODY_END);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        stateLruCache.put(call.request().url(), CallState.REQUEST_BODY_START);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        stateLruCache.put(call.request().url(), CallState.REQUEST_HEADERS_END);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        stateLruCache.put(call.request().url(), CallState.REQUEST_HEADERS_START);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        stateLruCache.put(call.request().url(), CallState.RESPONSE_BODY_END);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        stateLruCache.put(call.request().url(), CallState.RESPONSE_BODY_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        stateLruCache.put(call.request().url(), CallState.RESPONSE_HEADERS_END);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        stateLruCache.put(call.request().url(), CallState.RESPONSE_HEADERS_START);
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        stateLruCache.put(call.request().url(), CallState.SECURE_CONNECT_END);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        stateLruCache.put(call.request().url(), CallState.SECURE_CONNECT_START);
    }
}
