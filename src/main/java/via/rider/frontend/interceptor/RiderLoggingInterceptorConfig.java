/*
 * Sets up logging for network traffic with this app's settings.
 */
package via.rider.frontend.interceptor;

import java.util.ArrayList;

import via.rider.infra.frontend.LoggingInterceptorConfig;

/**
 * Hides the values of the listed JSON keys, and exempts the listed paths and one full URL from
 * beautified output. It passes both lists to the base class setters.
 */
public class RiderLoggingInterceptorConfig extends LoggingInterceptorConfig {

    public RiderLoggingInterceptorConfig() {
        ArrayList<String> valuesToHide = new ArrayList<String>() {{
           add("auth_token");
           add("password");
           add("payment_session");
           add("token");
        }};

        ArrayList<String> urlsToNotBeautify = new ArrayList<String>() {{
            add("/ops/rider/city/polygon/get");
            add("/rider/trip/poi/get");
            add("https://maps.googleapis.com/maps/api/directions/json?mode=walking&alternatives=false");
        }};

        setValuesToHide(valuesToHide);
        setUrlToNotBeautify(urlsToNotBeautify);
    }
}
