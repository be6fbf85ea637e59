package radar.sdk.client.api.core;

/**
 * Stands in for the callbacks interface of the maker's Radar SDK, which is loaded by reflection and not published.
 */
public interface RadarSdkCallbacks {
}
