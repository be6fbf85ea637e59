/*
 * Shows the rider's saved cards on the billing screen, with a list of profiles whose payment
 * method can be changed below them. The profile list is built in onCreate, and refreshCardList
 * reloads it, showing it only when ProfilePaymentUtils.canAddPersona allows. The same check turns
 * default-card selection off while profiles are listed. Tapping a profile opens the profile
 * editor. Returning from it, or from adding a profile, with RESULT_OK refetches the rider account
 * so the screen shows the server's current state.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pickup.carts.R;

import via.rider.adapters.PaymentMethodAdapter;
import via.rider.analytics.screen.ScreenName;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.model.LocationPair;
import via.rider.util.ProfilePaymentUtils;

public class EditCreditCardActivity extends BaseRiderActivity implements PaymentMethodAdapter.OnPaymentMethodClickListener {

    private PaymentMethodAdapter paymentDefaultsAdapter;

    /**
     * Uses the activity's own accessFromScreen when it is set, and otherwise asks the activity for
     * the screen the rider came from.
     */
    static ScreenName resolveScreenName(EditCreditCardActivity activity, BaseRiderActivity2 riderActivity) {
        return activity.accessFromScreen != null ? activity.accessFromScreen : activity.getFromScreen(riderActivity);
    }

    @Override
    protected String getToolbarScreenName() {
        return ScreenName.Billing.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen never creates profiles, so the create button from the base layout is hidden.
        if (createButton != null) {
            createButton.setVisibility(View.GONE);
        }
        if (paymentDefaultsLayout != null) {
            RecyclerView paymentDefaultsView = paymentDefaultsLayout.findViewById(R.id.rvPaymentDefaults);
            if (paymentDefaultsView != null) {
                // The adapter exists only when the layout holds the list view; refreshCardList
                // checks for this before touching it.
                paymentDefaultsAdapter = new PaymentMethodAdapter(this, ProfilePaymentUtils.getPersonaSelectionList(false), false, this);
                paymentDefaultsView.setLayoutManager(new LinearLayoutManager(this));
                paymentDefaultsView.setAdapter(paymentDefaultsAdapter);
            }
        }
    }

    @Override
    public void setDefaultPaymentMethodId(long id) {
        // Only stores the id; unlike the profile-creation screen, no button depends on it here.
        pendingCardId = id;
    }

    @Override
    public void refreshCardList() {
        if (paymentDefaultsAdapter != null) {
            // When profiles can't be added the whole profile section is hidden, but its items are
            // still refreshed.
            paymentDefaultsLayout.setVisibility(ProfilePaymentUtils.canAddPersona() ? View.VISIBLE : View.GONE);
            paymentDefaultsAdapter.setItems(ProfilePaymentUtils.getPersonaSelectionList(false));
        }
    }

    @Override
    public ProfilePaymentUtils.ProfileFlowType getProfileFlowType() {
        return profileFlowType;
    }

    @Override
    public boolean isDefaultSelectionEnabled() {
        // Default selection and the profile list exclude each other: for example, when
        // canAddPersona is true the list is shown and choosing a default card is off.
        return !ProfilePaymentUtils.canAddPersona();
    }

    @Override
    public void onPaymentMethodClick(LocationPair paymentOption) {
        ProfilePaymentUtils.openProfileEditor(this, paymentOption, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 20: a profile's payment method was chosen, 23: a profile was added
        if ((requestCode == 20 || requestCode == 23) && resultCode == RESULT_OK) {
            fetchRiderAccount(new RequestFailureInvestigation(getClass(), "onActivityResult"));
        }
        // super runs after the refetch, so the base class still gets every result.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
