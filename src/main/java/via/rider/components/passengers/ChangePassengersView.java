/*
 * A bottom sheet for editing passenger counts per passenger type. setPassengersData builds one
 * PassengerElementView row per type, copies each type's count from the previously chosen
 * passengers, and records those starting counts. Each row reports changes through changeCallback,
 * which recomputes the total across types to enable or disable every row's add and remove buttons.
 * It enables the confirm footer only when some count differs from its start. The footer is built
 * here but handed out through getStickyFooterView, and its click passes the edited PlusOneType
 * list to the caller.
 */
package via.rider.components.passengers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pickup.carts.R;

import via.rider.listeners.BottomSheetCallback;
import via.rider.listeners.BottomSheetUtils;
import via.rider.listeners.StickyFooterHost;
import via.rider.components.CornerOutlineProvider;
import via.rider.components.CustomTextView;
import via.rider.environment.ConcessionPlusOneManager;
import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.response.PassengerConfirmationResponse;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.util.RippleUtils;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;

public class ChangePassengersView extends ConstraintLayout implements BottomSheetCallback, StickyFooterHost {

    private static final ViaLogger logger = ViaLogger.getLogger(ChangePassengersView.class);
    private View arrowButton;
    private AppCompatImageView arrowIcon;
    private CustomTextView titleText;
    private LinearLayout passengersList;
    private ChangePassengersFooterView footerView;
    /**
     * The response's plus-one type list. Rows change these objects' current counts in place.
     */
    private List<PlusOneType> passengers;
    /**
     * The count per type id at setup time, taken after syncing and after each row raises its count
     * to the type's minimum. refreshConfirmState compares against these values.
     */
    private Map<Long, Integer> initialCounts;
    private PassengerConfirmationResponse passengersData;
    /**
     * Shared by every row and also called once with null at the end of setup. It ignores the item
     * and always recomputes from the full list. For example, with a maximum total of 4, counts of
     * 2 and 2 disable add on all rows, and a total of 1 disables remove everywhere, so the total
     * is never taken below one.
     */
    private ActionCallback<PlusOneType> changeCallback = new ActionCallback<PlusOneType>() {
        @Override
        public void call(@Nullable PlusOneType item) {
            logger.debug("ChangePassengersView: passengers change");
            if (!ListUtils.isEmpty(passengers)) {
                int totalPassengers = ConcessionPlusOneManager.countCurrentPassengers(passengers);
                setAddPassengersEnabled(totalPassengers < passengersData.getMaximumTotalPassengersCount());
                setRemovePassengersEnabled(totalPassengers > 1);
                refreshConfirmState();
            }
        }
    };

    public ChangePassengersView(Context context) {
        this(context, null);
    }

    private void setAddPassengersEnabled(boolean isEnabled) {
        // Each row combines this flag with its own type's maximum, so a row can stay disabled even
        // when the total allows more.
        forEachPassengerView((passengerView) -> passengerView.setAddPassengersBtnEnabled(isEnabled));
    }

    private void setRemovePassengersEnabled(boolean isEnabled) {
        forEachPassengerView((passengerView) -> passengerView.setRemovePassengersBtnEnabled(isEnabled));
    }

    public List<PlusOneType> getPassengers() {
        return passengers;
    }

    public int getPeekHeight() {
        // With five or more rows, the collapsed sheet shows the arrow, title, footer and four
        // rows' height. For example, 56 px rows add 224 px. With fewer rows it returns 0.
        if (passengersList.getChildCount() >= 5) {
            int border = getResources().getDimensionPixelSize(R.dimen.passenger_plus_one_type_height);
            return measureHeight(arrowButton) + measureHeight(titleText) + measureHeight(footerView)
                    + border * 4;
        }
        return 0;
    }

    @Override
    public View getStickyFooterView() {
        return footerView;
    }

    public ChangePassengersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Types without a recorded starting count are skipped, and a single differing count enables
     * confirm. For example, a type that starts at 2 and moves to 3 enables confirm, and moving it
     * back to 2 disables confirm again.
     */
    private void refreshConfirmState() {
        boolean hasChanges = false;
        for (PlusOneType plusOneType : passengers) {
            Integer initialCount = initialCounts.get(plusOneType.getId());
            if (initialCount != null && !initialCount.equals(plusOneType.getCurrentPassengersCount())) {
                hasChanges = true;
                break;
            }
        }
        setConfirmEnabled(hasChanges);
    }

    public ChangePassengersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void setConfirmEnabled(boolean isEnabled) {
        // Both enabled and clickable are toggled so the footer looks disabled and does not react
        // to taps.
        footerView.setEnabled(isEnabled);
        footerView.setClickable(isEnabled);
    }

    private ChangePassengersFooterView createFooterView(Context context) {
        // Built with match-parent width and button_padding start and end margins. It is not added
        // as a child of this view.
        ChangePassengersFooterView view = new ChangePassengersFooterView(context);
        view.setBackground(RippleUtils.getRippleDrawable(getContext(), R.color.generic_bottom_sheet_transparent_bg, R.color.white));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.button_padding));
        layoutParams.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.button_padding));
        view.setLayoutParams(layoutParams);
        return view;
    }

    private void initViews(@NonNull Context context) {
        // setupContainer must run first, because the lookups that follow find views in the layout
        // it inflates.
        setupContainer(context);
        arrowButton = findViewById(R.id.flChangePassengersArrowButton);
        arrowIcon = findViewById(R.id.ivChangePassengersStateArrow);
        titleText = findViewById(R.id.tvChangePassengersTitle);
        passengersList = findViewById(R.id.llChangePassengersList);
        footerView = createFooterView(context);
    }

    /**
     * Top corners are clipped through the outline. The sheet is clickable and focusable, so
     * touches on its empty areas are consumed instead of reaching views beneath.
     */
    private void setupContainer(@NonNull Context context) {
        inflate(context, R.layout.change_passengers_view, this);
        int border = context.getResources().getDimensionPixelSize(R.dimen.button_padding);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setPadding(border, 0, border, 0);
        setOutlineProvider(new CornerOutlineProvider(CornerOutlineProvider.OutlineEdge.TOP));
        setClipToOutline(true);
        // LinearLayout.LayoutParams extends MarginLayoutParams, so the casts below succeed.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MarginLayoutParams) lp).setMarginStart(border);
        ((MarginLayoutParams) lp).setMarginEnd(border);
        setLayoutParams(lp);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void forEachPassengerView(@NonNull final ActionCallback<PassengerElementView> callback) {
        // Only PassengerElementView children get the callback, and an empty list does nothing.
        if (passengersList.getChildCount() > 0) {
            for (int i = 0; i < passengersList.getChildCount(); ++i) {
                if (passengersList.getChildAt(i) instanceof PassengerElementView) {
                    callback.call((PassengerElementView) passengersList.getChildAt(i));
                }
            }
        }
    }

    public ChangePassengersView setArrowClickListener(@NonNull View.OnClickListener listener) {
        arrowButton.setOnClickListener(listener);
        return this;
    }

    public ChangePassengersView setFooterClickListener(@NonNull ActionCallback<List<PlusOneType>> listener) {
        // The listener gets the same list returned by getPassengers, holding the counts the rows
        // edited.
        footerView.setOnClickListener(v -> listener.call(getPassengers()));
        return this;
    }

    public ChangePassengersView setPassengersData(@NonNull PassengerConfirmationResponse passengersData,
                                                  @Nullable List<PlusOneType> currentPassengers) {
        logger.debug("ChangePassengersView: setPassengersTypes");
        this.passengersData = passengersData;
        // The list is taken before the rows are built, so the rows and changeCallback work on the
        // same objects.
        this.passengers = passengersData.getPlusOneType();
        titleText.setText(passengersData.getTitle());
        if (footerView != null) {
            footerView.setConfirmPassengersText(passengersData.getConfirmationButtonTitle());
        }
        initialCounts = new HashMap<>();
        for (PlusOneType plusOneType : passengersData.getPlusOneType()) {
            // The count is synced and the row bound before the starting count is recorded, and
            // binding may raise the count to the type's minimum. For example, a type with current
            // 0 and minimum 1 is recorded as 1, so that raise alone does not enable confirm.
            plusOneType = syncPassengerCount(plusOneType, currentPassengers);
            passengersList.addView(createPassengerOption(plusOneType));
            initialCounts.put(plusOneType.getId(), plusOneType.getCurrentPassengersCount());
        }
        // Rows bind without notifying, so this one call applies the total-based button limits and
        // the initial confirm state. Confirm starts disabled because no count differs yet.
        changeCallback.call(null);

        return this;
    }

    /**
     * Implements {@link BottomSheetCallback} method,
     * visualizes arrow.
     */
    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {
        // Besides the arrow image, the content description changes so TalkBack announces drag,
        // collapse when expanded, or expand when collapsed.
        switch (newState) {
            case STATE_DRAGGING:
                arrowIcon.setImageState(new int[]{
                        -R.attr.state_collapsed,
                        R.attr.state_dragging,
                        -R.attr.state_expanded
                }, true);
                arrowIcon.setContentDescription(getContext().getString(R.string.talkback_drag));
                break;
            case STATE_EXPANDED:
                arrowIcon.setImageState(new int[]{
                        -R.attr.state_collapsed,
                        -R.attr.state_dragging,
                        R.attr.state_expanded
                }, true);
                arrowIcon.setContentDescription(getContext().getString(R.string.talkback_collapse));
                break;
            case STATE_COLLAPSED:
                arrowIcon.setImageState(new int[]{
                        R.attr.state_collapsed,
                        -R.attr.state_dragging,
                        -R.attr.state_expanded
                }, true);
                arrowIcon.setContentDescription(getContext().getString(R.string.talkback_expand));
                break;
        }
    }

    /**
     * Implements {@link BottomSheetCallback} method,
     * delegates to {@link BottomSheetUtils}.
     */
    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {
        BottomSheetUtils.onSlide(this, bottomSheet, slideOffset);
    }

    private PassengerElementView createPassengerOption(@NonNull PlusOneType plusOneType) {
        logger.debug("ChangePassengersView: getPassengerOption");
        PassengerElementView passengerView = new PassengerElementView(getContext());
        // The row itself is not clickable; only its add and remove buttons act.
        passengerView.setClickable(false);
        passengerView.bind(plusOneType, changeCallback);
        return passengerView;
    }

    @NonNull
    private PlusOneType syncPassengerCount(@NonNull PlusOneType passenger, @Nullable List<PlusOneType> currentPassengers) {
        if (!ListUtils.isEmpty(currentPassengers)) {
            for (PlusOneType count : currentPassengers) {
                if (passenger.getId() == count.getId()) {
                    passenger.setCurrentPassengersCount(count.getCurrentPassengersCount());
                    return passenger;
                }
            }
        }
        return passenger;
    }

    private int measureHeight(@NonNull final View view) {
        // Unspecified specs give the view's natural height regardless of the sheet's current size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Implements {@link BottomSheetCallback} method, returns required bottom sheet state to perform close action.
     */
    @Override
    public int getStateToPerformCloseAction() {
        // Closing this sheet always means hiding it.
        return STATE_HIDDEN;
    }
}
