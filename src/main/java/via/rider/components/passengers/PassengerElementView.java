/*
 * One row of the passenger picker for a single PlusOneType, showing a title, an optional subtitle,
 * a count with add and remove buttons, and a label for non-editable types. bind stores the type,
 * shows its texts and sets the starting count without notifying. After that, the add and remove
 * buttons change the count by one within the type's minimum and maximum. Each count change writes
 * into the bound PlusOneType and refreshes the buttons and their TalkBack descriptions. When
 * asked, it also calls the change callback so the parent can apply limits across all rows.
 */
package via.rider.components.passengers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.account.PlusOneType;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;

public class PassengerElementView extends ConstraintLayout implements CompoundButton.OnCheckedChangeListener {

    private static final ViaLogger logger = ViaLogger.getLogger(PassengerElementView.class);
    private CustomTextView titleText;
    private CustomTextView subtitleText;
    private Group editableGroup;
    private FrameLayout removeButton;
    private CustomTextView countText;
    private FrameLayout addButton;
    private CustomTextView notEditableText;

    /**
     * The bound type. The count methods read it and need bind to have run first.
     */
    private PlusOneType passengerType;
    private ActionCallback<PlusOneType> changeCallback;

    public PassengerElementView(Context context) {
        this(context, null);
    }

    private void initViews(@NonNull Context context) {
        inflateLayout(context);
        titleText = findViewById(R.id.tvPassengerTitle);
        subtitleText = findViewById(R.id.tvPassengerSubTitle);
        editableGroup = findViewById(R.id.editablePassengersGroup);
        removeButton = findViewById(R.id.flRemovePassengerBtn);
        countText = findViewById(R.id.tvPassengersCount);
        addButton = findViewById(R.id.flAddPassengerBtn);
        notEditableText = findViewById(R.id.tvNotEditablePassengerLogo);
        bindClickListeners();
    }

    private void inflateLayout(@NonNull Context context) {
        inflate(context, R.layout.passenger_element_view, this);
        // The pu_do_margin_right dimension gives equal padding on both sides.
        int border = getResources().getDimensionPixelSize(R.dimen.pu_do_margin_right);
        setPadding(border, 0, border, 0);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void bindClickListeners() {
        // Listeners are set once at construction and read passengerType when clicked, so a later
        // bind changes what they act on.
        setAddPassengerBtnClickListener(v -> addPassenger());
        setRemovePassengerBtnClickListener(v -> removePassenger());
    }

    private void setAddPassengerBtnClickListener(@NonNull OnClickListener listener) {
        addButton.setOnClickListener(listener);
    }

    private void setEditablePassengersCountText(@NonNull String countText) {
        this.countText.setText(countText);
    }

    private void setEditablePassengersGroupVisibility(int visibility) {
        editableGroup.setVisibility(visibility);
    }

    private void setRemovePassengerBtnClickListener(@NonNull OnClickListener listener) {
        removeButton.setOnClickListener(listener);
    }

    public PassengerElementView setSubtitle(@Nullable String subtitle) {
        // A null or empty subtitle hides the view so it takes no space.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleText.setVisibility(GONE);
        }
        else {
            subtitleText.setText(subtitle);
            subtitleText.setVisibility(VISIBLE);
        }
        return this;
    }

    public PassengerElementView setTitle(@NonNull String title) {
        titleText.setText(title);
        return this;
    }

    public void removePassenger() {
        // Never goes below the type's minimum: with a minimum of 1, a count of 1 stays 1. A real
        // change notifies the callback.
        if (passengerType.getCurrentPassengersCount() > passengerType.getMinPassengersCount()) {
            setPassengersCount(passengerType.getCurrentPassengersCount() - 1, true);
        }
    }

    public int getCurrentPassengersCount() {
        return passengerType.getCurrentPassengersCount();
    }

    public PlusOneType getPlusOneType() {
        return passengerType;
    }


    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Only the notEditablePassengerSwitch case is handled, and it sets the count to 1 or 0.
        // When the switch is disabled, the toggle is undone with the listener detached, so the
        // undo does not re-enter this method.
        switch (buttonView.getId()) {
            case R.id.notEditablePassengerSwitch: {
                if (buttonView.isEnabled()) {
                    setPassengersCount(isChecked ? 1 : 0, true);
                }
                else {
                    // revert the toggle without notifying this listener again
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!buttonView.isChecked());
                    buttonView.setOnCheckedChangeListener(this);
                }
                break;
            }
        }
    }

    public void setAddPassengersBtnEnabled(boolean isEnabled) {
        int currentPassengersCount = getCurrentPassengersCount();
        // Both the caller's flag and this type's maximum must allow another passenger. For
        // example, with a maximum of 3 and a count of 3, add stays disabled even if the caller
        // passes true. Focusable is set to true in every case.
        addButton.setEnabled(isEnabled && currentPassengersCount < passengerType.getMaxPassengersCount());
        addButton.setClickable(isEnabled && currentPassengersCount < passengerType.getMaxPassengersCount());
        addButton.setFocusable(true);
    }

    public void setRemovePassengersBtnEnabled(boolean isEnabled) {
        int currentPassengersCount = getCurrentPassengersCount();
        // Mirrors add: removal needs the caller's flag and a count above this type's minimum.
        removeButton.setEnabled(isEnabled && currentPassengersCount > passengerType.getMinPassengersCount());
        removeButton.setClickable(isEnabled && currentPassengersCount > passengerType.getMinPassengersCount());
        removeButton.setFocusable(true);
    }

    public PassengerElementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassengerElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public PassengerElementView setNotEditableText(@NonNull String text) {
        notEditableText.setText(text);
        return this;
    }

    public void addPassenger() {
        // Never exceeds the type's maximum, so at the limit a click does nothing.
        if (passengerType.getCurrentPassengersCount() < passengerType.getMaxPassengersCount()) {
            setPassengersCount(passengerType.getCurrentPassengersCount() + 1, true);
        }
    }

    public PassengerElementView setChangeCallback(@NonNull ActionCallback<PlusOneType> actionCallback) {
        changeCallback = actionCallback;
        return this;
    }

    public PassengerElementView bind(@NonNull PlusOneType plusOneType,
                                     @NonNull ActionCallback<PlusOneType> changeCallback) {
        logger.debug("PassengerElementView: setPlusOneType");
        this.passengerType = plusOneType;
        setEditablePassengersGroupVisibility(VISIBLE);
        String title = this.passengerType.getTitle();
        setTitle(title);
        String subtitle = this.passengerType.getSubtitle();
        setSubtitle(subtitle);
        setChangeCallback(changeCallback);
        // The shown count is raised to the type's minimum, and setPassengersCount writes it back
        // into the object. For example, current 0 with minimum 1 becomes 1. No callback fires
        // here.
        int count = Math.max(this.passengerType.getCurrentPassengersCount(), this.passengerType.getMinPassengersCount());
        setPassengersCount(count, false);
        updateContentDescriptions(title, subtitle, count);
        // The icon text fills the not-editable label only when present; otherwise the label keeps
        // its layout text.
        if (!TextUtils.isEmpty(this.passengerType.getIcon())){
            this.setNotEditableText(this.passengerType.getIcon());
        }
        return this;
    }

    private void updateContentDescriptions(String title, String subtitle, int count) {
        // The subtitle is joined to the title with a space when present. The count goes into both
        // format strings so TalkBack hears the current number.
        String name = !TextUtils.isEmpty(subtitle) ? (title + " " + subtitle) : title;
        removeButton.setContentDescription(
                getContext().getString(R.string.talkback_pu_remove_passenger_type, name,  count)
        );
        addButton.setContentDescription(
                getContext().getString(R.string.talkback_pu_add_passenger_type, name, count)
        );
    }

    private void setPassengersCount(@IntRange(from = 0) int count, boolean isShouldNotify) {
        // Order: the count is stored and shown, the buttons are checked against this type's
        // limits, and then the callback runs. That lets the parent's total-based limits override
        // these per-row states.
        logger.debug("PassengerElementView: setPassengersCount = " + count);
        this.passengerType.setCurrentPassengersCount(count);
        setEditablePassengersCountText(String.valueOf(passengerType.getCurrentPassengersCount()));
        // Limits are read through ObjectUtils.resolveOrElse, with 0 given as the fallback value.
        setAddPassengersBtnEnabled(passengerType.getCurrentPassengersCount() < ObjectUtils.resolveOrElse(
                () -> passengerType.getMaxPassengersCount(), 0));
        setRemovePassengersBtnEnabled(passengerType.getCurrentPassengersCount() > ObjectUtils.resolveOrElse(
                () -> passengerType.getMinPassengersCount(), 0));
        if (isShouldNotify) {
            notifyChange(passengerType);
        }
        updateContentDescriptions(passengerType.getTitle(), passengerType.getSubtitle(), count);
    }

    private void notifyChange(@NonNull PlusOneType plusOneType) {
        // The callback is optional; with none set, a change is shown only in this row.
        if (changeCallback != null) {
            changeCallback.call(plusOneType);
        }
    }
}
