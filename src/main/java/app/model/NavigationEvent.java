/*
 * An Event for navigation to a page. The constructor records the page type, names, tracking data
 * and creation time. getPayload turns the fields into a JSON object, and toEnvelope wraps that
 * payload under "data" with the type "nav/" under "type". ScreenEvent reuses it with page type APP
 * and only a name.
 */
package app.model;

import app.api.Event;

import com.forter.mobile.fortersdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationEvent implements Event {

    private PageType pageType;
    private String name;
    private String category;
    private String subcategory;
    private String feedTrackingData;

    /**
     * The -1 initializer is replaced by the constructor's clock reading, so getTimestamp returns
     * the creation time in epoch milliseconds.
     */
    private long timestamp = -1;

    public NavigationEvent(PageType pageType, String name, String category, String subcategory, String feedTrackingData) {
        this.pageType = pageType;
        this.name = name;
        this.category = category;
        this.subcategory = subcategory;
        this.feedTrackingData = feedTrackingData;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();
        try {
            // PageType.APP becomes "app". A null pageType throws NullPointerException, caught
            // below, and the payload stays empty because this is the first put.
            payload.put("pageType", pageType.toString().toLowerCase());
            // JSONObject.put with a null value removes the key, so null fields such as
            // ScreenEvent's category are left out of the payload rather than written as null.
            payload.put("name", name);
            payload.put("category", category);
            payload.put("subcategory", subcategory);
            payload.put("feedTrackingData", feedTrackingData);
        } catch (Exception ex) {
            // ignore, keep what was filled so far
        }
        return payload;
    }

    @Override
    public JSONObject toEnvelope() {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", getEventType());
            // getPayload catches its own exceptions, so only these two puts can raise
            // JSONException; that is logged and the partly filled envelope is returned.
            envelope.put("data", getPayload());
        } catch (JSONException e) {
            SdkLogger.logError(NavigationEvent.class.toString(), "Error while creating JSON");
        }
        return envelope;
    }

    @Override
    public String getEventType() {
        // ScreenEvent inherits this type unchanged.
        return "nav/";
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
}
