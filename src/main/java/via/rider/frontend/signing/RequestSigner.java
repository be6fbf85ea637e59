/*
 * Builds a request signature: it reads the client timestamp from the JSON body, gets the device's
 * Android id, and derives a secret from the timestamp's 30-minute window, the app version name and
 * that id. It then returns the MD5 hex of secret, id and the whole-second timestamp joined
 * together.
 */
package via.rider.frontend.signing;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.io.IOException;

import okhttp3.Interceptor;

import via.rider.util.ClientInfoProvider;

public class RequestSigner {
    public static String generate(Context context, Interceptor.Chain chain)
            throws IOException {
        // Throws IOException if the body lacks client_details.client_state.client_ts or is not
        // valid JSON.
        double timestamp = TimestampExtractor.extractTimestampFromRequest(chain.request());
        String androidId = ClientInfoProvider.getAndroidId(context);

        return generate(SecretGenerator.generateSecret(timestamp,
                ClientInfoProvider.getVersionName(context),
                androidId),
                androidId,
                timestamp);
    }

    static String generate(String secret, String androidId, double timestamp) {
        // The timestamp is truncated, not rounded: 1700000000.9 contributes "1700000000" to the
        // hashed string.
        return HashUtils.hexString(HashUtils.encode(secret + androidId + (long) timestamp));
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    static String generate(String secret, String id, String timestamp) {
        return HashUtils.hexString(HashUtils.encode(secret + id + timestamp));
    }
}
