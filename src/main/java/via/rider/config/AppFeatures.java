/*
 * Holds the app's feature settings as read by Jackson. The JsonCreator constructor maps each
 * snake_case JSON key to a final field, and each getter carries the same key, so writing the
 * object back with Jackson uses the same names. Fields are set only in the constructor. By
 * default, Jackson passes null for a key missing from the JSON, so every getter can return null.
 * Java serialization of an instance also needs every non-null nested value to be Serializable;
 * otherwise it throws NotSerializableException.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class AppFeatures implements Serializable {

    private final MapSettings locationManager;
    private final NotificationCenterConfig notificationCenter;
    private final SignUpConfig signUp;
    private final RideCreditConfig rideCredit;
    private final ProfileConfig profile;
    private final ViaPassConfig viaPass;
    private final ReferFriendsConfig referFriends;
    private final AboutConfig about;
    private final ProposalConfig proposal;
    private final SetPickupDropoffConfig setPickupDropoff;
    /**
     * ArrayList rather than List, so the declared field type is itself Serializable.
     */
    private final ArrayList<ThirdPartySdk> frameworks;
    private final ToolbarConfig toolbar;
    private final ChangePasswordConfig changePassword;
    private final LoginConfig login;
    private final KioskModeConfig kioskMode;
    private final AddressConfig addressConfiguration;
    private final ArrayList<String> subServices;

    /**
     * The parameters are not in field order (proposal comes before about), but Jackson matches
     * them by their JsonProperty names, so neither order matters.
     */
    @JsonCreator
    public AppFeatures(@JsonProperty("location_manager") MapSettings locationManager,
                      @JsonProperty("notification_center") NotificationCenterConfig notificationCenter,
                      @JsonProperty("signup") SignUpConfig signUp,
                      @JsonProperty("ride_credit") RideCreditConfig rideCredit,
                      @JsonProperty("profile") ProfileConfig profile,
                      @JsonProperty("via_pass") ViaPassConfig viaPass,
                      @JsonProperty("refer_friends") ReferFriendsConfig referFriends,
                      @JsonProperty("proposal") ProposalConfig proposal,
                      @JsonProperty("about") AboutConfig about,
                      @JsonProperty("set_pu_do") SetPickupDropoffConfig setPickupDropoff,
                      @JsonProperty("frameworks") ArrayList<ThirdPartySdk> frameworks,
                      @JsonProperty("toolbar") ToolbarConfig toolbar,
                      @JsonProperty("change_password") ChangePasswordConfig changePassword,
                      @JsonProperty("login") LoginConfig login,
                      @JsonProperty("kiosk_mode") KioskModeConfig kioskMode,
                      @JsonProperty("address_configuration") AddressConfig addressConfiguration,
                      @JsonProperty("sub_services") ArrayList<String> subServices) {

        this.locationManager = locationManager;
        this.notificationCenter = notificationCenter;
        this.signUp = signUp;
        this.rideCredit = rideCredit;
        this.profile = profile;
        this.viaPass = viaPass;
        this.referFriends = referFriends;
        this.about = about;
        this.proposal = proposal;
        this.setPickupDropoff = setPickupDropoff;
        // Both lists are stored as passed in, and their getters return that same instance, so a
        // caller who changes a returned list changes this object.
        this.frameworks = frameworks;
        this.toolbar = toolbar;
        this.changePassword = changePassword;
        this.login = login;
        this.kioskMode = kioskMode;
        this.addressConfiguration = addressConfiguration;
        this.subServices = subServices;
    }


    /**
     * Each getter repeats the key used in the constructor, so serializing and then deserializing
     * with Jackson keeps every value in the same field.
     */
    @JsonProperty("about")
    public AboutConfig getAbout() {
        return about;
    }

    @JsonProperty("address_configuration")
    public AddressConfig getAddressConfiguration() {
        return addressConfiguration;
    }

    @JsonProperty("change_password")
    public ChangePasswordConfig getChangePassword() {
        return changePassword;
    }

    /**
     * Null when the key is missing; an empty JSON array gives an empty list.
     */
    @JsonProperty("frameworks")
    public ArrayList<ThirdPartySdk> getFrameworks() {
        return frameworks;
    }

    @JsonProperty("kiosk_mode")
    public KioskModeConfig getKioskMode() {
        return kioskMode;
    }

    /**
     * Under the location_manager key, as the constructor reads it.
     */
    @JsonProperty("location_manager")
    public MapSettings getLocationManager() {
        return locationManager;
    }

    @JsonProperty("login")
    public LoginConfig getLogin() {
        return login;
    }

    @JsonProperty("notification_center")
    public NotificationCenterConfig getNotificationCenter() {
        return notificationCenter;
    }

    @JsonProperty("profile")
    public ProfileConfig getProfile() {
        return profile;
    }

    @JsonProperty("proposal")
    public ProposalConfig getProposal() {
        return proposal;
    }

    @JsonProperty("refer_friends")
    public ReferFriendsConfig getReferFriends() {
        return referFriends;
    }

    @JsonProperty("ride_credit")
    public RideCreditConfig getRideCredit() {
        return rideCredit;
    }

    @JsonProperty("set_pu_do")
    public SetPickupDropoffConfig getSetPickupDropoff() {
        return setPickupDropoff;
    }

    @JsonProperty("signup")
    public SignUpConfig getSignUp() {
        return signUp;
    }

    @JsonProperty("sub_services")
    public ArrayList<String> getSubServices() {
        // The same list instance that the constructor stored; null when the JSON had no
        // sub_services key.
        return subServices;
    }

    @JsonProperty("toolbar")
    public ToolbarConfig getToolbar() {
        return toolbar;
    }

    @JsonProperty("via_pass")
    public ViaPassConfig getViaPass() {
        return viaPass;
    }
}
