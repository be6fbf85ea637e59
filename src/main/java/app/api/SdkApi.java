package app.api;

import android.app.Application;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.AccountIdType;
import app.model.PageType;
import app.model.UserAction;

import org.json.JSONObject;

/**
 * The SDK API.
 */
public interface SdkApi {

    /**
     * This method must be called once the app is initialized.
     * @param app            Application instance
     * @param merchantKey    Merchant id
     * @param endpoint       Endpoint
     */
    void init(@NonNull Application app, @NonNull String merchantKey, @NonNull String endpoint);

    /**
     * This is one of the methods for sending customer account identifiers, such as facebook id, google account, etc.
     *
     * @param accountIdType The account type
     * @param accountId The account id in String
     * @return          Success
     */
    boolean addAccountId(@NonNull final AccountIdType accountIdType, @NonNull final String accountId);

    /**
     * This method sends Page Views
     *
     * @param pageType    Page Type
     * @param name the   name of this page view
     * @param category    Category (can be null)
     * @param subcategory Subcategory (needs to be null if category is null)
     * @param feedTrackingData Feed tracking data (can be null)
     * @return        Success
     */
    boolean trackPageView(@NonNull PageType pageType,
                          @NonNull final String name,
                          @Nullable final String category,
                          @Nullable final String subcategory,
                          @Nullable final String feedTrackingData);

    // Tracks a user action, optionally with JSON data or a string value
    boolean trackAction(@NonNull UserAction action);
    /**
     * Variants of trackAction that also carry a JSON object or a plain string. Both values must be
     * non-null.
     */
    boolean trackActionWithData(@NonNull UserAction action, @NonNull final JSONObject json);
    /**
     * The string is passed as it is, with no JSON wrapping.
     */
    boolean trackActionWithValue(@NonNull UserAction action, @NonNull final String value);

    /**
     * The location changed for this SDK.
     *
     * @param location    The location of device
     */
    void onLocationChanged(@NonNull final Location location);

    /**
     * Exposes the integration kit. The type is written with its fully qualified name because it is
     * not imported.
     */
    com.forter.mobile.fortersdk.integrationkit.IntegrationKit getIntegration();
}
