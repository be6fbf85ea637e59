/*
 * Parses a ride-proposal deep link URI into origin and destination, each given as text or
 * coordinates, plus referrer, passenger count, quoted price and ETA, and prebooking details, and
 * carries the result between components as a Parcelable. parseQuery fills the fields through small
 * helpers that fall back to defaults on missing or malformed values. isValid checks that both ends
 * of the trip are usable, and two flags set by the caller record whether the request was sent and
 * confirmed. writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package via.rider.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import via.rider.infra.logging.ViaLogger;

public class ProposalDeeplink extends CommonDeeplink {

    private static final ViaLogger LOG = ViaLogger.getLogger(ProposalDeeplink.class);
    private String destination;
    private String origin;
    private boolean originUnknown;
    private LatLng destinationLatLng;
    private LatLng originLatLng;
    private String referrer;
    private int passengersCount;
    private double quoteEtaMinutes;
    private int quotePriceInCents;
    /**
     * The request status flags start false, change only through the setters and survive parceling.
     */
    private boolean requestSent = false;
    private boolean requestConfirmed = false;
    private boolean prebooking;
    private long prebookingRequestedTime;
    private String prebookingRequestType;

    public ProposalDeeplink(@NonNull Uri uri) {
        super(uri);
    }

    /**
     * Returns the default for a missing or empty parameter.
     */
    private String getQueryParamOrDefault(@NonNull Uri uri, @NonNull String key, String defaultValue) {
        String value = uri.getQueryParameter(key);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    @Override
    protected void parseQuery(@NonNull Uri uri) {
        if (uri != null) {
            LOG.debug("Create deeplink: " + uri.getQuery());

            origin = uri.getQueryParameter("origin");
            destination = uri.getQueryParameter("destination");
            // Reads originLatLng as it stands before the next line parses the origin coordinates;
            // true when no origin text is given and that value is null.
            originUnknown = TextUtils.isEmpty(origin) && originLatLng == null;
            originLatLng = getQueryLatLng(uri, "origin_lat", "origin_lng");
            destinationLatLng = getQueryLatLng(uri, "destination_lat", "destination_lng");
            referrer = uri.getQueryParameter("referrer");
            // Defaults: one passenger, price 0, ETA 0, no prebooking, time 0 and request type
            // "departure".
            passengersCount = getQueryInt(uri, "passengers_count", 1);
            quotePriceInCents = getQueryInt(uri, "quote_price_in_cents", 0);
            // Parsed as a whole number, so a fractional value such as "2.5" fails and gives 0.
            quoteEtaMinutes = getQueryInt(uri, "quote_eta_in_minutes", 0);
            prebooking = getQueryBoolean(uri, "prebooking", false);
            prebookingRequestedTime = getQueryLong(uri, "prebooking_requested_time");
            prebookingRequestType = getQueryParamOrDefault(uri, "prebooking_request_type", "departure");
        }
    }


    public double getQuoteEtaMinutes() {
        return quoteEtaMinutes;
    }

    public int getPassengersCount() {
        return passengersCount;
    }

    public String getOrigin() {
        return origin;
    }

    public LatLng getOriginLatLng() {
        return originLatLng;
    }

    public long getPrebookingTime() {
        return prebookingRequestedTime;
    }

    public String getPrebookingRequestType() {
        return prebookingRequestType;
    }

    public int getQuotePriceInCents() {
        return quotePriceInCents;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean isRequestConfirmed() {
        return requestConfirmed;
    }

    public boolean isRequestSent() {
        return requestSent;
    }

    public boolean isPrebooking() {
        return prebooking;
    }


    public boolean isValid() {
        // Origin needs text, coordinates or the unknown-origin flag; destination needs text or
        // coordinates. Example: destination text with no origin parameters is valid when
        // originUnknown was set.
        return (!TextUtils.isEmpty(origin) || originLatLng != null || originUnknown) &&
                (!TextUtils.isEmpty(destination) || destinationLatLng != null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.origin);
        // LatLng is written with writeValue and read back with LatLng's class loader; null
        // coordinates come back as null.
        dest.writeValue(this.originLatLng);
        dest.writeString(this.destination);
        dest.writeValue(this.destinationLatLng);
        dest.writeString(this.referrer);
        dest.writeInt(this.passengersCount);
        dest.writeByte((byte) (this.originUnknown ? 1 : 0));
        dest.writeDouble(this.quoteEtaMinutes);
        dest.writeInt(this.quotePriceInCents);
        dest.writeByte((byte) (this.requestSent ? 1 : 0));
        dest.writeByte((byte) (this.requestConfirmed ? 1 : 0));
        dest.writeByte((byte) (this.prebooking ? 1 : 0));
        dest.writeLong(this.prebookingRequestedTime);
        dest.writeString(this.prebookingRequestType);
    }

    private boolean getQueryBoolean(@NonNull Uri uri, @NonNull String key, boolean defaultValue) {
        boolean value = defaultValue;
        String temp = uri.getQueryParameter(key);
        if (temp != null) {
            try {
                // parseBoolean gives true only for "true" in any letter case, so a present value
                // such as "yes" or "1" yields false rather than the default.
                value = Boolean.parseBoolean(temp);
            } catch (Exception _e) {
            }
        }

        return value;
    }

    private int getQueryInt(@NonNull Uri uri, @NonNull String key, int defaultValue) {
        try {
            // A missing parameter passes null, which parseInt rejects just like non-numeric text,
            // so both give the default. Example: "passengers_count=abc" gives 1.
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (Exception _e) {
            return defaultValue;
        }
    }

    private long getQueryLong(@NonNull Uri uri, @NonNull String key) {
        // Stays 0 when the parameter is missing or is not a valid long.
        long value = 0;
        String temp = uri.getQueryParameter(key);
        if (temp != null) {
            try {
                value = Long.parseLong(temp);
            } catch (Exception _e) {
            }
        }
        return value;
    }

    private double getQueryDouble(@NonNull Uri uri, @NonNull String key) {
        // NaN marks a missing or unparsable value for getQueryLatLng.
        double value = Double.NaN;
        try {
            value = Double.parseDouble(uri.getQueryParameter(key));
        } catch (Exception _e) {
        }

        return value;
    }

    private LatLng getQueryLatLng(@NonNull Uri uri, @NonNull String latKey, @NonNull String lngKey) {
        Double lat = getQueryDouble(uri, latKey);
        Double lng = getQueryDouble(uri, lngKey);

        // Double.equals compares bit patterns, so NaN equals NaN here, which == would not.
        // Example: origin_lat=32.1 with no origin_lng gives null.
        if (lat.equals(Double.NaN) || lng.equals(Double.NaN)) {
            return null;
        }
        return new LatLng(lat, lng);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected ProposalDeeplink(Parcel in) {
        this.origin = in.readString();
        this.originLatLng = (LatLng) in.readValue(LatLng.class.getClassLoader());
        this.destination = in.readString();
        this.destinationLatLng = (LatLng) in.readValue(LatLng.class.getClassLoader());
        this.referrer = in.readString();
        this.passengersCount = in.readInt();
        this.originUnknown = in.readByte() != 0;
        this.quoteEtaMinutes = in.readDouble();
        this.quotePriceInCents = in.readInt();
        this.requestSent = in.readByte() != 0;
        this.requestConfirmed = in.readByte() != 0;
        this.prebooking = in.readByte() != 0 ? true : false;
        this.prebookingRequestedTime = in.readLong();
        this.prebookingRequestType = in.readString();
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    /**
     * Lets a caller fill coordinates later; isValid sees the new value, but originUnknown is not
     * recomputed.
     */
    public void setDestinationLatLng(LatLng latLng) {
        destinationLatLng = latLng;
    }

    public String getDestination() {
        return destination;
    }

    public void setOriginLatLng(LatLng latLng) {
        originLatLng = latLng;
    }


    public void setRequestSent(boolean value) {
        requestSent = value;
    }

    public void setRequestConfirmed(boolean value) {
        requestConfirmed = value;
    }

    public static final Parcelable.Creator<ProposalDeeplink> CREATOR = new Parcelable.Creator<ProposalDeeplink>() {
        @Override
        public ProposalDeeplink createFromParcel(Parcel source) {
            return new ProposalDeeplink(source);
        }

        @Override
        public ProposalDeeplink[] newArray(int size) {
            return new ProposalDeeplink[size];
        }
    };
}
