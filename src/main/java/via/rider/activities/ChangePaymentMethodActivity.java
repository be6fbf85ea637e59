/*
 * Lets the rider pick a payment method while creating a profile, or change one outside that flow,
 * on top of the card list screen in BaseRiderActivity. Choosing a card calls
 * setDefaultPaymentMethodId, which stores it in pendingCardId and enables the create button. That
 * button is shown only in the new-profile flow. createProfile sends the email from the intent and
 * the chosen card to the server. On success it stores the returned personas and finishes with
 * RESULT_OK, adding the announcement and new persona id as extras when present. Outside the
 * new-profile flow, picking a card sets RESULT_OK at once, and the activity stays open.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mparticle.MParticle;

import via.rider.ViaRiderApplication;
import via.rider.analytics.screen.ScreenName;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.request.AddPersonaRequest;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.util.AlertDialogs;
import via.rider.util.ProfilePaymentUtils;

public class ChangePaymentMethodActivity extends BaseRiderActivity {

    /**
     * Email for the profile being created, read from the intent in onCreate; it is null if the
     * extra is absent.
     */
    private String profileEmail;

    @Override
    protected String getToolbarScreenName() {
        return ScreenName.Billing.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileEmail = getIntent().getStringExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_EMAIL_EXTRA");
        if (paymentDefaultsLayout != null) {
            paymentDefaultsLayout.setVisibility(View.GONE);
        }
        if (createButton != null) {
            // The create button exists only in the new-profile flow; in other flows a card choice
            // alone sets the result (see onCardSelected).
            createButton.setVisibility(ProfilePaymentUtils.isNewProfileFlow(profileFlowType) ? View.VISIBLE : View.GONE);
            createButton.setOnClickListener(view -> createProfile());
        }
    }

    @Override
    public void setDefaultPaymentMethodId(long id) {
        // -1 means no card is chosen. The create button stays disabled until a real id arrives.
        pendingCardId = id;
        if (createButton != null) {
            createButton.setEnabled(id != -1L);
        }
    }

    @Override
    public void refreshCardList() {
        // Re-applies the enable rule after the list reloads, so a choice made before the refresh
        // still counts.
        if (createButton != null) {
            createButton.setEnabled(pendingCardId != -1L);
        }
    }

    @Override
    public ProfilePaymentUtils.ProfileFlowType getProfileFlowType() {
        return profileFlowType;
    }

    @Override
    public boolean isDefaultSelectionEnabled() {
        return true;
    }

    private void createProfile() {
        // Offline: shows an error and returns before the progress overlay appears, so the button
        // can be tapped again.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionError(this);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        // The -1 sentinel becomes null, so the profile is created without a default payment method
        // rather than with an id of -1.
        Persona persona = new Persona(null, profileEmail, pendingCardId != -1L ? pendingCardId : null,
                profileFlowType.getPersonaType2(), null, null);
        new AddPersonaRequest(getCredentials(), persona, getCityId(), getDeviceInfo(), response -> {
            progressLayout.setVisibility(View.GONE);
            // Replaces the cached personas with the server's full list, so other screens see the
            // new profile.
            ViaRiderApplication.getInstance().getSettings().setPersonas(response.getPersonas());
            AnalyticsLogger.logCustomProperty("add_profile_success", MParticle.EventType.Other, new ChangePaymentMethodAnalyticsA(this));
            Intent data = new Intent();
            // Each extra is added only when the response carries it; with neither, the caller gets
            // RESULT_OK and an empty Intent.
            if (response.getAnnouncement() != null) {
                data.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA", response.getAnnouncement());
            }
            if (response.getNewPersonaId() != null) {
                data.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA", response.getNewPersonaId());
            }
            setResult(RESULT_OK, data);
            finish();
        }, error -> {
            AnalyticsLogger.logCustomProperty("add_profile_failure", MParticle.EventType.Other, new ChangePaymentMethodAnalyticsB(this));
            progressLayout.setVisibility(View.GONE);
            // Rethrows the error so the catch blocks can route it by type: auth failures go to
            // CredentialsAuthHandler, other API errors to a dialog. The progress overlay is
            // already hidden on both paths.
            try {
                throw error;
            } catch (AuthError e) {
                CredentialsAuthHandler.handleAuthError(this, e);
            } catch (APIError e) {
                showErrorDialog(e, null);
            }
        }).send();
    }

    @Override
    protected void onCardSelected(SavedPaymentMethod card) {
        super.onCardSelected(card);
        // In the new-profile flow the result is set only by createProfile's success, so a card
        // choice alone does not end that flow.
        if (!ProfilePaymentUtils.isNewProfileFlow(profileFlowType)) {
            setResult(RESULT_OK);
        }
    }
}
