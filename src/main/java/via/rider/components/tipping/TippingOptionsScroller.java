/*
 * Shows a horizontal strip of tip options with an inline editor for a custom amount.
 * setTippingOptions puts the options into a SortedList, and its batched callback adds, rebinds and
 * removes TippingOptionItemView children; updateOptionAt binds each child and its click handler.
 * Tapping a regular option selects it and reports it to the PriceUpdateListener. Tapping the
 * custom option, which counts only in the last slot, runs a chain of animations: it widens the
 * option's spacing, then grows the input layout to full width, and the reverse chain runs once the
 * amount is confirmed or dismissed. selectedPosition, currentOptionSize and the expanded flag on
 * the item views are shared by all these paths, and scrolling stays disabled from the end of the
 * expand chain to the end of the close chain.
 */
package via.rider.components.tipping;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SortedList;

import java.util.List;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.components.CustomHorizontalScrollView;
import via.rider.components.CustomTextView;
import via.rider.components.EditTextWatcher;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.TipOption;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.listeners.ClickListener;
import via.rider.listeners.PriceUpdateListener;
import via.rider.environment.PaymentMethodFilter;
import via.rider.util.AlertDialogs;
import via.rider.util.StringUtils;

public class TippingOptionsScroller extends LinearLayout implements View.OnClickListener {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(TippingOptionsScroller.class);
    /**
     * Spacing animations use the long duration, width changes of the input layout use the medium
     * one, and fades and the expand start delay use the short one.
     */
    private static final Long DURATION_LONG = 400L;
    private static final Long DURATION_MEDIUM = 200L;
    private static final Long DURATION_SHORT = 50L;

    /**
     * Order matters here: ColorStateList picks the first entry whose states match, and the empty
     * state set matches every view, so it has to stay last as the fallback. Pressed or selected
     * options get white text.
     */
    protected static final ColorStateList DEFAULT_TEXT_COLORS = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed and/or selected
                    new int[]{android.R.attr.state_selected},
                    new int[]{}  // default
            },
            new int[]{ // The fixed color values corresponding to above state_lists
                    Color.WHITE,
                    Color.WHITE,
                    ContextCompat.getColor(ViaRiderApplication.getInstance().getApplicationContext(), R.color.tipping_option_default_text_color)
            }
    );

    /**
     * Uses the same state order as DEFAULT_TEXT_COLORS, but pressed and selected options get the
     * shared-taxi accent colour instead of white. Both lists are built when the class loads and
     * read the application instance, so that instance has to exist by then.
     */
    private static final ColorStateList SHARED_TAXI_TEXT_COLORS = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed and/or selected
                    new int[]{android.R.attr.state_selected},
                    new int[]{}  // default
            },
            new int[]{ // The fixed color values corresponding to above state_lists
                    ContextCompat.getColor(ViaRiderApplication.getInstance().getApplicationContext(), R.color.tipping_st_selected_color),
                    ContextCompat.getColor(ViaRiderApplication.getInstance().getApplicationContext(), R.color.tipping_st_selected_color),
                    ContextCompat.getColor(ViaRiderApplication.getInstance().getApplicationContext(), R.color.tipping_option_default_text_color)
            }
    );

    /**
     * Shown and hidden together with the option spinners in setProgressBarVisibility, and starts
     * out gone.
     */
    private View touchCatcher;
    private RideSupplier rideSupplier;
    private CustomHorizontalScrollView scrollView;
    private LinearLayout optionsContainer;
    private RelativeLayout customTipLayout;
    private CustomTextView currencyText;
    private CustomTextView closeCustomTipText;
    private View closeCustomTipButton;
    private View customTipOkButton;
    private CustomTipEditText customTipEditText;
    /**
     * Holds the model; its batched callback mirrors each change into optionsContainer, so child
     * index i is bound to item i.
     */
    private SortedList<TipOption> tippingOptions;
    private int defaultItemMargin;
    private int smallItemMargin;
    /**
     * Index of the selected option, or Integer.MIN_VALUE when nothing is selected; getSelectedTip
     * accepts only values from 0 up.
     */
    private int selectedPosition;
    /**
     * Upper bound in pixels for the size computed by resizeOptions. currentOptionSize holds the
     * size last applied and is also the start and end width of the custom input animations.
     */
    private int maxOptionSize;
    private int currentOptionSize;
    private String currency;
    /**
     * When false, resizeOptions leaves option sizes alone; clearOptions turns it back on.
     */
    private boolean allowDynamicSize;
    private Activity parentActivity;
    private PriceUpdateListener selectionListener;
    private ClickListener customTipListener;

    // Value restored as the selected position when a tip update fails.
    private Integer pendingAmount;
    /**
     * setProgressBarVisibility changes spinners or the touch catcher only while this is true.
     */
    private boolean progressBarEnabled;

    public TippingOptionsScroller(@NonNull Context context) {
        super(context);

        initView(context, null, 0, 0);
    }

    public TippingOptionsScroller(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0, 0);
    }

    public TippingOptionsScroller(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument super constructor exists only from API level 21.
     */
    @TargetApi(21)
    public TippingOptionsScroller(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Buffers SortedList changes and passes them on, merged where possible, when dispatchLastEvent
     * is called; setTippingOptions and clearOptions call it at the end so the views match the
     * model.
     */
    private SortedList.BatchedCallback batchedCallback = new SortedList.BatchedCallback<TipOption>(new SortedList.Callback<TipOption>() {

        @Override
        public void onChanged(int position, int count) {
            LOGGER.debug("Tipping: onChanged(pos: " + position + ", count: " + count + ")");

            // Rebinds each changed index in place; no child views are added or removed here.
            for (int i = position; i < position + count; i++) {
                updateOptionAt(i);
            }
        }

        @Override
        public void onInserted(int position, int count) {
            LOGGER.debug("Tipping: onInserted(pos: " + position + ", count: " + count + ")");

            for (int i = position; i < position + count; i++) {
                // A child is created only when the container has no view at index i yet, so an
                // inserted index that already has a view is just rebound. Each new option has
                // weight 1 and the option dimension as its height.
                if (optionsContainer.getChildCount() <= i) {
                    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            getResources().getDimensionPixelSize(R.dimen.tipping_option_size));
                    layoutParams.weight = 1;

                    TippingOptionItemView item = new TippingOptionItemView(getContext());
                    item.setLayoutParams(layoutParams);
                    optionsContainer.addView(item);
                }

                updateOptionAt(i);
            }
        }

        @Override
        public void onRemoved(int position, int count) {
            LOGGER.debug("Tipping: onRemoved(pos: " + position + ", count: " + count + ")");

            // Following views shift down after each removal
            for (int i = 0; i < count; i++) {
                // The bounds check skips removals past the last child, so a count larger than the
                // container does not throw.
                if (position < optionsContainer.getChildCount()) {
                    optionsContainer.removeViewAt(position);
                }
            }
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            LOGGER.debug("Tipping: onInserted(from: " + fromPosition + ", to: " + toPosition + ")");
            // Both ends are rebound rather than views swapped, since each view shows only what
            // updateOptionAt binds from the current list.
            updateOptionAt(fromPosition);
            updateOptionAt(toPosition);
        }

        @Override
        public int compare(TipOption o1, TipOption o2) {
            return 0;
        }

        @Override
        public boolean areContentsTheSame(TipOption oldItem, TipOption newItem) {
            // Both the content and identity checks use TipOption.equals, so an update with an
            // equal item produces no onChanged.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(TipOption item1, TipOption item2) {
            return item1.equals(item2);
        }
    });

    /**
     * Binds the model item at position to the child view at the same index, and skips positions
     * that either side lacks. Only a custom item in the last slot gets the custom-tip role; a
     * custom item anywhere else is shown and clicked like a regular option.
     */
    private void updateOptionAt(int position) {
        LOGGER.debug("Tipping: update item #" + position);

        if (optionsContainer.getChildCount() > position && getItemsCount() > position) {
            final TippingOptionItemView itemView = getOptionView(position);
            final TipOption item = getTippingOption(position);

            if (item != null && itemView != null) {
                itemView.setPosition(position);
                itemView.setIsCustomTip(item.isCustom() && position == getLastElementPosition());
                itemView.setTag("TippingOptionView" + position);

                // The spacing of an expanded view is owned by the expand and contract animations,
                // so a rebind must not overwrite it. The last option gets no right space; the
                // others get the margin from getSuggestedItemMargin.
                if (!itemView.isViewExpanded()) {
                    itemView.setRightSpaceWidth(position == getLastElementPosition() ? 0 : getSuggestedItemMargin());
                }

                itemView.setOptionBackground(getOptionBackground(rideSupplier));
                itemView.setOptionSelected(position == selectedPosition);

                itemView.setMainText(item.getTitle());

                // A saved custom amount is shown on the option and copied into the input field, so
                // reopening the editor starts from that amount; a null or zero amount leaves the
                // option's label alone.
                if (item.isCustom() && item.getAmount() != null && item.getAmount() > 0 && position == getLastElementPosition()) {
                    itemView.setCustomTip(item.getAmount(), currency);
                    setCustomAmountEditText(item.getAmount());
                }

                if (TextUtils.isEmpty(item.getSubtitle())) {
                    itemView.setSecondaryTippingVisibility(View.GONE);
                } else {
                    itemView.setSecondaryText(item.getSubtitle());
                    itemView.setSecondaryTippingVisibility(View.VISIBLE);
                }

                itemView.setMainTextColor(getTextColors(rideSupplier));
                itemView.setSecondaryTextColor(getTextColors(rideSupplier));

                // The listener captures this position and item, so a rebind after a list change
                // replaces it with one for the new data.
                itemView.setOnClickListener(v -> {
                    if (item.isCustom() && position == getLastElementPosition()) {
                        LOGGER.debug("Tipping: Click on custom tip option");
                        // The back-button label falls back to the custom_tip_back string when the
                        // option has none.
                        closeCustomTipText.setText(TextUtils.isEmpty(item.getBackButtonTitle()) ? getResources().getString(R.string.custom_tip_back) : item.getBackButtonTitle());

                        // Keeps a second tap from restarting the expand animation while the view
                        // is already expanded.
                        if (!itemView.isViewExpanded()) {
                            expandOptionView(itemView);
                        }
                    } else {
                        LOGGER.debug("Tipping: Click on regular tip option");
                        selectedPosition = position;

                        setOptionSelection(position, true);
                        // A regular tap reports the index with a null amount; because the index is
                        // non-null, notifySelection then shows the progress bar if it is enabled.
                        notifySelection(selectedPosition, null, item);
                    }
                });
            }
        }
    }

    /**
     * Shared-taxi rides get SHARED_TAXI_TEXT_COLORS; any other supplier, or null, gets the default
     * list.
     */
    protected ColorStateList getTextColors(@NonNull RideSupplier supplier) {
        return (supplier != null && supplier.equals(RideSupplier.SHARED_TAXI)) ? SHARED_TAXI_TEXT_COLORS : DEFAULT_TEXT_COLORS;
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    /**
     * Inflates the layout into this view and sets the defaults every constructor relies on.
     * batchedCallback is already set when the SortedList is built here, because field initialisers
     * run right after the super constructor call.
     */
    private void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(getContext(), R.layout.tipping_scroller, this);
        rideSupplier = RideSupplier.VIA;
        allowDynamicSize = true;
        pendingAmount = null;
        progressBarEnabled = false;
        defaultItemMargin = context.getResources().getDimensionPixelSize(R.dimen.tipping_item_default_margin);
        smallItemMargin = context.getResources().getDimensionPixelSize(R.dimen.tipping_item_small_margin);
        tippingOptions = new SortedList<>(TipOption.class, batchedCallback);
        // Nothing is selected until a tap, selectPosition or setSelectedPosition.
        selectedPosition = Integer.MIN_VALUE;
        maxOptionSize = ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.tipping_option_size);
        currentOptionSize = maxOptionSize;

        scrollView = findViewById(R.id.hsvTippingScroller);
        scrollView.setSmoothScrollingEnabled(false);
        optionsContainer = findViewById(R.id.llTippingOptions);
        touchCatcher = findViewById(R.id.tippingTouchCatcher);
        touchCatcher.setVisibility(GONE);

        customTipLayout = findViewById(R.id.rlCustomTip);
        customTipOkButton = customTipLayout.findViewById(R.id.customTipOkBtn);
        customTipOkButton.setBackgroundResource(getOkButtonBackground(rideSupplier));
        customTipOkButton.setOnClickListener(this);
        customTipEditText = customTipLayout.findViewById(R.id.etCustomTip);
        customTipEditText.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.tipping_custom_value_underline_color), PorterDuff.Mode.SRC_IN);
        customTipEditText.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Parses the text on every edit and shows the OK button only for a positive
                // amount; "0", "" or text that does not parse hides it.
                final Integer amount = parseAmountCents(editable.toString());
                final boolean keyboardEnabled = amount != null && amount > 0;

                customTipOkButton.setVisibility(keyboardEnabled ? VISIBLE : GONE);
            }
        });
        customTipEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Done on the keyboard confirms the same way the OK button does. Returning true
            // consumes every editor action, not just Done, so the keyboard's default handling
            // never runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                finishCustomTip(true);
            }
            return true;
        });
        currencyText = customTipLayout.findViewById(R.id.tvCustomTipCurrency);
        closeCustomTipButton = customTipLayout.findViewById(R.id.llCloseCustomTipBtn);
        closeCustomTipButton.setOnClickListener(this);
        closeCustomTipText = (CustomTextView) customTipLayout.findViewById(R.id.tvCloseCustomTipBtnText);
    }

    /**
     * The supplier picks the drawable, with the same null fallback as getTextColors.
     */
    protected @DrawableRes
    int getOptionBackground(@NonNull RideSupplier supplier) {
        return (supplier != null && supplier.equals(RideSupplier.SHARED_TAXI)) ? R.drawable.tipping_option_st_bg : R.drawable.tipping_option_bg;
    }

    protected @DrawableRes
    int getOkButtonBackground(@NonNull RideSupplier supplier) {
        return (supplier != null && supplier.equals(RideSupplier.SHARED_TAXI)) ? R.drawable.custom_st_tip_ok_btn : R.drawable.custom_tip_ok_btn;
    }

    /**
     * Confirming with save false skips the large-amount check in confirmCustomTip and closes the
     * editor without applying the input.
     */
    private void finishCustomTip(boolean save) {
        confirmCustomTip(save, null);
    }

    /**
     * A false result, which comes from answering No to the large-tip warning, leaves the editor
     * open; the callback hears the result either way.
     */
    private void onCustomTipResult(boolean result, boolean save, ActionCallback<Boolean> callback) {
        if (result) {
            setAndCloseCustomTip(save);
        }

        if (callback != null) {
            callback.call(result);
        }
    }

    private int getSuggestedItemMargin() {
        // More than four options use the small margin: five options get smallItemMargin, four get
        // defaultItemMargin.
        return getItemsCount() > 4 ? smallItemMargin : defaultItemMargin;
    }

    /**
     * Fills each null or empty field of the incoming option from the existing custom option and
     * returns the same incoming object, changed in place. Fields the incoming option already has
     * win, so an amount set locally through the editor survives a refresh that carries no amount.
     */
    private TipOption mergeTippingOption(@NonNull final TipOption from, @NonNull final TipOption to) {
        if (to.getAmount() == null) {
            to.setAmount(from.getAmount());
        }

        if (TextUtils.isEmpty(to.getSubtext())) {
            to.setSubtext(from.getSubtext());
        }

        if (TextUtils.isEmpty(to.getTitle())) {
            to.setTitle(from.getTitle());
        }

        if (TextUtils.isEmpty(to.getSubtitle())) {
            to.setSubtitle(from.getSubtitle());
        }

        if (TextUtils.isEmpty(to.getBackButtonTitle())) {
            to.setBackButtonTitle(from.getBackButtonTitle());
        }

        return to;
    }

    void setProgressBarVisibility(int visibility) {
        LOGGER.debug("Tipping: setProgressBarVisibility: " + visibility);

        // Only the selected option gets the requested visibility and every other spinner is
        // hidden; the touch catcher follows the requested visibility.
        if (progressBarEnabled) {
            if (optionsContainer != null && optionsContainer.getChildCount() > 0) {
                for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                    final TippingOptionItemView item = getOptionView(i);
                    item.setProgressBarVisibility(item.isOptionSelected() ? visibility : GONE);
                    touchCatcher.setVisibility(visibility);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resizing after super.onMeasure means getMeasuredWidth is available while the view is not
        // laid out yet and getWidth is still 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        resizeOptions();
    }

    @Nullable
    public Integer getCustomTipCents() {
        final TippingOptionItemView tipView = getCustomTipView();

        // The custom amount counts only while the custom option is the selected one; otherwise
        // this returns null even if an amount was typed.
        return (tipView == null || !tipView.isOptionSelected()) ? null : tipView.getCustomTipValue();
    }

    @Nullable
    public TippingOptionItemView getCustomTipView() {
        // Returns the first child flagged as a custom tip; updateOptionAt sets that flag only for
        // the last position.
        if (optionsContainer.getChildCount() > 0) {
            for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                TippingOptionItemView currentItem = getOptionView(i);
                if (currentItem.isCustomTip()) {
                    return currentItem;
                }
            }
        }

        return null;
    }

    @Nullable
    public TippingOptionItemView getExpandedView() {
        final TippingOptionItemView customTipView = getCustomTipView();

        return (customTipView == null || !customTipView.isViewExpanded()) ? null : customTipView;
    }

    public int getItemsCount() {
        return (tippingOptions == null) ? 0 : tippingOptions.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Nullable
    public TipOption getSelectedTip() {
        // The lower bound rejects the Integer.MIN_VALUE "no selection" value as well as any other
        // negative index.
        if (selectedPosition >= 0 && tippingOptions != null && tippingOptions.size() > selectedPosition) {
            return tippingOptions.get(selectedPosition);
        }

        return null;
    }

    @Nullable
    public String getSelectedTippingText() {
        return (getSelectedTip() == null) ? null : getSelectedTip().getTitle();
    }

    @Override
    public void onClick(View v) {
        // Closing discards the input; OK goes through confirmCustomTip, which may ask before
        // accepting a large amount.
        switch (v.getId()) {
            case R.id.llCloseCustomTipBtn:
                finishCustomTip(false);
                break;
            case R.id.customTipOkBtn:
                finishCustomTip(true);
                break;
        }
    }

    public void setAllowDynamicOptionsSize(boolean allowDynamicSize) {
        this.allowDynamicSize = allowDynamicSize;
    }

    public void setCustomTipAnimationListener(ClickListener customTipListener) {
        this.customTipListener = customTipListener;
    }

    /**
     * Takes effect right away, but resizeOptions changes sizes only for four or fewer options with
     * dynamic sizing on.
     */
    public void setMaxTippingOptionSize(@IntRange(from = 0) int maxSize) {
        this.maxOptionSize = maxSize;
        resizeOptions();
    }

    public void setProgressBarEnabled(boolean enabled) {
        this.progressBarEnabled = enabled;
    }

    /**
     * Only the OK button is restyled here; option backgrounds and text colours pick up the new
     * supplier the next time updateOptionAt binds them.
     */
    public void setRideSupplier(@NonNull RideSupplier rideSupplier) {
        LOGGER.debug("Tipping: Set ride supplier = " + rideSupplier);

        this.rideSupplier = rideSupplier;
        customTipOkButton.setBackgroundResource(getOkButtonBackground(rideSupplier));
    }

    public void setSelectedPosition(int position) {
        selectPosition(position, true);
    }

    /**
     * Shown in the custom input and passed, with each custom amount, to the option view and the
     * large-tip warning.
     */
    public void setTippingCurrency(@NonNull String currency) {
        LOGGER.debug("Tipping: set currency: " + currency);

        currencyText.setText(currency);
        this.currency = currency;
    }

    /**
     * Captures the existing custom option before any change so its local values can be merged into
     * the incoming one. A null or empty list clears everything, and an empty model takes the list
     * whole. Otherwise overlapping indexes are updated in place, extra items are appended and
     * surplus items are dropped; for example, three shown and two given updates indexes 0 and 1,
     * then removes index 2.
     */
    public void setTippingOptions(@Nullable List<TipOption> items) {
        LOGGER.debug("Tipping: Set tipping options");

        final TipOption customTipOption = getCustomTippingObject();

        if (items == null || items.isEmpty()) {
            tippingOptions.clear();
        } else {
            if (tippingOptions.size() <= 0) {
                tippingOptions.addAll(items);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    TipOption item;

                    if (tippingOptions.size() > i) {
                        item = items.get(i);

                        // A merge happens only when both the old and new lists hold a custom
                        // option; the old one is the last custom item found.
                        if (customTipOption != null && item.isCustom()) {
                            mergeTippingOption(customTipOption, item);
                        }

                        tippingOptions.updateItemAt(i, item);
                    } else {
                        tippingOptions.add(items.get(i));
                    }
                }

                if (tippingOptions.size() > items.size()) {
                    // Remove from the end so the remaining indexes stay valid
                    for (int j = tippingOptions.size() - 1; j >= items.size(); j--) {
                        tippingOptions.removeItemAt(j);
                    }
                }
            }
        }

        // Flushes buffered SortedList events so the child views are updated before this method
        // returns.
        batchedCallback.dispatchLastEvent();
        PaymentMethodFilter.getInstance().echoInt(tippingOptions.size());
    }

    public void setTippingSelectionListener(@Nullable PriceUpdateListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setTippingSpaceDefaultSize(int size) {
        this.defaultItemMargin = size;
    }

    /**
     * Sets equal left and right spacing from the animator's current value, or 0 when the animator
     * is null, which closeCustomTip uses for an instant reset. The scroll to the right end is
     * posted so it runs after the layout requested just above.
     */
    private void applySpacingAnimation(@Nullable final TippingOptionItemView item, @Nullable final ValueAnimator animation) {
        if (item != null) {
            item.setLeftSpaceWidth(animation == null ? 0 : (int) animation.getAnimatedValue());
            item.setRightSpaceWidth(animation == null ? 0 : (int) animation.getAnimatedValue());

            optionsContainer.requestLayout();
            optionsContainer.post(() -> scrollView.fullScroll(View.FOCUS_RIGHT));
        }
    }

    TippingOptionItemView getOptionView(int position) {
        return (TippingOptionItemView) optionsContainer.getChildAt(position);
    }

    private void contractExpandedView(@NonNull final TippingOptionItemView tippingView) {
        // Runs the expand spacing in reverse, from half the width the option leaves unused down to
        // 0; with a width of 1000 and an option of 230 it starts at 385 per side.
        ValueAnimator animation = ValueAnimator.ofInt((getWidth() - currentOptionSize) / 2, 0).setDuration(DURATION_LONG);

        animation.addUpdateListener(animator ->
                applySpacingAnimation(tippingView, animator)
        );

        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollView.setScrollEnabled(true);
                tippingView.setViewExpanded(false);
                refreshCustomTip();
            }
        });

        animation.start();
    }

    /**
     * Resets the selection, model, child views, input field, pending value and dynamic sizing. The
     * child views are also removed directly after the batched removal is dispatched.
     */
    public void clearOptions() {
        LOGGER.debug("Tipping: Clear options");

        selectedPosition = Integer.MIN_VALUE;
        tippingOptions.clear();
        batchedCallback.dispatchLastEvent();
        optionsContainer.removeAllViews();
        customTipEditText.getText().clear();
        customTipLayout.setVisibility(GONE);
        setProgressBarVisibility(GONE);
        pendingAmount = null;
        allowDynamicSize = true;
    }

    public void clearSelectedValue() {
        LOGGER.debug("Tipping: Clear selected value");

        // Passing false for the current index, while every other index also gets false, leaves all
        // options unselected.
        setOptionSelection(selectedPosition, false);
        selectedPosition = Integer.MIN_VALUE;
    }

    /**
     * Closes the editor at once, with no animation and without applying the input. It resets the
     * width to the option size, re-enables scrolling, zeroes the spacing and clears the expanded
     * flag.
     */
    public void closeCustomTip() {
        customTipLayout.getLayoutParams().width = currentOptionSize;
        customTipLayout.requestLayout();
        customTipLayout.setVisibility(GONE);
        scrollView.setScrollEnabled(true);

        TippingOptionItemView expandedView = getExpandedView();
        if (expandedView != null) {
            applySpacingAnimation(expandedView, null);
            expandedView.setViewExpanded(false);
        }
        refreshCustomTip();
    }

    public void refresh() {
        resizeOptions();
    }

    private void resizeOptions() {
        // With four or fewer options and dynamic sizing on, splits the width left after spacing
        // equally, capped at maxOptionSize. For example, width 1000, right space 20 and four
        // options give 1000 - 80 = 920, then 920 / 4 = 230, so each option is min(230, max). The
        // first child's right space is used for every option.
        if (getItemsCount() <= 4 && allowDynamicSize && optionsContainer.getChildCount() > 0) {
            int totalOptionSpacing = getOptionView(0).getRightSpace() * getItemsCount();
            int availableOptionSize = ((getWidth() > 0) ? getWidth() : getMeasuredWidth()) - totalOptionSpacing;
            int calculatedOptionSize = availableOptionSize / getItemsCount();

            // A zero or negative result, such as before the view has any width, leaves the sizes
            // unchanged.
            if (calculatedOptionSize > 0) {
                currentOptionSize = Math.min(calculatedOptionSize, maxOptionSize);
                for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                    getOptionView(i).setSize(currentOptionSize);
                }
            }
        }
    }

    /**
     * Highlights and stores the position; with setResult it also reports the option's index and
     * amount, which shows the progress bar if it is enabled.
     */
    public void selectPosition(int position, boolean setResult) {
        LOGGER.debug("Tipping: Set selected position to " + position);

        setOptionSelection(position, true);
        selectedPosition = position;

        if (setResult) {
            final TipOption item = getTippingOption(position);
            if (item != null) {
                notifySelection(position, item.getAmount(), item);
            }
        }
    }

    private void setOptionSelection(int position, boolean selected) {
        LOGGER.debug("Tipping: selection change. pos: " + position + ", selected: " + selected);

        if (optionsContainer != null && optionsContainer.getChildCount() > 0) {
            // Every child is visited, so selecting one deselects all the others, and an index with
            // no child deselects all.
            for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                final TippingOptionItemView option = getOptionView(i);

                if (i == position) {
                    option.setOptionSelected(selected);
                } else {
                    option.setOptionSelected(false);
                }
            }
        }
    }

    @Nullable
    private TipOption getTippingOption(int position) {
        return (tippingOptions == null) ? null : tippingOptions.get(position);
    }

    /**
     * Searches from the end, so with several custom options the last one is returned.
     */
    @Nullable
    private TipOption getCustomTippingObject() {
        if (tippingOptions != null && tippingOptions.size() > 0) {
            for (int i = tippingOptions.size() - 1; i >= 0; i--) {
                if (tippingOptions.get(i).isCustom()) {
                    return tippingOptions.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Resets the input field to the stored custom amount, or leaves it empty, and then signals the
     * listener through onPrimaryClick.
     */
    private void refreshCustomTip() {
        final TipOption customTipOption = getCustomTippingObject();

        if (customTipOption != null) {
            setCustomAmountEditText(customTipOption.getAmount());
        }

        if (customTipListener != null) {
            customTipListener.onPrimaryClick();
        }
    }

    private void setCustomAmountEditText(@Nullable Integer amount) {
        // Amounts are in cents, so 1250 is passed to formatDecimal as 12.5; a null or non-positive
        // amount clears the field.
        customTipEditText.setText((amount == null || amount <= 0) ? "" : StringUtils.formatDecimal(amount / 100f));
    }

    /**
     * When saving with input, stores the parsed cents on both the expanded view and the custom
     * model option, so later rebinds and merges keep them. The close animation is scheduled after
     * the medium delay, following the keyboard hide request. Nothing happens when no view is
     * expanded.
     */
    private void setAndCloseCustomTip(boolean setTipValue) {
        final TippingOptionItemView expandedView = getExpandedView();
        final String input = customTipEditText.getText().toString();

        KeyboardUtils.hideKeyboard(getContext(), customTipEditText);

        if (expandedView != null) {
            if (setTipValue && !TextUtils.isEmpty(input)) {
                expandedView.setCustomTip(parseAmountCents(input), currency);

                final TipOption customTipOption = getCustomTippingObject();
                if (customTipOption != null) {
                    customTipOption.setAmount(parseAmountCents(input));
                    customTipOption.setSubtitle(expandedView.getSecondaryText());
                }
            }

            expandedView.setSecondaryTippingVisibility(TextUtils.isEmpty(expandedView.getSecondaryText()) ? GONE : VISIBLE);
            ActivityUtil.scheduleOnMainThread(() -> hideCustomTipLayout(expandedView), DURATION_MEDIUM);

            if (setTipValue) {
                // applyCustomAmount runs right away, before the delayed close animation starts.
                applyCustomAmount(expandedView, input);
            }
        }
    }

    private int getLastElementPosition() {
        return getItemsCount() - 1;
    }

    /**
     * Flags the view as expanded first, so a rebind during the animation leaves its spacing alone.
     * It then grows both side spaces to half the width the option leaves unused, which centres it;
     * width 1000 and option 230 end at 385 per side. When done, it locks scrolling and opens the
     * input layout.
     */
    private void expandOptionView(@NonNull final TippingOptionItemView tippingView) {
        tippingView.setViewExpanded(true);

        ValueAnimator animation = ValueAnimator.ofInt(0, (getWidth() - currentOptionSize) / 2).setDuration(DURATION_LONG);

        animation.addUpdateListener(animator ->
                applySpacingAnimation(tippingView, animator)
        );

        animation.setStartDelay(DURATION_SHORT);

        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollView.setScrollEnabled(false);
                showCustomTipInput(tippingView);
            }
        });

        animation.start();
    }

    public boolean isCustomTipVisible() {
        return customTipLayout.getVisibility() == VISIBLE;
    }

    /**
     * Fades the input layout in while widening it from the option size to the full width, both at
     * once. The layout becomes visible when the animation starts. At the end the field takes focus
     * with the cursor at the end, the keyboard is forced open after the medium delay, and the
     * listener gets onSecondaryClick.
     */
    private void showCustomTipInput(@NonNull TippingOptionItemView tippingView) {
        AnimatorSet animation = new AnimatorSet();

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(customTipLayout, View.ALPHA, AppConstants.minZoom, AppConstants.defaultZoom)
                .setDuration(DURATION_SHORT);

        ValueAnimator horizontalSize = ValueAnimator
                .ofInt(currentOptionSize, getWidth())
                .setDuration(DURATION_MEDIUM);

        horizontalSize.addUpdateListener(valueAnimator -> {
            customTipLayout.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
            customTipLayout.requestLayout();
        });

        animation.playTogether(fadeIn, horizontalSize);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                customTipEditText.requestFocus();
                customTipEditText.setSelection(customTipEditText.length());
                ActivityUtil.scheduleOnMainThread(() -> KeyboardUtils.forceShowKeyboard(customTipEditText, getContext()), DURATION_MEDIUM);

                if (customTipListener != null) {
                    customTipListener.onSecondaryClick();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                customTipLayout.setVisibility(VISIBLE);
            }
        });

        animation.start();
    }

    /**
     * Accepts a comma or a point as decimal separator and rounds to whole cents: "12,345" becomes
     * 12.345, then 1234.5, rounded to 1235. Text that is not a number returns null instead of
     * throwing.
     */
    @Nullable
    private Integer parseAmountCents(@NonNull String amount) {
        try {
            return Double.valueOf(Math.round(Double.parseDouble(amount.replace(",", ".")) * 100)).intValue();
        } catch (NumberFormatException | NullPointerException e) {
            LOGGER.debug("Tipping: Unable to convert value = " + amount + " to int value");
            return null;
        }
    }

    /**
     * Shrinks the input from full width back to the option size over the medium duration. The
     * short fade starts at 200 - 50 = 150 ms, so both end together. At the end the layout is
     * hidden and contractExpandedView undoes the spacing.
     */
    private void hideCustomTipLayout(@NonNull final TippingOptionItemView tippingView) {
        AnimatorSet animation = new AnimatorSet();

        Animator fadeIn = ObjectAnimator.ofFloat(customTipLayout, View.ALPHA, AppConstants.defaultZoom, AppConstants.minZoom)
                .setDuration(DURATION_SHORT);
        fadeIn.setStartDelay(DURATION_MEDIUM - DURATION_SHORT);

        ValueAnimator horizontalSize = ValueAnimator
                .ofInt(getWidth(), currentOptionSize)
                .setDuration(DURATION_MEDIUM);

        horizontalSize.addUpdateListener(valueAnimator -> {
            customTipLayout.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
            customTipLayout.requestLayout();
        });

        animation.playTogether(fadeIn, horizontalSize);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                customTipLayout.setVisibility(GONE);
                contractExpandedView(tippingView);
            }
        });

        animation.start();
    }

    private String getStringById(@StringRes int id) {
        return getResources().getString(id);
    }

    /**
     * Accepts straight away when there is no activity to show a dialog in, when saving is not
     * wanted, or when the input is empty, unparseable or at most 1000 cents. Larger amounts ask
     * first: "12,5" parses to 1250, which is above 1000, so the Yes/No warning appears. Yes
     * accepts the same way as the direct path, while No reports false and reopens the keyboard.
     */
    private void confirmCustomTip(boolean save, ActionCallback<Boolean> resultCallback) {
        final String inputString = customTipEditText.getText().toString();

        if (parentActivity == null || !save || TextUtils.isEmpty(inputString) || parseAmountCents(inputString) == null || parseAmountCents(inputString) <= 1000) {
            onCustomTipResult(true, save, resultCallback);
        } else {
            KeyboardUtils.hideKeyboard(parentActivity, customTipEditText);
            AlertDialogs.showAlertWithButtons(parentActivity,
                    getResources().getString(R.string.custom_tip_warning, currency, inputString),
                    getStringById(R.string.yes), (dialogInterface, buttonId) -> {
                        onCustomTipResult(true, save, resultCallback);
                    },
                    getStringById(R.string.no), (dialogInterface, buttonId) -> {
                        onCustomTipResult(false, save, resultCallback);
                        KeyboardUtils.showKeyboard(parentActivity);
                    }, false);
        }
    }

    /**
     * Unparseable input changes nothing. Otherwise the custom option becomes selected, and only
     * when a selection listener is set is the amount written to the model option and reported,
     * with a null index and the amount in cents.
     */
    private void applyCustomAmount(@NonNull final TippingOptionItemView tippingView, @NonNull final String inputString) {
        Integer customAmount = parseAmountCents(inputString);

        if (customAmount != null) {
            selectedPosition = tippingView.getPosition();
            setOptionSelection(tippingView.getPosition(), true);

            if (selectionListener != null) {
                final TipOption item = getTippingOption(tippingView.getPosition());

                if (item != null) {
                    item.setAmount(customAmount);
                    notifySelection(null, customAmount, item);
                }
            }
        }
    }

    /**
     * Confirms with saving on; the callback gets true on the accepting paths and false when the
     * user declines the warning.
     */
    public void confirmCustomTipWithCallback(ActionCallback<Boolean> resultCallback) {
        confirmCustomTip(true, resultCallback);
    }

    /**
     * Hides the progress bar in every case; a null amount keeps the value stored before.
     */
    public void setPendingAmount(@Nullable Integer amount) {
        setProgressBarVisibility(View.GONE);

        if (amount != null) {
            this.pendingAmount = amount;
        }
    }

    /**
     * Hides the progress bar and restores the stored pending value as the selection, or clears the
     * selection when there is none; false is then passed to setOptionSelection, which deselects
     * every option. The listener then gets a null index and amount, so no progress bar is shown
     * for this report.
     */
    public void onCustomTipError(@NonNull APIError apiError) {
        setProgressBarVisibility(GONE);

        selectedPosition = (pendingAmount == null) ? Integer.MIN_VALUE : pendingAmount;
        setOptionSelection(pendingAmount == null ? 0 : pendingAmount, pendingAmount != null);

        notifySelection(null, null, getSelectedTip());
    }

    /**
     * The progress bar appears only for reports that carry an index or an amount; without a
     * listener nothing is shown or reported.
     */
    private void notifySelection(@Nullable Integer index, @Nullable Integer amount, @Nullable TipOption option) {
        if (selectionListener != null) {
            if (index != null || amount != null) {
                setProgressBarVisibility(View.VISIBLE);
            }

            selectionListener.onPriceUpdated(index, amount, option);
        }
    }
}
