/*
 * Wraps an mParticle attribution result (its parameters, service provider id and link) together
 * with a flag telling whether the deep link still needs handling. It is carried between Android
 * components as a Parcelable.
 */
package via.rider.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.mparticle.AttributionResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MParticleDeeplink implements Parcelable {

    private JSONObject attributionParams;
    private int serviceProviderId;
    private String link;
    private boolean needsHandling;


    public MParticleDeeplink(@Nullable AttributionResult result , boolean needToHandle){
        // With a null result the link fields keep their defaults: null parameters, provider id 0
        // and null link.
        if(result != null){
            this.attributionParams = result.getParameters();
            this.serviceProviderId = result.getServiceProviderId();
            this.link = result.getLink();
        }
        this.needsHandling = needToHandle;
    }

    public JSONObject getParameters() {
        return attributionParams;
    }

    public int getServiceProviderId() {
        return serviceProviderId;
    }

    public boolean isNeedToHandle() {
        return needsHandling;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("URL: ").append(link)
                .append("; NeedToHandle: ").append(needsHandling)
                .append("; ServiceId: ").append(serviceProviderId)
                .append("; Body: ").append(attributionParams != null ? attributionParams.toString() : "null");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte records whether parameters exist, and the JSON is written in its string
        // form; the Parcel constructor reads the same fields in the same order, so the two must
        // change together.
        if (this.attributionParams == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.attributionParams.toString());
        }
        dest.writeInt(this.serviceProviderId);
        dest.writeString(this.link);
        dest.writeByte((byte) (this.needsHandling ? 1 : 0));
    }

    protected MParticleDeeplink(Parcel in) {
        try {
            // Reads the marker byte first and parses the JSON string only when the marker is
            // non-zero.
            this.attributionParams = in.readByte() == 0 ? null : new JSONObject(in.readString());
            this.serviceProviderId = in.readInt();
            this.link = in.readString();
            this.needsHandling = in.readByte() != 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<MParticleDeeplink> CREATOR = new Parcelable.Creator<MParticleDeeplink>() {
        @Override
        public MParticleDeeplink createFromParcel(Parcel source) {
            return new MParticleDeeplink(source);
        }

        @Override
        public MParticleDeeplink[] newArray(int size) {
            return new MParticleDeeplink[size];
        }
    };
}
