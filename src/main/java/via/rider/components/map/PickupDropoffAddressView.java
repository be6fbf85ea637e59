/*
 * Shows the pickup and dropoff rows of the map card and switches either row into a text input with
 * an address suggestions list below it. showAddress animates from display to edit mode: it grows
 * the suggestion area from zero height, fades the address text and favorites button out and the
 * input in, and for dropoff also shrinks the card by the pickup row's height before ending in
 * showEditMode. animateAddress runs the reverse and ends in resetState and updateEmailWarning.
 * Both read and write pickupDescribeHeight, so for dropoff showAddress must run before
 * animateAddress. The address setters also update accessibility descriptions and can post a
 * TypedStringEvent on the application event bus.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.activities.BaseAddressSearchActivity;
import via.rider.adapters.SuggestionsAdapter;
import via.rider.components.CirclesView;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.EmailVerificationWarningView;
import via.rider.eventbus.event.TypedStringEvent;
import via.rider.frontend.verification.VerificationState;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.listeners.AddressInputView;
import via.rider.model.LocationType;
import via.rider.util.CardIconSelectors;

/**
 * Contains views of pickup/dropoff card from map fragment.
 */
public class PickupDropoffAddressView extends BaseMapOverlayView implements AddressInputView {

    /**
     * Logger for this view; only the back key handler writes to it.
     */
    private static final ViaLogger LOGGER = ViaLogger.getLogger(PickupDropoffAddressView.class);

    /**
     * Clears the dropoff input when tapped; its visibility is set by callers and by resetState.
     */
    private ImageView clearDropoffButton;
    /**
     * Width available to the address rows: the display width minus the side margin on both sides,
     * set in inflateLayout and used as the width in every measure spec here.
     */
    protected int addressWidth;
    /**
     * Container for the suggestion list and progress bar; whether it is visible is how this view
     * tells edit mode from display mode.
     */
    private View addressLayout;
    /**
     * Kept so setAddressText can detach it while writing text into an input.
     */
    private TextWatcher textWatcher;
    /**
     * Receives the back key while the address layout is visible; when null, back falls through to
     * normal dispatch.
     */
    private BaseAddressSearchActivity.ResultCallback keyBackListener;
    protected CirclesView dottedCirclesView;
    protected View describePickupView;
    protected View describeDropoffView;
    protected CustomTextView pickupAddressView;
    protected CustomTextView dropoffAddressView;
    protected ImageView pickupFavoritesButton;
    protected ImageView dropoffFavoritesButton;
    private View pickupDropoffLayout;
    /**
     * Height of the pickup row saved when the dropoff edit animation starts; animateAddress adds
     * it back to restore the card. Stays 0 until showAddress runs for dropoff.
     */
    private int pickupDescribeHeight = 0;
    private ProgressBar searchProgressBar;
    private RecyclerView addressSuggestionsList;
    /**
     * When false, setDescribeDropoffVisibility skips the spoken pickup or dropoff announcement.
     */
    private boolean shouldPlayAccessibility = true;
    private CustomTextView pickupTitleView;
    private CustomTextView dropoffTitleView;
    private CustomEditText pickupInputText;
    private CustomEditText dropoffInputText;
    protected ImageView pickupDescriptionIcon;
    protected ImageView dropoffDescriptionIcon;
    protected int imageSize;
    /**
     * Holds the full display height from inflateLayout; used only as the AT_MOST height limit when
     * measuring rows.
     */
    protected int screenHeight3;
    private EmailVerificationWarningView emailVerificationWarningView;
    private ImageView clearPickupButton;
    /**
     * Shared by both inputs: hides the keyboard on an editor action only if the field has text,
     * and always returns true so the action is consumed and no default IME behavior runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (!TextUtils.isEmpty(v.getText())) {
                KeyboardUtils.hideKeyboard(getContext(), v);
            }

            return true;
        }
    };

    /**
     * The four constructors pass straight to the base class, which presumably calls inflateLayout.
     */
    public PickupDropoffAddressView(Context context) {
        super(context);
    }

    public PickupDropoffAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickupDropoffAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PickupDropoffAddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout inflated by the base class; every view lookup in inflateLayout depends on ids in
        // it.
        return R.layout.pickup_dropoff_view;
    }

    @Override
    protected void inflateLayout() {
        // The base class must inflate first, or every findViewById below would return null.
        super.inflateLayout();
        pickupDropoffLayout = findViewById(R.id.rlPickupDropoff);
        findViewById(R.id.pu_do_card_view);
        clearPickupButton = findViewById(R.id.ivClearPickupInput);
        clearDropoffButton = findViewById(R.id.ivClearDropoffInput);
        dottedCirclesView = findViewById(R.id.cvDropoffDotted);
        describePickupView = findViewById(R.id.llDescribePickup);
        describeDropoffView = findViewById(R.id.llDescribeDropoff);
        pickupAddressView = findViewById(R.id.tvPickupLocationAddress);
        dropoffAddressView = findViewById(R.id.tvDropoffLocationAddress);
        pickupTitleView = findViewById(R.id.tvPickupTitle);
        dropoffTitleView = findViewById(R.id.tvMapDropoffTitle);
        pickupFavoritesButton = findViewById(R.id.ivPickupShowFavoritesBtn);
        dropoffFavoritesButton = findViewById(R.id.ivDropoffShowFavoritesBtn);
        pickupDescriptionIcon = findViewById(R.id.ivPickupDescriptionIcon);
        dropoffDescriptionIcon = findViewById(R.id.ivDropoffDescriptionIcon);

        // The selector drawables give the icons distinct enabled and disabled looks for
        // setCategoryIconEnabled; when a factory returns null the layout's own image is kept.
        StateListDrawable puDrawable = CardIconSelectors.createPrimarySelector(getContext());
        if (puDrawable != null) {
            pickupDescriptionIcon.setImageDrawable(puDrawable);
        }

        StateListDrawable doDrawable = CardIconSelectors.createSecondarySelector(getContext());
        if (doDrawable != null) {
            dropoffDescriptionIcon.setImageDrawable(doDrawable);
        }

        imageSize = getResources().getDimensionPixelSize(R.dimen.pu_do_image_size);
        // Reads the whole display size rather than this view's size, because the view may not be
        // laid out yet when measuring happens.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int margin = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style);
        // Example: a 1080px wide display with a 16px margin gives 1080 - 32 = 1048px.
        addressWidth = size.x - margin * 2;
        screenHeight3 = size.y;

        addressLayout = findViewById(R.id.rlAddress);
        addressSuggestionsList = findViewById(R.id.address_suggestions_list_view);
        searchProgressBar = findViewById(R.id.progress_bar_addresses);
        pickupInputText = findViewById(R.id.pickup_input_text);
        dropoffInputText = findViewById(R.id.dropoff_input_text);
        // Clearing sets empty text, so any watcher added by setTextChangeListener sees the change
        // and can refresh suggestions.
        clearPickupButton.setOnClickListener(view -> pickupInputText.setText(""));
        clearDropoffButton.setOnClickListener(view -> dropoffInputText.setText(""));
        emailVerificationWarningView = findViewById(R.id.cvEmailNotVerified);
    }

    /**
     * Counterpart of disableDescribeClicks; only the clickable flag changes, the listeners stay
     * attached.
     */
    public void enableDescribeClicks() {
        describePickupView.setClickable(true);
        describeDropoffView.setClickable(true);
    }

    /**
     * Runs before the keyboard handles the key, so back while the suggestions are open goes to the
     * listener instead of just closing the keyboard. Only ACTION_DOWN is taken, so one press fires
     * the listener once; returning true stops further dispatch.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (addressLayout.getVisibility() == View.VISIBLE
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && keyBackListener != null) {
            LOGGER.debug("CHECK_BACK_ADDRESS, onKeyBackPressed");
            keyBackListener.onKeyBackPressed();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Puts both rows back into display mode: inputs emptied and hidden, address text and favorites
     * buttons shown, suggestions area gone, and edit icons restored. Used at the end of
     * animateAddress.
     */
    public void resetState() {
        KeyboardUtils.hideKeyboard(getContext());

        describePickupView.setVisibility(View.VISIBLE);

        // The dotted line links the two rows, so it only comes back when the dropoff row is shown.
        if (describeDropoffView.getVisibility() == View.VISIBLE) {
            dottedCirclesView.setVisibility(View.VISIBLE);
        }

        // Text is cleared while any attached watcher is still attached, so the watcher sees it
        // become empty.
        pickupInputText.setText("");
        dropoffInputText.setText("");

        pickupAddressView.setVisibility(View.VISIBLE);
        describePickupView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        dropoffAddressView.setVisibility(View.VISIBLE);
        describeDropoffView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // INVISIBLE rather than GONE keeps the input's space in the row, so the row keeps its
        // height between modes.
        pickupInputText.setVisibility(View.INVISIBLE);
        pickupFavoritesButton.setVisibility(View.VISIBLE);

        dropoffInputText.setVisibility(View.INVISIBLE);
        dropoffFavoritesButton.setVisibility(View.VISIBLE);

        addressLayout.setVisibility(View.GONE);

        clearDropoffButton.setVisibility(View.GONE);
        clearPickupButton.setVisibility(View.GONE);

        setPickupLeftImage(R.drawable.ic_pu_edit);
        setDropoffLeftImage(R.drawable.ic_do_edit);
    }

    public void hideEmailWarning() {
        emailVerificationWarningView.collapse();
    }

    /**
     * True exactly while edit mode is on; the address setters use it to skip their event while the
     * user is typing.
     */
    public boolean isAddressViewVisible() {
        return addressLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public String getAddressInput() {
        // Chooses the input that is on screen; when pickup's input isn't VISIBLE the dropoff input
        // is read even if it is hidden too. Empty text gives "".
        AppCompatEditText cetInput = pickupInputText.getVisibility() == View.VISIBLE
                ? pickupInputText : dropoffInputText;
        return cetInput != null && !TextUtils.isEmpty(cetInput.getText()) ? cetInput.getText().toString() : "";
    }

    @Override
    public View getAddressView() {
        return addressLayout;
    }

    /**
     * Measures the suggestions area with AT_MOST limits so it reports its natural height;
     * showAddress uses the result as the final height of its expansion.
     */
    public int getAddressViewHeight() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(addressWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight3, View.MeasureSpec.AT_MOST);

        addressLayout.measure(widthMeasureSpec, heightMeasureSpec);
        return addressLayout.getMeasuredHeight();
    }

    public String getDropoffAddress() {
        return dropoffAddressView.getText().toString();
    }

    public CustomTextView getDropoffAddressTextView() {
        return dropoffAddressView;
    }

    /**
     * Total height of both rows: the dropoff row measured at the full address width plus
     * everything getPickupViewHeight counts.
     */
    public int getDropoffViewHeight() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(addressWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight3, View.MeasureSpec.AT_MOST);

        describeDropoffView.measure(widthMeasureSpec, heightMeasureSpec);
        return getPickupViewHeight() + describeDropoffView.getMeasuredHeight();
    }

    public String getPickupAddress() {
        return pickupAddressView.getText().toString();
    }

    public CustomTextView getPickupAddressTextView() {
        return pickupAddressView;
    }

    /**
     * Pickup row height plus padding above and below and the bottom margin. Example: a 120px row
     * with 8px vertical padding and a 12px margin gives 120 + 16 + 12 = 148px.
     */
    public int getPickupViewHeight() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(addressWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight3, View.MeasureSpec.AT_MOST);

        describePickupView.measure(widthMeasureSpec, heightMeasureSpec);
        return describePickupView.getMeasuredHeight()
                + getResources().getDimensionPixelOffset(R.dimen.pu_do_vertical_padding) * 2
                + getResources().getDimensionPixelOffset(R.dimen.pu_do_margin_bottom);
    }

    public boolean isEmailWarningVisible() {
        return emailVerificationWarningView.getVisibility() == View.VISIBLE;
    }

    public boolean isDropoffDescribeVisible() {
        return describeDropoffView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sizes and places the dotted line between the two row icons from freshly measured rows, so it
     * must run again whenever either row changes height.
     */
    public void updateCirclesLayout() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(addressWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight3, View.MeasureSpec.AT_MOST);

        describePickupView.measure(widthMeasureSpec, heightMeasureSpec);
        describeDropoffView.measure(widthMeasureSpec, heightMeasureSpec);
        pickupDescriptionIcon.measure(widthMeasureSpec, heightMeasureSpec);
        dropoffDescriptionIcon.measure(widthMeasureSpec, heightMeasureSpec);

        // Example: pickup row 120px, image 40px, pu_do_margin 16px gives (120 + 40) / 2 + 16 / 2 =
        // 80 + 8 = 88px of top margin; integer division drops odd halves.
        int marginTop = (describePickupView.getMeasuredHeight() + imageSize) / 2
                + getResources().getDimensionPixelSize(R.dimen.pu_do_margin) / 2;
        // Half of each row's height left over after its icon. Example: pickup 120px, dropoff
        // 100px, image 40px gives 40 + 30 = 70px.
        int height = (describePickupView.getMeasuredHeight() - imageSize) / 2
                + (describeDropoffView.getMeasuredHeight() - imageSize) / 2;

        // Cast holds only while the dotted view sits directly in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dottedCirclesView.getLayoutParams();
        params.height = height;
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.pu_do_margin),
                marginTop, 0, 0);

        dottedCirclesView.setLayoutParams(params);
    }

    /**
     * Enables the refresh button before expanding so the warning never shows with a disabled
     * button left from an earlier check.
     */
    public void showEmailWarning() {
        setRefreshEmailVerificationButtonEnabled(true);
        emailVerificationWarningView.expand();
    }

    @Override
    public void setAddressSuggestionsAdapter(SuggestionsAdapter addressAdapter) {
        // A new vertical layout manager is set each time, so calling this again replaces both
        // manager and adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        addressSuggestionsList.setLayoutManager(linearLayoutManager);
        addressSuggestionsList.setAdapter(addressAdapter);
    }

    public void setCategoryIconEnabled(boolean isEnabled) {
        // The pickup icon stays enabled while the dropoff row is shown, whatever the flag is; the
        // dropoff icon follows the flag alone.
        pickupDescriptionIcon.setEnabled(isDropoffDescribeVisible() || isEnabled);
        dropoffDescriptionIcon.setEnabled(isEnabled);
    }

    public void setClearDropoffVisibility(int visibility) {
        clearDropoffButton.setVisibility(visibility);
    }

    public void setClearPickupVisibility(int visibility) {
        clearPickupButton.setVisibility(visibility);
    }

    /**
     * Shows or hides the dropoff row together with the dotted line, and tells accessibility users
     * which row is now active.
     */
    public void setDescribeDropoffVisibility(final int visibility) {
        describeDropoffView.setVisibility(visibility);

        if (shouldPlayAccessibility && AccessibilityUtils.isVoiceOverEnabled()) {
            // Delays the announcement by 500ms, presumably so it follows the visibility change
            // rather than being cut off by it.
            ActivityUtil.scheduleOnMainThread(new Runnable() {
                @Override
                public void run() {
                    announceForAccessibility((visibility == View.VISIBLE)
                            ? PickupDropoffAddressView.this.getResources().getString(R.string.talkback_dropoff)
                            : PickupDropoffAddressView.this.getResources().getString(R.string.talkback_pickup));
                }
            }, 500);
        }

        // The line is re-laid out only when shown, since its height depends on the dropoff row's
        // measured size.
        if (visibility == View.VISIBLE) {
            dottedCirclesView.setVisibility(visibility);
            updateCirclesLayout();
        } else {
            dottedCirclesView.setVisibility(visibility);
        }
    }

    /**
     * Shows the dropoff address and sets the row's spoken description; null or empty text counts
     * as no selection.
     */
    public void setDropoffAddress(@Nullable String dropoffAddress) {
        String defaultDropoffAddress = getContext().getString(R.string.dropoff_default_address);
        dropoffAddressView.setText(dropoffAddress);

        // TextUtils.isEmpty runs first, so a null address never reaches equals.
        if (TextUtils.isEmpty(dropoffAddress) || dropoffAddress.equals(defaultDropoffAddress)) {
            describeDropoffView.setContentDescription(getResources()
                    .getString(R.string.talkback_do_no_address_selected));
        } else {
            describeDropoffView.setContentDescription(
                    String.format(getResources().getString(R.string.talkback_do_requested), dropoffAddress));
        }

        // Reads back the view's text rather than the argument; the event is posted only for a real
        // address while edit mode is off, so typing in the input does not post it.
        if (!TextUtils.isEmpty(dropoffAddressView.getText())
                && !dropoffAddressView.getText().equals(defaultDropoffAddress)
                && !isAddressViewVisible()) {
            setDropoffLeftImage(R.drawable.ic_do_edit);
            describeDropoffView
                    .setContentDescription(String.format(getResources()
                            .getString(R.string.talkback_do_requested), dropoffAddressView.getText()));
            // Tells other components on the application event bus which dropoff text is now shown.
            ViaRiderApplication.getInstance().getEventBus().post(new TypedStringEvent(LocationType.DROPOFF,
                    dropoffAddressView.getText().toString()));
        } else {
            describeDropoffView.setContentDescription(getResources()
                    .getString(R.string.talkback_do_no_address_selected));
        }
    }

    public void setDropoffAddressTitle(String dropoffAddressTitle) {
        dropoffTitleView.setText(dropoffAddressTitle);
    }

    /**
     * The editor action listener is always attached along with the caller's key listener.
     */
    public void setDropoffEtKeyListener(View.OnKeyListener addressEntryListener) {
        dropoffInputText.setOnKeyListener(addressEntryListener);
        dropoffInputText.setOnEditorActionListener(editorActionListener);
    }

    public void setDropoffLeftImage(@DrawableRes int imageResId) {
        dropoffFavoritesButton.setImageResource(imageResId);
    }

    public void setEmailVerificationWarningText(String emailVerificationWarningText) {
        emailVerificationWarningView.setEmailVerificationWarningText(emailVerificationWarningText);
    }

    @Override
    public void setKeyBackListener(BaseAddressSearchActivity.ResultCallback listener) {
        keyBackListener = listener;
    }

    public void setOnDescribeDropoffClickListener(@NonNull OnClickListener onClickListener) {
        describeDropoffView.setOnClickListener(onClickListener);
    }

    public void setOnDescribePickupClickListener(@NonNull OnClickListener onClickListener) {
        describePickupView.setOnClickListener(onClickListener);
    }

    /**
     * Pickup counterpart of setDropoffAddress; the description is set from the argument first and
     * then set again from the view's text when the same conditions as for dropoff hold.
     */
    public void setPickupAddress(@Nullable String pickupAddress) {
        pickupAddressView.setText(pickupAddress);
        describePickupView.setContentDescription(String.format(getResources()
                .getString(R.string.talkback_pu_requested), pickupAddress));

        String defaultPickupAddress = getContext().getString(R.string.pickup_default_address);

        // Unlike dropoff there is no else branch, so the first description stays when the address
        // is empty or the default.
        if (!TextUtils.isEmpty(pickupAddressView.getText()) && !pickupAddressView.getText().equals(defaultPickupAddress)
                && !isAddressViewVisible()) {
            setPickupLeftImage(R.drawable.ic_pu_edit);
            describePickupView
                    .setContentDescription(String.format(getResources()
                            .getString(R.string.talkback_pu_requested), pickupAddressView.getText()));
            ViaRiderApplication.getInstance().getEventBus().post(new TypedStringEvent(LocationType.PICKUP, pickupAddressView.getText().toString()));
        }
    }

    /**
     * Takes a string resource, unlike the dropoff title setter which takes text.
     */
    public void setPickupAddressTitle(@StringRes int pickupAddressTitle) {
        pickupTitleView.setText(pickupAddressTitle);
    }

    public void setPickupEtKeyListener(View.OnKeyListener addressEntryListener) {
        pickupInputText.setOnKeyListener(addressEntryListener);
        pickupInputText.setOnEditorActionListener(editorActionListener);
    }

    public void setPickupLeftImage(@DrawableRes int imageResId) {
        pickupFavoritesButton.setImageResource(imageResId);
    }

    public void setRefreshEmailClickListener(OnClickListener onClickListener) {
        emailVerificationWarningView.setRefreshEmailClickListener(onClickListener);
    }

    /**
     * Passed straight to the warning view; showEmailWarning turns it on each time the warning
     * opens.
     */
    public void setRefreshEmailVerificationButtonEnabled(boolean isEnabled) {
        emailVerificationWarningView.setRefreshEmailVerificationButtonEnabled(isEnabled);
    }

    @Override
    public void setSearchAddressProgressVisibility(int visibility) {
        searchProgressBar.setVisibility(visibility);
    }

    public void setShouldPlayAccessibility(boolean shouldPlayAccessibility) {
        this.shouldPlayAccessibility = shouldPlayAccessibility;
    }

    /**
     * Both inputs share the one watcher, which must tell them apart from the Editable it gets.
     */
    @Override
    public void setTextChangeListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        pickupInputText.addTextChangedListener(textWatcher);
        dropoffInputText.addTextChangedListener(this.textWatcher);
    }

    public void disableDescribeClicks() {
        describePickupView.setClickable(false);
        describeDropoffView.setClickable(false);
    }

    /**
     * Writes text into an input without notifying the watcher, so filling in a chosen suggestion
     * doesn't start a new search.
     */
    @Override
    public void setAddressText(LocationType locationType, String address) {
        switch (locationType) {
            case PICKUP:
                pickupInputText.removeTextChangedListener(textWatcher);
                pickupInputText.setText(address);
                pickupInputText.addTextChangedListener(textWatcher);

                // Moves the cursor after the last character so further typing appends; skipped for
                // null or empty text, where there is no length to use.
                if (!TextUtils.isEmpty(address)) {
                    pickupInputText.setSelection(address.length());
                }

                break;
            case DROPOFF:
                dropoffInputText.removeTextChangedListener(textWatcher);
                dropoffInputText.setText(address);
                dropoffInputText.addTextChangedListener(textWatcher);

                if (!TextUtils.isEmpty(address)) {
                    dropoffInputText.setSelection(address.length());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Final step of entering edit mode: shows the chosen input, focuses it and forces the keyboard
     * open, then moves the suggestions area under the card.
     */
    public void showEditMode(LocationType locationType) {
        switch (locationType) {
            case PICKUP:
                // GONE removes the address text from layout so the input takes its place; the row
                // is hidden from accessibility so focus lands on the input.
                pickupAddressView.setVisibility(View.GONE);
                describePickupView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                pickupInputText.setVisibility(View.VISIBLE);
                pickupFavoritesButton.setVisibility(View.GONE);
                // Focusable is set again because disableInputFocus may have cleared it on an
                // earlier pass.
                pickupInputText.setFocusable(true);
                pickupInputText.setFocusableInTouchMode(true);
                pickupInputText.requestFocus();
                pickupInputText.requestFocusFromTouch();
                KeyboardUtils.forceShowKeyboard(pickupInputText, getContext());
                pickupInputText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                break;
            case DROPOFF:
                // Editing dropoff hides the pickup row and the dotted line, leaving only the
                // dropoff row on the card.
                describePickupView.setVisibility(View.GONE);
                dottedCirclesView.setVisibility(View.GONE);
                dropoffAddressView.setVisibility(View.GONE);
                describeDropoffView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                dropoffInputText.setVisibility(View.VISIBLE);
                dropoffFavoritesButton.setVisibility(View.GONE);
                dropoffInputText.setFocusable(true);
                dropoffInputText.setFocusableInTouchMode(true);
                dropoffInputText.requestFocus();
                dropoffInputText.requestFocusFromTouch();
                KeyboardUtils.forceShowKeyboard(dropoffInputText, getContext());
                dropoffInputText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                break;
            default:
                break;
        }

        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style);
        // Zero bottom padding lets the suggestions reach the bottom edge; animateAddress puts the
        // bottom padding back.
        setPadding(marginLeft, marginLeft, marginLeft, 0);

        // New params replace the old ones, which also drops any fixed height left by the expansion
        // animation and goes back to WRAP_CONTENT.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,
                getResources().getDimensionPixelOffset(R.dimen.address_suggestions_margin_top), 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.pu_do_card_view);
        addressLayout.setLayoutParams(layoutParams);
        // Undoes the scrollbar hiding done in startAnimation once the list is at its final size.
        addressSuggestionsList.setVerticalScrollBarEnabled(true);
    }

    /**
     * Only clears focusable; showEditMode sets it again.
     */
    public void disableInputFocus(LocationType locationType) {
        switch (locationType) {
            case PICKUP:
                pickupInputText.setFocusable(false);
                break;
            case DROPOFF:
                dropoffInputText.setFocusable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the switch from display to edit mode with the durations here; the suggestions area
     * expands while the row's text and favorites fade out and the input fades in.
     */
    @Override
    public void showAddress(final LocationType locationType) {
        // 150ms for pickup and 200ms for dropoff; the dropoff card collapse uses half of that,
        // 100ms.
        final int addressAnimationDuration = (locationType == LocationType.PICKUP) ? 150 : 200;
        // Starts the area at zero height so the first frame doesn't show the full list before the
        // animation grows it.
        addressLayout.getLayoutParams().height = 0;
        // Target height comes from getAddressViewHeight, measured before the layout changes.
        final ValueAnimator youGetOneAnimator = ValueAnimator.ofInt(0, getAddressViewHeight());
        ValueAnimator addressAnimator = null;
        ObjectAnimator favoritesAlphaAnimation = null;
        ObjectAnimator inputTextAlphaAnimation = null;

        youGetOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes a new fixed height into the layout params; setLayoutParams
                // triggers the relayout.
                int currentHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = addressLayout.getLayoutParams();
                layoutParams.height = currentHeight;
                addressLayout.setLayoutParams(layoutParams);
            }
        });

        youGetOneAnimator.setDuration(addressAnimationDuration);
        youGetOneAnimator.addListener(new AnimatorListenerAdapter() {

            // Cancel and end both enter edit mode, so an interrupted animation still leaves the
            // view in a usable state.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                showEditMode(locationType);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showEditMode(locationType);
            }
        });

        ValueAnimator dropoffAnimator = null;

        switch (locationType) {
            case PICKUP:
                addressAnimator = ObjectAnimator.ofFloat(pickupAddressView, "alpha",
                        AppConstants.defaultZoom, AppConstants.minZoom);
                favoritesAlphaAnimation = ObjectAnimator.ofFloat(pickupFavoritesButton, "alpha",
                        AppConstants.defaultZoom, AppConstants.minZoom);
                inputTextAlphaAnimation = ObjectAnimator.ofFloat(pickupInputText, "alpha",
                        AppConstants.minZoom, AppConstants.defaultZoom);
                break;
            case DROPOFF:
                // Saves the pickup row height so animateAddress can grow the card back by the same
                // amount.
                pickupDescribeHeight = describePickupView.getMeasuredHeight();
                // Shrinks the card by the pickup row's height. Example: a 300px card with a 120px
                // pickup row animates from 300 to 180px over 100ms.
                dropoffAnimator = ValueAnimator.ofInt(pickupDropoffLayout.getMeasuredHeight(),
                        pickupDropoffLayout.getMeasuredHeight() - pickupDescribeHeight);

                dropoffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentHeight = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = pickupDropoffLayout.getLayoutParams();
                        layoutParams.height = currentHeight;
                        pickupDropoffLayout.setLayoutParams(layoutParams);
                    }
                });

                dropoffAnimator.setDuration(addressAnimationDuration / 2);
                dropoffAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // The pickup row is removed only after the card has shrunk, on cancel as
                        // well as on end.
                        describePickupView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        describePickupView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                addressAnimator = ObjectAnimator.ofFloat(dropoffAddressView, "alpha",
                        AppConstants.defaultZoom, AppConstants.minZoom);
                favoritesAlphaAnimation = ObjectAnimator.ofFloat(dropoffFavoritesButton, "alpha",
                        AppConstants.defaultZoom, AppConstants.minZoom);
                inputTextAlphaAnimation = ObjectAnimator.ofFloat(dropoffInputText, "alpha",
                        AppConstants.minZoom, AppConstants.defaultZoom);
                break;
            default:
                break;
        }

        // All three fades are set only for PICKUP and DROPOFF, so other types start no animation.
        if (addressAnimator != null && inputTextAlphaAnimation != null && favoritesAlphaAnimation != null) {
            addressAnimator.setDuration(100);
            favoritesAlphaAnimation.setDuration(100);
            // The input fades in 50ms after the text starts fading out, so the two overlap for
            // 50ms of their 100ms runs.
            inputTextAlphaAnimation.setStartDelay(50);
            inputTextAlphaAnimation.setDuration(100);
            final AnimatorSet animatorSet = new AnimatorSet();

            if (dropoffAnimator == null) {
                animatorSet.playTogether(addressAnimator, favoritesAlphaAnimation, inputTextAlphaAnimation,
                        youGetOneAnimator);
            } else {
                animatorSet.playTogether(addressAnimator, favoritesAlphaAnimation, inputTextAlphaAnimation,
                        youGetOneAnimator, dropoffAnimator);
            }

            // For pickup the warning sits above the rows, so the animations start only after it
            // has collapsed, or after its collapse is cancelled.
            if (LocationType.PICKUP.equals(locationType)) {
                // The animation starts only once the email warning transition is over
                emailVerificationWarningView.collapse(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionCancel(@NonNull Transition transition) {
                        super.onTransitionCancel(transition);
                        startAnimation(animatorSet);
                    }

                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        super.onTransitionEnd(transition);
                        startAnimation(animatorSet);
                    }
                });
            } else {
                startAnimation(animatorSet);
            }
        }
    }

    /**
     * Shows the email warning only for pickup and only when the stored credit purchase response
     * says the rider's email state is NOT_VERIFIED; with no response or no email state it
     * collapses. Other location types leave the warning alone.
     */
    public void updateEmailWarning(LocationType locationType) {
        if (LocationType.PICKUP.equals(locationType)) {
            CreditPurchaseResponse creditPurchaseResponse = ViaRiderApplication.getInstance()
                    .getSettings().getCreditPurchaseResponse();

            boolean isEmailNotVerified = creditPurchaseResponse != null
                    && creditPurchaseResponse.getRiderAccount().getEmailVerificationState() != null
                    && VerificationState.NOT_VERIFIED.equals(creditPurchaseResponse.getRiderAccount()
                    .getEmailVerificationState().getState());

            if (isEmailNotVerified) {
                emailVerificationWarningView.expand();
            } else {
                emailVerificationWarningView.collapse();
            }
        }
    }

    /**
     * Returns the raw input text with no formatting; other location types give null.
     */
    @Override
    public String formatAddress(LocationType locationType) {
        switch (locationType) {
            case PICKUP:
                return pickupInputText.getText().toString();
            case DROPOFF:
                return dropoffInputText.getText().toString();
            default:
                return null;
        }
    }

    /**
     * Shows the suggestions area at its current zero height and hides the dotted line before the
     * set runs; the scrollbar is hidden during the resize and turned back on in showEditMode.
     */
    private void startAnimation(AnimatorSet animatorSet) {
        addressLayout.setVisibility(View.VISIBLE);
        dottedCirclesView.setVisibility(View.GONE);
        addressSuggestionsList.setVerticalScrollBarEnabled(false);
        animatorSet.start();
    }

    @Override
    public void sendAddressAccessibilityEvent(int eventType) {
        sendAccessibilityEvent(eventType);
    }

    @Override
    public void setAddressEnabled(boolean enabled) {
        // true hides the suggestions list and false shows it.
        addressSuggestionsList.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Collapses the warning and reports its transition to the caller's listener, as showAddress
     * does for pickup.
     */
    public void addEmailWarningTransitionListener(TransitionListenerAdapter transitionListenerAdapter) {
        emailVerificationWarningView.collapse(transitionListenerAdapter);
    }

    @Override
    public void setAddressSelected(boolean newState, LocationType locationType) {
        // Not used here.
    }

    /**
     * Reverses showAddress: collapses the suggestions area, fades the input out and the address
     * text and favorites in, and for dropoff grows the card back; the caller's listener hears the
     * combined set.
     */
    @Override
    public void animateAddress(final LocationType locationType, final AnimatorListenerAdapter animatorListenerAdapter) {
        int addressAnimationDuration = (locationType == LocationType.PICKUP) ? 150 : 200;
        // Doubled, so the collapse takes 300ms for pickup and 400ms for dropoff.
        addressAnimationDuration = addressAnimationDuration * 2;

        // Starts from the laid-out height, so this expects the area to have been measured and
        // shown by showAddress.
        ValueAnimator addressAnimator = ValueAnimator.ofInt(addressLayout.getMeasuredHeight(), 0);
        ValueAnimator dropoffAnimator = null;
        ObjectAnimator favoritesAlphaAnimation = null;
        ObjectAnimator inputTextAlphaAnimation = null;
        ObjectAnimator addressAlphaAnimation = null;

        addressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = addressLayout.getLayoutParams();
                layoutParams.height = currentHeight;
                addressLayout.setLayoutParams(layoutParams);
            }
        });

        // The 50ms delay lets the fades begin before the area starts shrinking.
        addressAnimator.setStartDelay(50);
        addressAnimator.setDuration(addressAnimationDuration);

        addressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // resetState runs on cancel as well as end, so display mode is restored even if
                // the animation is cut short; then the email warning is checked again for pickup.
                resetState();
                updateEmailWarning(locationType);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetState();
                updateEmailWarning(locationType);
            }
        });

        switch (locationType) {
            case PICKUP:
                inputTextAlphaAnimation = ObjectAnimator.ofFloat(pickupInputText, "alpha", AppConstants.defaultZoom, AppConstants.minZoom);
                addressAlphaAnimation = ObjectAnimator.ofFloat(pickupAddressView, "alpha", AppConstants.minZoom, AppConstants.defaultZoom);
                favoritesAlphaAnimation = ObjectAnimator.ofFloat(pickupFavoritesButton, "alpha", AppConstants.minZoom, AppConstants.defaultZoom);
                break;

            case DROPOFF:
                // Grows the card back by the height saved in showAddress; if that never ran for
                // dropoff the value is 0 and the card keeps its size. No duration is set, so the
                // ValueAnimator default of 300ms applies.
                dropoffAnimator = ValueAnimator.ofInt(pickupDropoffLayout.getMeasuredHeight(),
                        pickupDropoffLayout.getMeasuredHeight() + pickupDescribeHeight);

                dropoffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentHeight = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = pickupDropoffLayout.getLayoutParams();
                        layoutParams.height = currentHeight;
                        pickupDropoffLayout.setLayoutParams(layoutParams);
                    }
                });

                dropoffAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);

                        dottedCirclesView.setVisibility(View.VISIBLE);
                        describePickupView.setVisibility(View.VISIBLE);
                        // After growing, the card goes back to WRAP_CONTENT so later content
                        // changes resize it normally instead of keeping the fixed animated height.
                        pickupDropoffLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        dottedCirclesView.setVisibility(View.VISIBLE);
                        describePickupView.setVisibility(View.VISIBLE);
                        pickupDropoffLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The pickup row is shown at the start so it is revealed as the card
                        // grows.
                        describePickupView.setVisibility(View.VISIBLE);
                    }
                });

                inputTextAlphaAnimation = ObjectAnimator.ofFloat(dropoffInputText, "alpha",
                        AppConstants.defaultZoom, AppConstants.minZoom);
                addressAlphaAnimation = ObjectAnimator.ofFloat(dropoffAddressView, "alpha",
                        AppConstants.minZoom, AppConstants.defaultZoom);
                favoritesAlphaAnimation = ObjectAnimator.ofFloat(dropoffFavoritesButton, "alpha",
                        AppConstants.minZoom, AppConstants.defaultZoom);
                break;
            default:
                break;
        }

        // Both alpha animations exist only for PICKUP and DROPOFF; other types return before
        // anything starts and the caller's listener is never attached.
        if (inputTextAlphaAnimation != null && addressAlphaAnimation != null) {
            inputTextAlphaAnimation.setDuration(100);
            addressAlphaAnimation.setDuration(100);
            // Address text and favorites fade in 50ms after the input starts fading out.
            addressAlphaAnimation.setStartDelay(50);
            favoritesAlphaAnimation.setDuration(100);
            favoritesAlphaAnimation.setStartDelay(50);
        } else {
            return;
        }

        // When the text starts fading in, all address views and favorites are made visible and the
        // full padding is restored, undoing the zero bottom padding set by showEditMode.
        addressAlphaAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                dropoffAddressView.setVisibility(View.VISIBLE);
                pickupAddressView.setVisibility(View.VISIBLE);
                dropoffFavoritesButton.setVisibility(View.VISIBLE);
                pickupFavoritesButton.setVisibility(View.VISIBLE);
                int margin = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style);
                setPadding(margin, margin, margin, margin);
            }
        });

        // The outer set runs the area collapse and the inner fade set together; the caller's
        // listener is on the outer set so it fires only once both have finished.
        final AnimatorSet inputToAddressAnimatorSet = new AnimatorSet();
        AnimatorSet addressToInputAnimatorSet = new AnimatorSet();

        if (dropoffAnimator == null) {
            addressToInputAnimatorSet.playTogether(inputTextAlphaAnimation, addressAlphaAnimation, favoritesAlphaAnimation);
        } else {
            addressToInputAnimatorSet.playTogether(inputTextAlphaAnimation, addressAlphaAnimation, favoritesAlphaAnimation, dropoffAnimator);
        }

        // Restores full padding when the collapse starts, in case it begins before the fade
        // listener runs.
        addressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                int margin = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style);
                setPadding(margin, margin, margin, margin);
            }
        });

        inputToAddressAnimatorSet.playTogether(addressAnimator, addressToInputAnimatorSet);
        inputToAddressAnimatorSet.addListener(animatorListenerAdapter);
        inputToAddressAnimatorSet.start();
    }
}
