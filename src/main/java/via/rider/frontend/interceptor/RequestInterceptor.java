/*
 * OkHttp interceptor that adjusts each request before it is sent. Connect, read and write timeouts
 * come from a "timeout" request header or from per-path configuration. The outgoing copy of the
 * request drops that header and gets Accept-Language. Requests to the app's own server also get a
 * signature header.
 */
package via.rider.frontend.interceptor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import via.rider.ViaRiderApplication;
import via.rider.environment.AppSettings;
import via.rider.frontend.signing.RequestSigner;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.RiderConfigurationRepository;

public class RequestInterceptor implements Interceptor {
    protected static final ViaLogger LOGGER = ViaLogger.getLogger(RequestInterceptor.class);
    @NonNull
    private Context mContext;

    public RequestInterceptor(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * Builds the request actually sent, from a copy of the original request. The timeouts are read
     * from chain.request(), which still has the header.
     */
    private Request getChainWithHeaders(@NonNull Interceptor.Chain chain) throws IOException {
        String host = chain.request().url().host();

        Request.Builder builder = chain.request().newBuilder();

        // Remove the "timeout" arbitrary timeout-key, already applied on the chain
        builder.removeHeader("timeout");

        builder.header("Accept-Language", LocaleUtils.getLocale(mContext));

        // Only requests to the app's own server are signed
        if (AppSettings.getInstance(ViaRiderApplication.getInstance()).getServerBaseUrl().toLowerCase().contains(host.toLowerCase())) {
            String signature = RequestSigner.generate(mContext, chain);
            builder.header("rbzid", signature);
        }

        return builder.build();
    }

    private int getConnectTimeout(@NonNull Interceptor.Chain chain) {
        return getTimeout(chain, chain.connectTimeoutMillis());
    }

    private int getReadTimeout(@NonNull Interceptor.Chain chain) {
        return getTimeout(chain, chain.readTimeoutMillis());
    }

    /**
     * A header value takes priority and is taken as milliseconds. Otherwise the configured value
     * for the request path is in seconds, so 30 becomes 30000 ms. A non-numeric header or any
     * lookup failure falls back to the chain's current timeout.
     */
    private int getTimeout(@NonNull Interceptor.Chain chain, int defaultTimeout) {
        try {
            String timeoutStr = chain.request().header("timeout");
            if (!TextUtils.isEmpty(timeoutStr)) {
                return Integer.parseInt(timeoutStr);
            }
            String url = chain.request().url().url().getPath();
            Integer timeout = ObjectUtils.resolveOrNull(() -> RiderConfigurationRepository.getInstance(mContext).getApisConfig(url).getTimeout());
            return (timeout != null) ? (int)TimeUnit.SECONDS.toMillis(timeout) : defaultTimeout;
        } catch (Exception e) {
            LOGGER.error("Failed to get timeout", e);
            return defaultTimeout;
        }
    }

    private int getWriteTimeout(@NonNull Interceptor.Chain chain) {
        return getTimeout(chain, chain.writeTimeoutMillis());
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        // The same resolved value is applied to all three timeouts; only the fallback differs per
        // kind.
        return chain
                .withConnectTimeout(getConnectTimeout(chain), TimeUnit.MILLISECONDS)
                .withReadTimeout(getReadTimeout(chain), TimeUnit.MILLISECONDS)
                .withWriteTimeout(getWriteTimeout(chain), TimeUnit.MILLISECONDS)
                .proceed(getChainWithHeaders(chain));
    }
}
