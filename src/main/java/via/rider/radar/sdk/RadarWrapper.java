/*
 * Builds the SDK once per wrapper when the frameworks config enables Radar, and forwards tracking
 * calls to it. A disabled config, a missing class or any construction failure leaves the SDK
 * reference null. In that case both tracking methods return without doing anything instead of
 * failing.
 */
package via.rider.radar.sdk;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

import pickup.carts.R;

import radar.sdk.client.api.core.RadarSdk;
import radar.sdk.client.api.core.RadarSdkCallbacks;

import via.rider.environment.AppConfigHolder;
import via.rider.infra.logging.ViaLogger;
import via.rider.radar.RadarSdkListener;
import via.rider.util.AppVersionMetadata;

/**
 * Wrapper around the Radar SDK, which is loaded by reflection and may be absent from a build.
 */
public class RadarWrapper {

    private static final ViaLogger logger = ViaLogger.getLogger(RadarWrapper.class);

    /**
     * Stays null unless reflective construction succeeds; both tracking methods check it first.
     */
    private RadarSdk radarSdk = null;

    public RadarWrapper(Context context) {

        if (!AppConfigHolder.FrameworksConfig.hasRadar()) {
            logger.debug("Radar SDK Disabled");
            return;
        }

        // The API key comes from the radar_pk string resource and is passed, with app version
        // metadata and the listener, to the reflected constructor.
        String apiKey = context.getString(R.string.radar_pk);
        JSONObject appVersionMetadata = AppVersionMetadata.buildAppVersionMetadata();
        RadarSdkListener sdkListener = new RadarSdkListener(logger);

        try {
            //reflection helps to protect from compilation failure in case the library not added as a dependency
            Class clazz = Class.forName("com.via.rider.sdk.radar.ViaRadarSdk");
            // Requires a public constructor taking exactly (String, JSONObject,
            // RadarSdkCallbacks). Any other signature throws NoSuchMethodException, which is
            // caught below and logged as an error.
            Constructor constructor = clazz.getConstructor(String.class, JSONObject.class, RadarSdkCallbacks.class);
            radarSdk = (RadarSdk) constructor.newInstance(apiKey, appVersionMetadata, sdkListener);
            logger.debug("Radar SDK initialized");
        } catch (ClassNotFoundException e) {
            logger.debug("Radar SDK Not included in this build");
        } catch (Exception e) {
            logger.error("Could not initialize Radar SDK", e);
        }
    }

    public void trackEvent(String eventName) {
        if (radarSdk == null) {
            return;
        }
        radarSdk.trackEvent(eventName);
    }

    public void trackEventWithActivity(Activity activity, String eventName, String eventKey) {
        if (radarSdk == null) {
            return;
        }
        radarSdk.trackEventWithActivity(activity, eventName, eventKey);
    }

}
