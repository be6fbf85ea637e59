/*
 * Connects ride-screen code to ToolbarView by forwarding menu, badge, WAV button, proposal and
 * address-suggestion button, bottom-sheet and in-ride header calls. It also subscribes to the bus,
 * and on each BooleanPairStateEvent delivered on the main thread it updates the open-menu button
 * from the event's two flags. Apart from that handler and the null check on the WAV button, each
 * method is a direct delegation to the view.
 */
package via.rider.controllers;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import via.rider.components.ToolbarView;
import via.rider.eventbus.event.BooleanPairStateEvent;
import via.rider.frontend.account.WavInfo;
import via.rider.listeners.BottomSheetUtils;
import via.rider.listeners.InRideView2;

public class ToolbarController extends BasePaymentMethodsController<ToolbarView> implements InRideView2 {

    public ToolbarController(ToolbarView toolbarView) {
        super(toolbarView);
    }

    public void setBadgeVisibility(int visibility) {
        getView().setToolbarBadgeVisibility(visibility);
    }

    public void setOpenMenuClickListener(View.OnClickListener open) {
        getView().setOpenMenuClickListener(open);
    }

    public void setWavButtonClickListener(View.OnClickListener onClickListener) {
        View wavButton = getWavButton();
        // If the view has no WAV button, the listener is not set and nothing is reported.
        if (wavButton != null) {
            wavButton.setOnClickListener(onClickListener);
        }
    }

    public int getToolbarHeight() {
        // Returns the last measured height, which is 0 until the view has been measured.
        return getView().getMeasuredHeight();
    }

    public void setToolbarEnabled(boolean isEnabled) {
        getView().animateMenuTransition(isEnabled);
    }

    public void setWavButtonState(boolean isChecked) {
        // Does the same as setWavButtonStateChecked; both pass the flag to setWavButtonState.
        getView().setWavButtonState(isChecked);
    }

    public void setWavButtonStateChecked(boolean buttonChecked) {
        getView().setWavButtonState(buttonChecked);
    }

    @Override
    public int getStateToPerformCloseAction() {
        // Uses the default close state that BottomSheetUtils computes for this controller.
        return BottomSheetUtils.getDefaultState(this);
    }

    public int getHeightForProposal() {
        return getView().getHeightForProposal();
    }

    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {
        // Slide offsets go straight to the view, which reacts to the bottom sheet's movement.
        getView().onSlide2(bottomSheet, slideOffset);
    }

    @Override
    public void onStateChanged2(@NonNull View view, int newState) {
        getView().onStateChanged2(view, newState);
    }

    public void setHeaderEnabled(boolean isEnabled) {
        // Toggling the header only changes WAV visibility on the view.
        getView().setWavVisible(isEnabled);
    }

    @Override
    public void resetView() {
        getView().resetView();
    }

    public ImageView getCancelProposalButton() {
        return getView().getCancelProposalButton();
    }

    public ImageView getCloseAddressSuggestionsButton() {
        return getView().getCloseAddressSuggestionsButton();
    }

    public View getWavButton() {
        return getView().getWavButton();
    }

    public boolean isToolbarExpanded() {
        // Expansion is reported from the view's isWavEnabled state.
        return getView().isWavEnabled();
    }

    public void setWavInfoAnimated(boolean isWavOn, WavInfo wavInfo) {
        // The animated variant also passes the on or off flag; setWavInfo passes only the info.
        getView().updateWavInfo(isWavOn, wavInfo);
    }

    public void setWavInfo(WavInfo wavInfo) {
        getView().setWavInfo(wavInfo);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        // Returning true lets bus registration subscribe onShowMenuInToolbarEvent.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMenuInToolbarEvent(BooleanPairStateEvent event) {
        // The event's first flag and second flag are passed in that order.
        getView().updateOpenMenuButtonVisibility(event.isFirstFlag(), event.isSecondFlag());
    }

    @Override
    public void setInRideDoIconVisibility(int visibility) {
        getView().setInRideDoIconVisibility(visibility);
    }

    @Override
    public void setInRideHeaderText(@NonNull String text) {
        getView().setInRideHeaderText(text);
    }

    @Override
    public void setInRideHeaderTextColor(int color) {
        getView().setInRideHeaderTextColor(color);
    }

    @Override
    public void setInRideHeaderTextFont(@StringRes int font) {
        getView().setInRideHeaderTextFont(font);
    }

    @Override
    public void setInRideMenuIconColor(int color) {
        getView().setInRideMenuIconColor(color);
    }

    @Override
    public void setInRideSubHeaderText(@NonNull String text) {
        getView().setInRideSubHeaderText(text);
    }

    @Override
    public void setInRideSubHeaderTextColor(int color) {
        getView().setInRideSubHeaderTextColor(color);
    }

    @Override
    public void setInRideSubHeaderTextFont(@StringRes int font) {
        getView().setInRideSubHeaderTextFont(font);
    }

    @Override
    public void setInRideViewBackgroundColor(int color) {
        getView().setInRideViewBackgroundColor(color);
    }
}
