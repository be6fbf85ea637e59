/*
 * Shows and edits one saved-place entry, switching between a compact card with a name field and
 * read-only address and an expanded search mode with a typed address input, a suggestions list and
 * a progress bar. showAddress enters search mode by calling prepareSearchViews and pulling the
 * view upward with a negative top margin. animateAddress leaves it through resetSearchViews and
 * restores zero margins. The address input's text watchers, suggestions adapter and back-key
 * callback are supplied by the caller through the AddressInputView methods, and inflateLayout must
 * have run before any of them, since every method reads the child view fields it fills.
 */
package via.rider.components.map;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pickup.carts.R;

import via.rider.activities.BaseAddressSearchActivity;
import via.rider.adapters.SuggestionsAdapter;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.model.ExtendedPlace;
import via.rider.model.LocationType;
import via.rider.listeners.AddressInputView;
import via.rider.util.ViewTransitions;

public class FavoritesAddressView extends BaseMapOverlayView implements AddressInputView {

    static {
        ViaLogger.getLogger(FavoritesAddressView.class);
    }

    private View addressContainer;
    private ImageView searchLogo;
    private CustomEditText favoriteNameInput;
    private RecyclerView suggestionsList;
    private ImageView clearAddressButton;
    private CustomEditText addressInput;
    private LinearLayout topLayout;
    private View rootView;
    private View pickupTitle;
    private CustomTextView favoriteAddressText;
    private ImageView favoriteLogo;
    private View searchCardView;
    private BaseAddressSearchActivity.ResultCallback keyBackListener;
    private ProgressBar searchProgressBar;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.favorites_address_view;
    }

    public FavoritesAddressView(Context context) {
        super(context);
    }

    public FavoritesAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoritesAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FavoritesAddressView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Looks up the child views and wires the clear button.
     */
    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        // The view itself serves as the root whose layout params showAddress and animateAddress
        // change, so it needs a RelativeLayout parent for their casts to succeed.
        rootView = this;
        topLayout = (LinearLayout) findViewById(R.id.llTop);
        searchCardView = findViewById(R.id.pu_do_card_view);
        favoriteLogo = findViewById(R.id.favorite_logo);
        favoriteNameInput = findViewById(R.id.favorite_name);
        favoriteAddressText = findViewById(R.id.favorite_address);
        RelativeLayout searchAddressInfo = (RelativeLayout) findViewById(R.id.rlGoToAddressSearch);
        searchLogo = (ImageView) findViewById(R.id.favorite_search_logo);
        addressContainer = findViewById(R.id.rlAddress);
        pickupTitle = findViewById(R.id.tvPickupTitle);
        suggestionsList = findViewById(R.id.address_suggestions_list_view);
        addressInput = (CustomEditText) findViewById(R.id.pickup_input_text);
        clearAddressButton = (ImageView) findViewById(R.id.ivClearAddressInput);
        searchProgressBar = (ProgressBar) findViewById(R.id.progress_bar_addresses);
        // Setting empty text fires any TextWatcher added through setTextChangeListener, so
        // clearing behaves like the user deleting the text.
        clearAddressButton.setOnClickListener(v -> addressInput.setText(""));
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (addressContainer.getVisibility() == VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (keyBackListener != null) {
                        keyBackListener.onKeyBackPressed();
                        return true;
                    }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void showAddress(LocationType type) {
        prepareSearchViews(type);
        favoriteNameInput.setVisibility(GONE);
        // Only the top inset differs from animateAddress, which sets it back to zero.
        topLayout.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.favorites_margin_top), 0, 0);
        // The margin is the sum of both dimensions, e.g. 16 px plus 24 px gives 40, applied below
        // as a top margin of -40 that shifts the view up by that amount.
        float topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style)
                + getResources().getDimensionPixelOffset(R.dimen.favorites_margin_top);
        // Called before the margin and padding change, with no listener, unlike animateAddress,
        // which passes its caller's listener.
        ViewTransitions.animate(rootView, null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.setMargins(0, -(int) topMargin, 0, 0);
        rootView.setLayoutParams(layoutParams);
        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style);
        // Bottom padding stays zero in search mode, while animateAddress pads all four sides.
        setPadding(padding, padding, padding, 0);
    }

    @Override
    public void animateAddress(LocationType type, AnimatorListenerAdapter animatorListenerAdapter) {
        // Reverses prepareSearchViews; the emptied input also notifies registered text watchers.
        resetSearchViews();
        // Hides the keyboard that prepareSearchViews forced open.
        KeyboardUtils.hideKeyboard(getContext());
        topLayout.setPadding(0, 0, 0, 0);
        favoriteNameInput.setVisibility(VISIBLE);
        ViewTransitions.animate(rootView, animatorListenerAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        rootView.setLayoutParams(layoutParams);
        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style);
        setPadding(padding, padding, padding, padding);
    }

    public void resetSearchViews() {
        addressInput.setText("");
        pickupTitle.setVisibility(GONE);
        favoriteAddressText.setVisibility(VISIBLE);
        addressInput.setVisibility(GONE);
        addressContainer.setVisibility(GONE);
        clearAddressButton.setVisibility(GONE);
        // Restores the edit icon that prepareSearchViews swapped for the search icon.
        setEditSearchImage(R.drawable.ic_pu_edit);
    }

    public void focusFavoriteName() {
        favoriteNameInput.requestFocus();
        KeyboardUtils.showKeyboard(getContext());
    }

    /**
     * Prepares the views for typing a search address.
     */
    public void prepareSearchViews(LocationType type) {
        searchLogo.setImageResource(R.drawable.ic_pu_search);
        favoriteAddressText.setVisibility(GONE);
        addressInput.setVisibility(VISIBLE);
        // The input is made focusable, and focusable in touch mode, before focus is requested,
        // since Android does not give focus to a view that cannot take it, and
        // requestFocusFromTouch needs touch-mode focusability.
        addressInput.setFocusable(true);
        pickupTitle.setVisibility(VISIBLE);
        addressInput.setFocusableInTouchMode(true);
        addressInput.requestFocus();
        addressInput.requestFocusFromTouch();
        KeyboardUtils.forceShowKeyboard(addressInput, getContext());
        // Lets accessibility services move to the input once it has focus.
        addressInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        addressContainer.setVisibility(VISIBLE);
    }

    @Override
    public String getAddressInput() {
        // Gives "" when the input view is missing or its text is empty, so callers never get null.
        return (addressInput != null)
            ? (!TextUtils.isEmpty(addressInput.getText())) ? addressInput.getText().toString() : "" : "";
    }

    public String getFavoriteName() {
        return favoriteNameInput.getText().toString().trim();
    }

    @Override
    public String formatAddress(LocationType type) {
        // Unlike getAddressInput, this ignores the type and has no null check, so it relies on
        // inflateLayout having run.
        return addressInput.getText().toString();
    }

    /**
     * Type 1 selects the work icon and name, 2 the home icon and name, and both lock the name
     * field. Any other value only sets the custom icon, leaving the name text and its enabled
     * state as they were.
     */
    public void setFavoritesType(int type) {
        switch (type) {
            case 1:
                favoriteLogo.setImageResource(R.drawable.ic_pu_fav_work);
                favoriteNameInput.setText(R.string.favorites_work);
                favoriteNameInput.setEnabled(false);
                break;
            case 2:
                favoriteLogo.setImageResource(R.drawable.ic_pu_fav_home);
                favoriteNameInput.setText(R.string.favorites_home);
                favoriteNameInput.setEnabled(false);
                break;
            default:
                favoriteLogo.setImageResource(R.drawable.ic_pu_fav_custom);
        }
    }

    public void setEditInfo(ExtendedPlace place) {
        // A null place leaves the current name and address unchanged.
        if (place != null) {
            favoriteNameInput.setText(place.getName());
            setAddress(place.getAddress());
        }
    }

    public void setOnSearchFavoriteAddressClickListener(@NonNull View.OnClickListener listener) {
        searchCardView.setOnClickListener(listener);
    }

    /**
     * Shows the suggestions list when enabled is false and hides it when true.
     */
    @Override
    public void setAddressEnabled(boolean enabled) {
        suggestionsList.setVisibility(enabled ? GONE : VISIBLE);
    }

    public String getFavoriteAddress() {
        // Reads the read-only address label, not the typed search text returned by
        // getAddressInput.
        return favoriteAddressText.getText().toString();
    }

    public void setAddress(String address) {
        favoriteAddressText.setText(address);
    }

    @Override
    public View getAddressView() {
        return addressContainer;
    }

    @Override
    public void setAddressText(LocationType type, String s) {
        addressInput.setText(s);
    }

    @Override
    public void setTextChangeListener(TextWatcher listener) {
        // Watchers are added, not replaced, so each call registers one more listener.
        addressInput.addTextChangedListener(listener);
    }

    @Override
    public void sendAddressAccessibilityEvent(int eventType) {
        // The event is sent from this whole view, not from the address input.
        sendAccessibilityEvent(eventType);
    }

    @Override
    public void setAddressSuggestionsAdapter(SuggestionsAdapter suggestionAdapter) {
        // A new vertical layout manager is attached on each call along with the adapter.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        suggestionsList.setLayoutManager(manager);
        suggestionsList.setAdapter(suggestionAdapter);
    }

    @Override
    public void setAddressSelected(boolean selected, LocationType type) {
    }

    @Override
    public void setSearchAddressProgressVisibility(int visibility) {
        searchProgressBar.setVisibility(visibility);
    }

    public void setClearAddressVisibility(int visibility) {
        clearAddressButton.setVisibility(visibility);
    }

    public void setEditSearchImage(@DrawableRes int id) {
        searchLogo.setImageResource(id);
    }

    @Override
    public void setKeyBackListener(BaseAddressSearchActivity.ResultCallback listener) {
        // Stored for dispatchKeyEventPreIme; passing null lets Back reach the default handling.
        keyBackListener = listener;
    }
}
