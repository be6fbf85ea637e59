/*
 * Changes the rider's WAV preference from a toggle switch. toggleWav forwards to
 * toggleWavWithConfirmation, which locks the switch, optionally asks for confirmation and then
 * calls applyWavToggle. That method writes the value into the profile and sends it through
 * ProfilePaymentUtils.launchRideRequest. On success it refreshes account info and then feature
 * toggles; on failure it shows the server's announcement or error text. Callers hear progress
 * through localUpdate (true when an attempt starts, false when it ends) and the refreshed account
 * through remoteUpdate. WavCallback fires after the switch is unlocked on cancel or failure.
 */
package via.rider.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.profile.RouteResultListener;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.request.FeatureToggleRequest;
import via.rider.frontend.ApiConstants;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.UpdateRiderProfileResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;

/** Handles logic shared between map/account wav toggle. */
public class WavToggler {

  private static final ViaLogger logger = ViaLogger.getLogger(WavToggler.class);

  public enum ToggleSource {
    MAP,
    ACCOUNT,
    CONCESSIONS
  }

  public interface WavCallback {
    void onAction();
  }

  /**
   * Unlocks the switch before calling back, so the callback sees an interactive switch. It is used
   * on cancel and on server failure, and never on the success path.
   */
  private static void restoreClickable(View toggleSwitchView, WavCallback callback) {
    toggleSwitchView.setClickable(true);
    callback.onAction();
  }

  /**
   * The user preference to use a WAV.
   *
   * @param baseActivity - resources and dialogs.
   * @param toggleSwitchView - to disable/enable user action.
   * @param currentProfile - object to set the wav state based on the current value.
   * @param localUpdate - notified with true while the update is in progress and with false when it ends.
   * @param remoteUpdate - updates the after server response. i.e: Switch to current value.
   */
  public static void toggleWav(
      @NonNull BaseRiderActivity2 baseActivity,
      @NonNull View toggleSwitchView,
      @NonNull RiderProfile currentProfile,
      @NonNull ResponseListener<Boolean> localUpdate,
      boolean currentValue,
      @NonNull ResponseListener<CreditPurchaseResponse> remoteUpdate,
      @NonNull ErrorListener errorListener,
      @NonNull WavCallback callback,
      @NonNull ToggleSource toggleSource,
      boolean isConfirmationNeeded) {

      // Passes null for the profile-update listener and is otherwise the same as
      // toggleWavWithConfirmation.
      toggleWavWithConfirmation(
              baseActivity,
              toggleSwitchView,
              currentProfile,
              localUpdate,
              currentValue,
              null,
              remoteUpdate,
              errorListener,
              callback,
              toggleSource,
              isConfirmationNeeded);
  }

    /**
     * The user preference to use a WAV.
     *
     * @param baseActivity - resources and dialogs.
     * @param toggleSwitchView - to disable/enable user action.
     * @param currentProfile - object to set the wav state based on the current value.
     * @param localUpdate - notified with true while the update is in progress and with false when it ends.
     * @param remoteUpdate - updates the after server response. i.e: Switch to current value.
     */
    public static void toggleWavWithConfirmation(
            @NonNull BaseRiderActivity2 baseActivity,
            @NonNull View toggleSwitchView,
            @NonNull RiderProfile currentProfile,
            @NonNull ResponseListener<Boolean> localUpdate,
            boolean currentValue,
            @Nullable ResponseListener<UpdateRiderProfileResponse> wavUpdateResponseListener,
            @NonNull ResponseListener<CreditPurchaseResponse> remoteUpdate,
            @NonNull ErrorListener errorListener,
            @NonNull WavCallback callback,
            @NonNull ToggleSource toggleSource,
            boolean isConfirmationNeeded) {

        // The switch is locked before any dialog or request, so further taps cannot start a second
        // toggle while this one is pending.
        toggleSwitchView.setClickable(false);

        if(isConfirmationNeeded) {
            // The confirmation dialog cannot be cancelled. OK goes on to applyWavToggle, and
            // Cancel unlocks the switch and fires the callback without any request.
            AlertDialogs.showAlertWithButtons(baseActivity,
                    baseActivity.getString(R.string.wav_toggle_confirmation_text),
                    baseActivity.getString(R.string.ok),
                    (dialog, which) -> {
                        applyWavToggle(baseActivity,
                                toggleSwitchView,
                                currentProfile,
                                localUpdate,
                                currentValue,
                                wavUpdateResponseListener,
                                remoteUpdate,
                                errorListener,
                                callback,
                                toggleSource);
                    },
                    baseActivity.getString(R.string.cancel),
                    (dialog, which) -> {
                        restoreClickable(toggleSwitchView, callback);
                    },
                    false);
        } else {
            applyWavToggle(baseActivity,
                    toggleSwitchView,
                    currentProfile,
                    localUpdate,
                    currentValue,
                    wavUpdateResponseListener,
                    remoteUpdate,
                    errorListener,
                    callback,
                    toggleSource);
        }
  }

  private static void applyWavToggle(
          @NonNull BaseRiderActivity2 baseActivity,
          @NonNull View toggleSwitchView,
          @NonNull RiderProfile currentProfile,
          @NonNull ResponseListener<Boolean> localUpdate,
          boolean currentValue,
          @Nullable ResponseListener<UpdateRiderProfileResponse> wavUpdateResponseListener,
          @NonNull ResponseListener<CreditPurchaseResponse> remoteUpdate,
          @NonNull ErrorListener errorListener,
          @NonNull WavCallback callback,
          @NonNull ToggleSource toggleSource) {
    toggleSwitchView.setClickable(false);

    // The value passed in is written into the profile object in place before the request, and the
    // same value is logged to analytics on success.
    currentProfile.setWavRequired(currentValue);
    // true marks the start of the update. Each way this attempt can end below sends false exactly
    // once.
    localUpdate.onResponse(true);
    ProfilePaymentUtils.launchRideRequest(
            baseActivity,
            currentProfile,
            new RouteResultListener() {
              @Override
              public void onSuccess(UpdateRiderProfileResponse updateResult) {
                // Order on success: the optional listener, an alert with the server message,
                // analytics, then fetchAccountInfo. The switch becomes clickable again only when
                // the account fetch returns.
                logger.debug("WAVToggle: state changed");

                if(null != wavUpdateResponseListener)
                    wavUpdateResponseListener.onResponse(updateResult);

                AlertDialogs.showAlert(baseActivity, updateResult.getMessage());

                logWavToggle(currentValue, toggleSource);
                baseActivity.fetchAccountInfo(
                        response -> {
                          toggleSwitchView.setClickable(true);

                          // The fetched account is saved into app settings before remoteUpdate
                          // runs, so listeners reading settings see the new state.
                          ViaRiderApplication.getInstance().getSettings().setAccountInfo(response);

                          remoteUpdate.onResponse(response);

                          // Feature toggles for the supported payment methods are then fetched and
                          // saved. localUpdate gets false whether this request succeeds or fails,
                          // and a failure here is not passed to errorListener.
                          new FeatureToggleRequest(
                                  baseActivity.getCredentials(),
                                  baseActivity.getCityId(),
                                  baseActivity.getDeviceInfo(),
                                  ApiConstants.SUPPORTED_PAYMENT_METHODS,
                                  featureConfig -> {
                                    baseActivity.getFeatureToggleRepository().save(featureConfig);
                                    localUpdate.onResponse(false);
                                  },
                                  error -> {
                                    localUpdate.onResponse(false);
                                  })
                                  .setFailureInvestigation(
                                          new RequestFailureInvestigation(
                                                  getClass(), "requestFeatureToggles"))
                                  .send();
                        },
                        error -> {
                          // If the account fetch fails, progress ends, the error goes to
                          // errorListener and the switch is unlocked, without calling WavCallback.
                          localUpdate.onResponse(false);
                          errorListener.onErrorResponse(error);
                          toggleSwitchView.setClickable(true);
                        },
                        new RequestFailureInvestigation(
                                getClass(), "WavToggle: onCheckedChanged, success"));
              }

              @Override
              public void onError(APIError error) {
                logger.error("WAVToggle: can't change state", error);
                localUpdate.onResponse(false);

                // Any dialog shown for this error unlocks the switch and calls back on OK, so the
                // switch stays locked until the user acknowledges the dialog.
                DialogInterface.OnClickListener listener =
                        (dialog3, which3) -> restoreClickable(toggleSwitchView, callback);

                // Priority: an announcement with a non-empty body first, then non-empty frontend
                // error text, and otherwise no dialog, with the switch unlocked at once.
                if (error.getAnnouncement() != null
                        && !TextUtils.isEmpty(error.getAnnouncement().getBody())) {
                  String okText = baseActivity.getString(R.string.ok);
                  if (error.getAnnouncement().getButtons() != null
                          && !error.getAnnouncement().getButtons().isEmpty()) {
                    // The label of the last DISMISS button wins. Example: DISMISS buttons labelled
                    // Got it and then Close give Close; with no DISMISS button the OK string
                    // stays.
                    for (AnnouncementButton button : error.getAnnouncement().getButtons()) {
                      if (AnnouncementButtonAction.DISMISS.equals(button.getAction())) {
                        okText = button.getLabel();
                      }
                    }
                  }
                  AlertDialogs.showAlertWithPositive(
                          baseActivity,
                          error.getAnnouncement().getBody(),
                          okText,
                          listener);
                } else if (!TextUtils.isEmpty(error.getFrontendError())) {
                  AlertDialogs.showMessageAlert(baseActivity, error.getFrontendError(), listener);

                } else {
                  restoreClickable(toggleSwitchView, callback);
                }
              }
            });
  }

  /**
   * source is map only for MAP, so both ACCOUNT and CONCESSIONS log account. Example: true from
   * CONCESSIONS logs is_wav Yes with source account.
   */
  public static void logWavToggle(boolean currentValue, ToggleSource toggleSource) {
    Map<String, String> properties = new HashMap<>();
    properties.put("is_wav", currentValue ? "Yes" : "No");
    properties.put("source", ToggleSource.MAP.equals(toggleSource) ? "map" : "account");

    AnalyticsLogger.logCustomProperty(
        "wav_toggle", MParticle.EventType.UserPreference, properties);
  }
}
