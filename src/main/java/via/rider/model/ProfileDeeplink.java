/*
 * Immutable set of seven profile strings passed between components as a Parcel. writeToParcel and
 * the Parcel constructor use the same field order, and CREATOR is the entry point Android uses to
 * rebuild it.
 */
package via.rider.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile details handed to the sign-up screen (e.g. from an external login).
 */
public class ProfileDeeplink implements Parcelable {

    private final String firstName;
    private final String lastName;
    private final String phoneNumber;
    private final String email;
    private final String uuid;
    private final String password;
    private final String countryCode;

    public ProfileDeeplink(String firstName, String lastName, String phoneNumber, String email, String uuid,
                           String password, String countryCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.uuid = uuid;
        this.password = password;
        this.countryCode = countryCode;
    }

    protected ProfileDeeplink(Parcel in) {
        // Java evaluates arguments left to right, so the seven reads fill the parameters in the
        // order writeToParcel wrote firstName through countryCode.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPassword() {
        return password;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order, or any new field, must be matched in the Parcel constructor's
        // reads, or values land in the wrong fields.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(uuid);
        dest.writeString(password);
        dest.writeString(countryCode);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Required public static field Android uses to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ProfileDeeplink> CREATOR = new Parcelable.Creator<ProfileDeeplink>() {
        @Override
        public ProfileDeeplink createFromParcel(Parcel source) {
            return new ProfileDeeplink(source);
        }

        @Override
        public ProfileDeeplink[] newArray(int size) {
            return new ProfileDeeplink[size];
        }
    };
}
