/*
 * Holds a device location and mock-location indicators and serializes them as an "app/location"
 * event. Coordinates, place and the mock flag come from setters, while populateMockInfo reads the
 * three device-level mock fields from a Context. Either part can be left out, and its keys are
 * then absent from the payload.
 */
package app.model;

import android.content.Context;

import app.api.Event;

import com.forter.mobile.fortersdk.utils.MockLocationUtils;
import com.forter.mobile.fortersdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationEvent implements Event {
    private String latitude;
    private String longitude;
    private String city;
    private String country;
    private String zipcode;
    private String additionalInfo;
    private String isMocked;
    private String mockLocationAppsCount;
    private String locationAccuracy;
    private String isMockedLocationAllowed;

    private long timestamp = -1;

    public LocationEvent() {
        this(System.currentTimeMillis());
    }

    public LocationEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Needs a Context each time it runs; the count is turned into a decimal string, so 2 apps
     * gives "2". Calling it again overwrites all three fields.
     */
    public void populateMockInfo(Context context) {
        this.mockLocationAppsCount = Integer.toString(MockLocationUtils.countMockLocationApps(context));
        this.locationAccuracy = MockLocationUtils.getLocationAccuracy(context);
        this.isMockedLocationAllowed = MockLocationUtils.getMockLocationAllowed(context);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();

        // Every value is a String or null; a failure partway silently keeps the keys already put.
        try {
            payload.put("latitude", this.latitude);
            payload.put("longitude", this.longitude);
            payload.put("city", this.city);
            payload.put("country", this.country);
            payload.put("zipcode", this.zipcode);
            // isMocked is the value passed to setMocked, separate from isMockedLocationAllowed,
            // which populateMockInfo fills.
            payload.put("isMocked", this.isMocked);
            payload.put("additionalInfo", this.additionalInfo);
            payload.put("mockLocationAppsCount", this.mockLocationAppsCount);
            payload.put("locationAccuracy", this.locationAccuracy);
            payload.put("isMockedLocationAllowed", this.isMockedLocationAllowed);
        } catch (Exception ex) {
            // ignore, keep what was filled so far
        }

        return payload;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public JSONObject toEnvelope() {
        JSONObject envelope = new JSONObject();
        try {
            // The full payload goes under "data"; this class has no extended variant.
            envelope.put("type", getEventType());
            envelope.put("data", getPayload());
        } catch (JSONException e) {
            SdkLogger.logError(LocationEvent.class.toString(), "Error while creating JSON");
        }
        return envelope;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setMocked(String isMocked) {
        this.isMocked = isMocked;
    }

    @Override
    public String getEventType() {
        return "app/location";
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
}
