/*
 * Immutable carrier of sign-up fields that passes between Android components as a Parcel.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package via.rider.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import via.rider.frontend.payment2.RequirementLevel;

/**
 * The sign-up details of the rider handed to the payment method screen.
 */
public class AccountInfoParcel implements Parcelable {

    private final String firstName;
    private final String lastName;
    private final String email;
    private final String countryCode;
    private final String password;
    private final RequirementLevel billingRequirement;
    private final String subtitle;

    public AccountInfoParcel(String firstName, String lastName, String email, String countryCode, String password,
                             RequirementLevel billingRequirement, String subtitle) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.countryCode = countryCode;
        this.password = password;
        this.billingRequirement = billingRequirement;
        this.subtitle = subtitle;
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines would put one field's
     * text into another.
     */
    protected AccountInfoParcel(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.countryCode = in.readString();
        this.password = in.readString();
        // The billing requirement travels as a Serializable, so RequirementLevel must be
        // serializable and this cast relies on what was written; a null written there reads back
        // as null.
        this.billingRequirement = (RequirementLevel) in.readSerializable();
        this.subtitle = in.readString();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPassword() {
        return password;
    }

    public RequirementLevel getBillingRequirement() {
        return billingRequirement;
    }

    public String getSubtitle(Context context) {
        return subtitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(countryCode);
        dest.writeString(password);
        dest.writeSerializable(billingRequirement);
        dest.writeString(subtitle);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android needs this public static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<AccountInfoParcel> CREATOR = new Parcelable.Creator<AccountInfoParcel>() {
        @Override
        public AccountInfoParcel createFromParcel(Parcel source) {
            return new AccountInfoParcel(source);
        }

        @Override
        public AccountInfoParcel[] newArray(int size) {
            return new AccountInfoParcel[size];
        }
    };
}
