/*
 * Builds a JSON object holding a single "appversion" entry with a fixed version string; if the put
 * fails, the error is logged and the empty object is returned instead.
 */
package via.rider.util;

import org.json.JSONException;
import org.json.JSONObject;

import via.rider.infra.logging.ViaLogger;

public class AppVersionMetadata {
    protected static final ViaLogger logger = ViaLogger.getLogger(AppVersionMetadata.class);

    public static JSONObject buildAppVersionMetadata() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appversion", "3.31.1");
        } catch (JSONException e) {
            logger.error("getRadarMetadata couldn't create jsonObject", e);
        }

        return jsonObject;
    }
}
