/*
 * Callback object handed to the Radar SDK at construction; it ignores the logger it is given and
 * declares no methods of its own.
 */
package via.rider.radar;

import radar.sdk.client.api.core.RadarSdkCallbacks;

import via.rider.infra.logging.ViaLogger;

public class RadarSdkListener implements RadarSdkCallbacks {

    public RadarSdkListener(ViaLogger logger) {

    }
}
