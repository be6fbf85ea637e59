package via.rider.frontend.interceptor;

import java.util.Arrays;
import java.util.Collections;

import via.rider.infra.frontend.LoggingInterceptorConfig;

/**
 * What the request log must not show: passwords, tokens and card data; and the map proxy's answers,
 * which are logged as they come.
 */
public class LoggingInterceptorConfig2 extends LoggingInterceptorConfig {

    public LoggingInterceptorConfig2() {
        super(Arrays.asList("password", "current_password", "new_password", "integration_id_token",
                        "nonce_details", "card_number", "cvv", "photo_blob"),
                Collections.singletonList("/rider/trip/map/api/get"));
    }
}
