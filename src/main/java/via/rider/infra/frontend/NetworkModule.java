/*
 * App module that carries the network settings and passes them to APIManager.init when start runs.
 * A Builder collects the base URL, the API interfaces and an optional timeout, interceptors,
 * logging config, middleware and Jackson module, with a default for each optional one. The
 * middleware goes into a static field when the module is built, not when it starts, and
 * BaseRequest reads it for every request.
 */
package via.rider.infra.frontend;

import android.content.Context;

import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;

import via.rider.infra.ViaInfraModule;

public class NetworkModule extends ViaInfraModule {

    private final  String mBaseUrl;
    private final List<Class> mApiInterface;
    private final long mDefaultTimeoutInMillis;
    private final LoggingInterceptorConfig mLoggingInterceptorConfig;
    private final Interceptor[] mInterceptors;
    /**
     * Static and shared by all requests; null until a module is built, and building another module
     * replaces it.
     */
    private static NetworkResponseMiddleware sNetworkResponseMiddleware;
    private final SimpleModule mSimpleModule;

    public static NetworkResponseMiddleware getResponseMiddleWare() {
        return sNetworkResponseMiddleware;
    }

    @Override
    protected void start(Context context) {
        APIManager.init(mBaseUrl, mApiInterface, mDefaultTimeoutInMillis,
                        mLoggingInterceptorConfig, mInterceptors, mSimpleModule);
    }

    private NetworkModule(Builder builder) {
        mBaseUrl = builder.mBaseUrl;
        mApiInterface = builder.mApiInterface;
        mDefaultTimeoutInMillis = builder.mDefaultTimeoutInMillis;
        mLoggingInterceptorConfig = builder.mLoggingInterceptorConfig;
        mInterceptors = builder.mInterceptors;
        // Takes effect at construction, before start.
        sNetworkResponseMiddleware = builder.mNetworkResponseMiddleware;
        mSimpleModule = builder.mSimpleModule;
    }

    public static final class Builder {


        private String mBaseUrl;
        private List<Class> mApiInterface;
        private long mDefaultTimeoutInMillis;
        /**
         * Defaults: a logging config with no lists, the default middleware, no extra interceptors,
         * timeout 0 (no OkHttp timeout) and no Jackson module.
         */
        private LoggingInterceptorConfig mLoggingInterceptorConfig = new LoggingInterceptorConfig
                (null, null);
        private NetworkResponseMiddleware mNetworkResponseMiddleware = new DefaultNetworkResponseMiddleware();
        private Interceptor[] mInterceptors = new Interceptor[0];
        private SimpleModule mSimpleModule;

        public Builder(String baseUrl, Class ... apiInterface) {
            mBaseUrl = baseUrl;
            // Arrays.asList gives a fixed-size list backed by the varargs array.
            mApiInterface = Arrays.asList(apiInterface);
        }

        public NetworkModule build() {
            return new NetworkModule( this );
        }

        public Builder withDefaultTimeoutInMillis(long timeoutInMillis) {
            mDefaultTimeoutInMillis = timeoutInMillis;
            return this;
        }

        /**
         * Replaces any interceptors set earlier rather than adding to them.
         */
        public Builder withInterceptor(Interceptor... interceptors) {
            mInterceptors = interceptors;
            return this;
        }

        public Builder withLoggingInterceptorConfig(LoggingInterceptorConfig
                                                                                loggingInterceptorConfig) {
            mLoggingInterceptorConfig = loggingInterceptorConfig;
            return this;
        }

        public Builder withNetworkResponseMiddleware(NetworkResponseMiddleware
                                                             networkResponseMiddleware) {
            mNetworkResponseMiddleware = networkResponseMiddleware;
            return this;
        }

        public Builder withSimpleModule(SimpleModule simpleModule) {
            mSimpleModule = simpleModule;
            return this;
        }

    }

}
