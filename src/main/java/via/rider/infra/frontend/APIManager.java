/*
 * Holds one shared Retrofit setup and, for each registered API interface, a Retrofit-generated
 * implementation that callers fetch by class. init builds the singleton first and then stores its
 * arguments in static fields, so getNewInstance and changeBaseUrl can rebuild it later from the
 * same settings. Each build creates a new OkHttpClient with the caller's interceptors, a curl
 * logging interceptor, fixed timeouts and an event listener. Requests read the per-URL call state
 * back from that listener after a response. JSON goes through a Jackson mapper set up to tolerate
 * unknown fields and unknown enum values.
 */
package via.rider.infra.frontend;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import via.rider.infra.frontend.interceptors.CurlLoggerInterceptor;
import via.rider.infra.logging.ViaLogger;

public class APIManager {

    private static final ViaLogger           LOGGER                  = ViaLogger.getLogger(APIManager.class);
    /**
     * Static settings from the last init, reused whenever the singleton is rebuilt.
     */
    private static List<Class>               mClientApiClasses;
    private static long                      mDefaultTimeoutInMillis;
    private static Interceptor[]             mInterceptors;
    private static LoggingInterceptorConfig  mLoggingInterceptorConfig;
    private static String                    sBaseUrl;
    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static APIManager                sApiManager;
    private static SimpleModule              mSimpleModule;

    private OkHttpClient                   mOkHttpClient;
    private final Map<Class, Object>       mClientApis;
    /**
     * One listener per instance; initHttpClient attaches it to the client, and getLastStateForCall
     * reads from it.
     */
    private final OkHttpEventListener      mEventListener          = new OkHttpEventListener();

    /**
     * Goes through init, so a new singleton with a new client and new API objects replaces the
     * current one; objects already fetched from the old instance keep the old URL.
     */
    public static void changeBaseUrl(String newBaseUrl) {
        init(newBaseUrl,
             mClientApiClasses,
             mDefaultTimeoutInMillis,
             mLoggingInterceptorConfig,
             mInterceptors, mSimpleModule);
    }

    public static APIManager getInstance() {
        return sApiManager;
    }

    /**
     * Replaces the singleton with a fresh instance, and so a fresh HTTP client and API objects,
     * built from the settings saved by the last init.
     */
    public static synchronized APIManager getNewInstance() {
        LOGGER.debug("APIManager - getNewInstance()");
        sApiManager = new APIManager(
                sBaseUrl,
                mClientApiClasses,
                mDefaultTimeoutInMillis,
                mLoggingInterceptorConfig,
                mInterceptors, mSimpleModule);
        return sApiManager;
    }

    private static ObjectMapper getObjectMapper() {

        LOGGER.debug("prepare object mapper");

        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_ENUMS_USING_TO_STRING);
        // A single JSON value where a list is expected is read as a one-element list.
        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        // Enum values the app does not know become null instead of failing the whole response, and
        // properties with no matching field are ignored.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Enums are written by name, not by ordinal.
        mapper.disable(SerializationFeature.WRITE_ENUMS_USING_INDEX);

        // Reads the static module, which getRetrofit assigns just before calling this.
        if (mSimpleModule != null) {
            mapper.registerModule(mSimpleModule);
        }

        return mapper;
    }
    private APIManager(final String baseUrl, final List<Class> mClientApiClasses,
                       final long mDefaultTimeoutInMillis, final LoggingInterceptorConfig mLoggingInterceptorConfig,
                       final Interceptor[] mInterceptors, SimpleModule mSimpleModule) {

        LOGGER.debug("APIManager() - create");
        Retrofit retrofit = getRetrofit(baseUrl,
                                        mDefaultTimeoutInMillis,
                                        mLoggingInterceptorConfig, mInterceptors, mSimpleModule);

        this.mClientApis = new HashMap<>();

        // Every listed interface gets its implementation from the same Retrofit, so all share one
        // client, base URL and set of converters.
        for (final Class<?> clientApiClass : mClientApiClasses) {
            Object clientApi = retrofit.create(clientApiClass);
            mClientApis.put(clientApiClass, clientApi);
        }
    }

    private Retrofit getRetrofit(final String baseUrl, long defaultTimeoutInMillis,
                                 LoggingInterceptorConfig loggingInterceptorConfig, Interceptor[] interceptors,
                                 SimpleModule simpleModule) {
        LOGGER.debug("prepare retrofit");

        // Must happen before getObjectMapper on the builder line below, which reads this static
        // field to register the module.
        APIManager.mSimpleModule = simpleModule;
        // A newly constructed instance has no client yet, so each new APIManager builds its own.
        if (mOkHttpClient == null) {
            mOkHttpClient = initHttpClient(defaultTimeoutInMillis, loggingInterceptorConfig, interceptors);
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(mOkHttpClient);
        builder.baseUrl(baseUrl);
        // Retrofit tries converters in the order added: scalars handles String and primitive
        // bodies, and everything else falls through to Jackson.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(JacksonConverterFactory.create(APIManager.getObjectMapper()));
        // Callbacks run on pool threads, not on the Android main thread, which is why the request
        // layer posts listener calls back to the main thread.
        builder.callbackExecutor(Executors.newCachedThreadPool());

        return builder.build();
    }

    public static void init(String baseUrl, final List<Class> clientApiClasses,
                            final long defaultTimeoutInMillis, final LoggingInterceptorConfig loggingInterceptorConfig,
                            final Interceptor[] interceptors, SimpleModule simpleModule) {
        // The instance is built from the arguments before the statics below are updated; the
        // statics then serve later rebuilds.
        sApiManager = new APIManager(baseUrl, clientApiClasses, defaultTimeoutInMillis, loggingInterceptorConfig, interceptors, simpleModule);

        sBaseUrl = baseUrl;
        mClientApiClasses = clientApiClasses;
        mDefaultTimeoutInMillis = defaultTimeoutInMillis;
        mLoggingInterceptorConfig = loggingInterceptorConfig;
        mInterceptors = interceptors;
        mSimpleModule = simpleModule;
    }

    /**
     * Returns null for a class that was not in the list passed to init.
     */
    public <ApiCls> ApiCls getApi(final Class<ApiCls> apiClass) {
        if (mClientApis != null && mClientApis.containsKey(apiClass)) {
            return (ApiCls) mClientApis.get(apiClass);
        }

        return null;
    }

    @Nullable
    public CallState getLastStateForCall(final retrofit2.Call call) {
        // Looks the state up by the request URL.
        return this.mEventListener.getLastStateForUrl(call.request().url());
    }

    @Nullable
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Reuses the logging config and interceptors saved by the last init.
     */
    public OkHttpClient initHttpClient(final long defaultTimeoutInMillis) {
        return initHttpClient(defaultTimeoutInMillis,
                              mLoggingInterceptorConfig,
                              mInterceptors);
    }

    public OkHttpClient initHttpClient(final long defaultTimeoutInMillis,
                                       final LoggingInterceptorConfig loggingInterceptorConfig, final Interceptor[] interceptors) {

        LOGGER.debug("prepare HTTP client with timeout = " + defaultTimeoutInMillis);

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // A null interceptor array throws here and surfaces as the RuntimeException below.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            // Added after the caller's interceptors, so OkHttp runs it after them and it logs the
            // request as they left it.
            builder.addInterceptor(new CurlLoggerInterceptor(loggingInterceptorConfig.getValuesToHide(),
                                                             loggingInterceptorConfig.getUrlToNotBeautify()));
            // OkHttp will not silently retry a failed connection; retries are left to the
            // request's RetryPolicy.
            builder.retryOnConnectionFailure(false);
            builder.eventListener(mEventListener);

            // A timeout of 0, the builder's default, means no timeout in OkHttp.
            builder.connectTimeout(defaultTimeoutInMillis, TimeUnit.MILLISECONDS);
            builder.readTimeout(defaultTimeoutInMillis, TimeUnit.MILLISECONDS);
            builder.writeTimeout(defaultTimeoutInMillis, TimeUnit.MILLISECONDS);

            return builder.build();

        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

}
