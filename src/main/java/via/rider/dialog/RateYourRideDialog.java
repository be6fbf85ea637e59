/*
 * Shows a full-screen post-ride dialog that collects a star rating, optional labels, a free-text
 * comment and an optional tip, then passes them all to a FilterListener. Its content comes from a
 * FeedbackTippingResponse: titles, per-star prompts and labels, tip options, and a ride supplier
 * that switches colors and drawables for shared-taxi rides. On the first screen the rider picks
 * stars in a rating bar, which slides in a second screen with its own rating bar, label chips and
 * a tell-more link that cross-fades into a comment editor. Submission runs from confirmAndSubmit
 * through submitFeedback to submitRating. submitRating locks the submit button and shows a
 * progress overlay, and resetSubmitState clears both.
 */
package via.rider.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.adapters.RateLabelAdapter;
import via.rider.components.CustomButton;
import via.rider.components.CustomRatingBar;
import via.rider.components.CustomTextView;
import via.rider.components.FeedbackEditText;
import via.rider.components.tipping.TippingView;
import via.rider.frontend.assignment.FeedbackButton;
import via.rider.frontend.assignment.FeedbackStarDetails;
import via.rider.frontend.assignment.RateLabel;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.TipOption;
import via.rider.frontend.response.FeedbackTippingResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.TippingOptOutRepository;
import via.rider.listeners.FilterListener;
import via.rider.listeners.PriceUpdateListener;
import via.rider.util.AlertDialogs;
import via.rider.util.CurrencyUtil;
import via.rider.util.KeyboardVisibilityUtils;

import static via.rider.AppConstants.defaultZoom;
import static via.rider.AppConstants.minZoom;

/**
 * Acts as the click listener only for the tell-more link, the skip text and the back icon. The
 * submit, skip-feedback and progress views get their own lambdas in onCreate.
 */
public class RateYourRideDialog extends BaseDialog implements View.OnClickListener {
    /**
     * FIRST is the header-and-stars page. SECOND is the sliding page with labels and the comment;
     * applyScreen switches to it.
     */
    private enum ScreenState {FIRST, SECOND}

    /**
     * Holds the rider's comment. Its text is read at submit time and when the editor is closed,
     * and an empty value is sent as an empty string, not null.
     */
    protected FeedbackEditText comments;

    private static final ViaLogger logger = ViaLogger.getLogger(RateYourRideDialog.class);

    private CustomRatingBar rideRatingBar;
    private ImageView backIcon;
    private FilterListener listener;
    private CustomTextView rideTitle;
    private CustomTextView rideSubTitle;
    private CustomRatingBar secondRatingBar;
    private TextView skipButton;
    private CustomButton submitButton;
    private CustomButton skipFeedbackButton;
    /**
     * Set only through setRideId. If that is never called, String.valueOf in the analytics maps
     * records the text "null" for ride_id.
     */
    private Long rideId;
    private CustomTextView rideBody;
    private FrameLayout progressContainer;
    private CustomTextView tellMore;
    private CustomTextView tellMoreHeader;
    private CustomTextView secondHeader;
    private LinearLayout firstView;
    private RelativeLayout secondView;
    private ImageView rateImage;
    private RateLabelAdapter labelsAdapter;
    private RecyclerView labelsList;
    /**
     * Server payload behind every title, prompt, label list and tip option. Any of its nested
     * parts may be null, and each reader checks before use.
     */
    private FeedbackTippingResponse feedbackParams;
    /**
     * Exposed through a getter and setter only. toggleFeedbackInput does not write it.
     */
    private boolean feedbackInputShown;
    /**
     * Last comment text captured when the back icon closes the editor. It is used to restore the
     * tell-more link text.
     */
    private String comment;
    private TippingView tippingView;
    private View tippingSeparator;
    private NestedScrollView scrollContent;
    private View topGradient;
    /**
     * Natural width of the second rating bar, taken in setupViews. toggleFeedbackInput uses it to
     * work out how far to shift the bar horizontally.
     */
    private int ratingBarWidth;
    /**
     * Screen width in pixels, used as the slide distance between screens. onCreate sets the window
     * to MATCH_PARENT, so this distance spans the dialog.
     */
    private int mDialogWidth;

    /**
     * Only stores its arguments; views are looked up in onCreate. feedbackParamsResponse and
     * listener may be null, and every reader guards for that.
     */
    public RateYourRideDialog(Activity activity, FeedbackTippingResponse feedbackParamsResponse,
                              FilterListener listener) {
        // Uses the floating custom dialog theme; the window is later stretched to full screen.
        super(activity, R.style.CustomDialogThemeFloating);
        this.listener = listener;
        feedbackParams = feedbackParamsResponse;
    }

    /**
     * Wires the second screen: the label chips list, its header, the comment box, the second
     * rating bar and the tell-more link. Must run after setContentView, because every lookup here
     * is findViewById.
     */
    private void setupViews() {
        // The adapter receives the supplier so the chips can follow the same shared-taxi or
        // default styling as the rest of the dialog.
        labelsAdapter = new RateLabelAdapter(getRideSupplier());
        labelsList = findViewById(R.id.rvRateLabels);
        labelsList.setLayoutManager(createLabelsLayoutManager());
        labelsList.setAdapter(labelsAdapter);

        secondView = findViewById(R.id.llRateRideSecondView);
        secondHeader = findViewById(R.id.tvSecondRateScreenHeader);
        secondHeader.setTextColor(ContextCompat.getColor(mActivity, getRateTitleColor(getRideSupplier())));
        comments = findViewById(R.id.ride_comments);

        secondRatingBar = findViewById(R.id.ride_rating_second_screen);
        secondRatingBar.setRideSupplier(getRideSupplier());
        // Measuring with a 0 spec (MeasureSpec.UNSPECIFIED) gives the bar's natural width before
        // layout. The slide math in toggleFeedbackInput depends on this width.
        secondRatingBar.measure(0, 0);
        ratingBarWidth=   secondRatingBar.getMeasuredWidth();
        mDialogWidth = mActivity.getResources().getDisplayMetrics().widthPixels;

        tellMoreHeader = findViewById(R.id.tvTellMoreHeader);
        tellMoreHeader.setTextColor(ContextCompat.getColor(mActivity, getRateTitleColor(getRideSupplier())));

        tellMore = findViewById(R.id.tvRateTellMore);
        // ORs in the underline flag so the existing paint flags are kept.
        tellMore.setPaintFlags(tellMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tellMore.setOnClickListener(this);
        // When the rider changes stars on the second screen, the labels list is shown for any
        // rating above zero and fades in. The chips and texts are then refreshed from that star's
        // details.
        secondRatingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(final int rate) {
                labelsList.setVisibility(rate > 0 ? View.VISIBLE : View.GONE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(labelsList, "alpha", minZoom, defaultZoom);
                // reverse() on an unstarted animator starts it from its end value; the start()
                // call that follows plays the alpha change from minZoom to defaultZoom.
                animator.reverse();
                animator.setDuration(400);
                animator.start();
                final FeedbackStarDetails details = getStarDetails(rate);
                // Null when the rating is 0 or has no matching entry in the star-details list, so
                // the previous texts stay in place.
                if (details != null) {
                    labelsAdapter.setItems(details.getLabels());
                    //set the same comment or the prompt (label when clicked)
                    tellMore.setText(TextUtils.isEmpty(comments.getText().toString()) ? details.getFreeTextPrompt() : comments.getText().toString());
                    comments.setHint(details.getFreeTextPlaceholder());
                    tellMoreHeader.setText(details.getFreeTextTitle());
                    secondHeader.setText(details.getTitle());

                }
            }
        });
    }

    /**
     * Reads the stored opt-out flag through a fresh repository on each call. No value is cached in
     * the dialog.
     */
    private boolean isTippingOptedOut() {

        TippingOptOutRepository tippingOptOutRepository = new TippingOptOutRepository(getContext());
        return tippingOptOutRepository.isTippingOptedOut();

    }


    /**
     * Snaps both screens and both rating bars to the second-screen state. This is the end state of
     * animateToSecondScreen, whether its animation ends or is cancelled.
     */
    private void showSecondScreenLayout() {
        secondView.setX(0);
        // Parks the first view one screen width to the left, off-screen, mirroring where the slide
        // animation leaves it.
        firstView.setX(-mDialogWidth);

        secondView.setVisibility(View.VISIBLE);
        firstView.setVisibility(View.INVISIBLE);

        // The first bar is the one that slid down during the transition. It is hidden and the
        // second bar, already set to the same rate by applyScreen, takes its place.
        rideRatingBar.setVisibility(View.INVISIBLE);
        secondRatingBar.setVisibility(View.VISIBLE);

    }

    /**
     * Slides the first screen out to the left while the second slides in from the right, each by
     * mDialogWidth pixels. The first rating bar moves vertically to where the second bar sits, and
     * all three run together for 300 ms.
     */
    private void animateToSecondScreen() {
        //maneuver the interaction between first and second views

        ObjectAnimator exitingAnimation = ObjectAnimator.ofFloat(firstView, "x", 0,
                -mDialogWidth);
        ObjectAnimator enteredAnimation = ObjectAnimator.ofFloat(secondView, "x", mDialogWidth,
                0);

        // Both values are read before any animation starts, so the bar moves from its current
        // vertical position to the second bar's laid-out position.
        float ratingBarFirstX = rideRatingBar.getY();
        float ratingBarDestinationY = secondRatingBar.getY();

        ObjectAnimator ratingBarAnimation = ObjectAnimator.ofFloat(rideRatingBar, "y", ratingBarFirstX
                , ratingBarDestinationY);

        // The listener is on the rating bar animator. Since all three play together, its start and
        // end stand for the whole transition.
        ratingBarAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The second view is placed off-screen to the right and made visible before it
                // slides, so it does not flash at x = 0 first.
                secondView.setX(mDialogWidth);
                secondView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showSecondScreenLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showSecondScreenLayout();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(exitingAnimation, enteredAnimation, ratingBarAnimation);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Collects the rating, comment, labels and tip state, then either advances to the second
     * screen or submits. On the first screen, no rating submits at once with a null rating, and
     * any rating moves to the second screen. On the second screen, the second bar's rating is
     * submitted.
     */
    private void submitFeedback() {

        TippingOptOutRepository tippingOptOutRepository = new TippingOptOutRepository(getContext());
        // Stays null unless the opt-out choice is recorded below, and null is passed through to
        // the listener unchanged.
        Boolean isTippingOptedOut = null;

        // The view's opt-out choice is saved only when the tipping view allows opting out and the
        // repository is not already opted out. An already opted-out rider is never switched back
        // by this path.
        if (tippingView.canOptOut() && !tippingOptOutRepository.isTippingOptedOut()) {
            isTippingOptedOut = tippingView.isOptedOut();
            tippingOptOutRepository.setTippingOptOut(isTippingOptedOut);
        }

        Integer rating = getRatingOrNull(rideRatingBar);
        String comment = comments.getText().toString();// could be empty string

        List<RateLabel> labels = null;
        if (labelsAdapter != null) {
            labels = labelsAdapter.getSelectedLabels();
        }
        // A negative position means no tip is selected and is sent as null. For example, -1
        // becomes null, while 2 stays 2.
        Integer selectedItemPosition = tippingView.getSelectedItemPosition() >= 0 ? tippingView.getSelectedItemPosition() : null;
        String selectedTippingText = tippingView.getSelectedTippingText();
        Integer customTipAmountFromEditText = tippingView.getCustomTipCents();
        // Passed to the listener as the currencyCode argument. getCurrencyCode supplies a separate
        // currency value alongside it.
        String currencyCode = tippingView.getTipAmount();

        // Visibility tells which screen is active: applyScreen and showSecondScreenLayout always
        // make exactly one of the two views visible.
        if (firstView.getVisibility() == View.VISIBLE) {
            if (rating == null) {
                submitRating(rating, comment, labels, selectedItemPosition, customTipAmountFromEditText,
                        selectedTippingText, currencyCode, isTippingOptedOut);
            } else {
                applyScreen(ScreenState.SECOND);
            }

        } else {
            // Replaces the first bar's rating, because the rider may have changed stars on the
            // second screen.
            rating = getRatingOrNull(secondRatingBar);
            submitRating(rating, comment, labels, selectedItemPosition,
                    customTipAmountFromEditText, selectedTippingText, currencyCode, isTippingOptedOut);
        }
    }

    /**
     * For window-state changes, builds one spoken message from the visible header texts and the
     * two action labels, and adds it to the event. For a title "A", an empty subtitle, a body "B"
     * and a delimiter D, the text is A D B D Submit D Close D.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String message = "";
            String delimiter = mActivity.getResources().getString(R.string.talkback_divider);
            // Empty header texts are skipped entirely, so no lone delimiter is added for them.
            if (!TextUtils.isEmpty(rideTitle.getText())) {
                message = message + rideTitle.getText();
                message = message + delimiter;
            }

            if (!TextUtils.isEmpty(rideSubTitle.getText())) {
                message = message + rideSubTitle.getText();
                message = message + delimiter;
            }

            if (!TextUtils.isEmpty(rideBody.getText())) {
                message = message + rideBody.getText();
                message = message + delimiter;
            }

            message = message + mActivity.getResources().getString(R.string.submit);
            message = message + delimiter;
            message = message + mActivity.getResources().getString(R.string.button_close);
            message = message + delimiter;

            event.getText().add(message);
            // Returning true marks the event as populated, so the default pass over child views is
            // skipped.
            return true;
        } else {
            return super.dispatchPopulateAccessibilityEvent(event);
        }
    }

    /**
     * Back never dismisses the dialog directly; super is not called. Instead it asks for
     * confirmation, and the yes choice finishes the whole hosting activity.
     */
    @Override
    public void onBackPressed() {
        if (mActivity != null) {
            AlertDialogs.showAlertWithButtons(mActivity,
                    mActivity.getString(R.string.wish_to_exit_review),
                    mActivity.getString(R.string.yes),
                    (dialog, which) -> mActivity.finish(),
                    mActivity.getString(R.string.no),
                    null,
                    true);
        }
    }

    /**
     * Routes the three views this class listens to: the tell-more link opens the comment editor,
     * the skip text notifies dismissal, and the back icon closes the editor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRateTellMore:
                toggleFeedbackInput(true);
                // The keyboard is forced up only for an empty comment. An existing comment opens
                // without it, so the rider sees the text first.
                if (TextUtils.isEmpty(comments.getText())) {
                    comments.requestFocus();
                    KeyboardUtils.forceShowKeyboard(comments, mActivity);
                }
                break;
            case R.id.tvSkip:
                notifyDismissed();
                break;
            case R.id.ivBackIcon:
                // The keyboard is hidden before the fade-out so it does not cover the returning
                // labels.
                KeyboardUtils.hideKeyboard(mActivity, comments);
                toggleFeedbackInput(false);

                // Fallback for the tell-more text when no star details are available, for example
                // when the payload has fewer entries than the current rating.
                String defaultComment = ViaRiderApplication.getInstance().getString(R.string.rate_ride_tell_more_link);
                if (secondRatingBar != null) {
                    FeedbackStarDetails starDetails = getStarDetails(secondRatingBar.getRating());
                    if (starDetails != null) {
                        defaultComment = starDetails.getFreeTextPrompt();
                    }
                }
                // Saves the typed comment so the link shows it. If the comment is empty, the link
                // falls back to the star prompt or the default text.
                comment = comments.getText().toString();
                tellMore.setText(!TextUtils.isEmpty(comment) ? comment : defaultComment);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the whole dialog: it inflates the layout, wires both screens and the tipping section,
     * sets up the buttons and overlays, and ends on the first screen. Views are looked up before
     * anything that reads them: backIcon and both rating bars must exist before
     * applyScreen(FIRST).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("RateYourRideAndTippingDialog:onCreate");
        setContentView(getLayoutId());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }
        // The dialog cannot be closed by touching outside it or pressing back. Only an explicit
        // cancel() reaches the cancel listener, which reports dismissal.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnCancelListener(dialogInterface -> notifyDismissed());

        topGradient = findViewById(R.id.topWhiteGradient);
        scrollContent = findViewById(R.id.svContent);
        rateImage = findViewById(R.id.ivRate);
        // Header art follows the ride supplier, with shared-taxi rides getting the _st drawable.
        rateImage.setImageResource(getRateHeaderDrawable(getRideSupplier()));
        // The first view goes first; its rating listener reads labelsList and tippingView, which
        // are only assigned later, but that listener cannot fire until the rider taps a star.
        setupFirstView();
        setupViews();
        tippingSeparator = findViewById(R.id.tippingTopSeparator);
        tippingView = findViewById(R.id.feedbackTippingView);
        tippingView.setParentActivity(mActivity);

        submitButton = findViewById(R.id.btnSubmitFeedback);
        submitButton.setBackgroundResource(getSubmitButtonRes(getRideSupplier()));
        // Passing true makes submission wait for the tipping view's action callback whenever a tip
        // is selected. See confirmAndSubmit.
        submitButton.setOnClickListener(view -> confirmAndSubmit(true));

        skipFeedbackButton = findViewById(R.id.btnSkipFeedback);
        skipFeedbackButton.setOnClickListener(view -> notifyDismissed());
        // The skip-feedback button starts hidden in the layout. It appears only if the rider has
        // not opted out and the tipping view has opt-out both enabled and allowed.
        if (!new TippingOptOutRepository(getContext()).isTippingOptedOut() && tippingView.isOptOutEnabled() &&
                tippingView.isOptOutAllowed()) {
            skipFeedbackButton.setVisibility(View.VISIBLE);
        }

        // The tipping section is shown only when the rider has not opted out and the payload
        // carries a non-null tip option list. setupTippingView depends on all of these being
        // present.
        if (!isTippingOptedOut() && feedbackParams != null && feedbackParams.getTippingParams() != null && feedbackParams.getTippingParams().getTippingObjects() != null) {
            logger.debug("onCreate: showing tipping view");
            setupTippingView();
            tippingSeparator.setVisibility(View.VISIBLE);
            setTippingVisibility(View.VISIBLE);
        } else {
            // Logs which link in the tipping chain was missing, as three true or false flags.
            logger.debug(String.format("onCreate: mFeedbackParamsResponse != null = %1$s, " +
                            "mFeedbackParamsResponse.getTippingParams() != null = %2$s," +
                            "mFeedbackParamsResponse.getTippingParams().getTippingObjects() != null = %3$s",
                    feedbackParams != null,
                    ObjectUtils.resolveOrElse(() -> feedbackParams.getTippingParams() != null, false),
                    ObjectUtils.resolveOrElse(() -> feedbackParams.getTippingParams().getTippingObjects() != null, false)));
            tippingSeparator.setVisibility(View.GONE);
            setTippingVisibility(View.GONE);
        }

        progressContainer = findViewById(R.id.flProgressContainer);
        // Consumes clicks so they do not reach the views behind the progress container
        progressContainer.setOnClickListener(v -> {
            //do nothing
        });


        // The submit label comes only from the first server-provided button. With no buttons, the
        // layout's own label is kept.
        if (feedbackParams != null && feedbackParams.getFeedbackParams() != null &&
                feedbackParams.getFeedbackParams().getFeedbackInfo() != null &&
                feedbackParams.getFeedbackParams().getFeedbackInfo().getButtons() != null &&
                !feedbackParams.getFeedbackParams().getFeedbackInfo().getButtons().isEmpty()) {
            FeedbackButton feedbackButton = feedbackParams.getFeedbackParams().getFeedbackInfo().getButtons().get(0);
            submitButton.setText(feedbackButton.getLabel());

        }
        skipButton = findViewById(R.id.tvSkip);
        skipButton.setOnClickListener(this);
        backIcon = findViewById(R.id.ivBackIcon);
        backIcon.setOnClickListener(this);
        // Full-screen window size; the slide distance mDialogWidth, based on the screen width,
        // relies on this.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        applyScreen(ScreenState.FIRST);
        // The white gradient shows only once the content has scrolled, and hides again at scrollY
        // 0.
        scrollContent.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                topGradient.setVisibility(scrollY == 0 ? View.GONE : View.VISIBLE));

        // On any keyboard open or close, after 300 ms on the main thread, the content scrolls to
        // its bottom so the comment box and submit button come into view. isOpen is not checked.
        KeyboardVisibilityUtils.setKeyboardVisibilityListener(mActivity, (isOpen, height) ->
                ActivityUtil.scheduleOnMainThread(() -> scrollContent.fullScroll(View.FOCUS_DOWN), 300));
    }

    /**
     * Reports a skip or cancel to the listener and hides any progress overlay. The dialog is not
     * dismissed here, and nothing happens when there is no listener.
     */
    private void notifyDismissed() {
        if (listener != null) {
            progressContainer.setVisibility(View.GONE);
            listener.clearFilters();
        }
    }

    /**
     * Lays the label chips out in wrapping rows through the ChipsLayoutManager builder. The
     * last-row setting is applied through the strategy builder returned by setRowStrategy.
     */
    private ChipsLayoutManager createLabelsLayoutManager() {
        ChipsLayoutManager.Builder instance = ChipsLayoutManager.newBuilder(getContext());
        instance.setChildGravity(1);
        instance.setScrollingEnabled(true);
        ChipsLayoutManager.StrategyBuilder finalBuilder = instance.setRowStrategy(6);
        finalBuilder.withLastRow(true);
        return finalBuilder.build();
    }

    /**
     * Currency sent with the submission: derived from the tipping params when they exist,
     * otherwise "USD".
     */
    private String getCurrencyCode() {
        return (feedbackParams != null && feedbackParams.getTippingParams() != null) ?
                CurrencyUtil.getCurrencyCode(feedbackParams.getTippingParams().getCurrency())
                : "USD";

    }

    /**
     * Wires the first screen: the title, subtitle and body from the feedback info, plus the first
     * rating bar. Texts stay at their layout defaults when the feedback info is missing.
     */
    private void setupFirstView() {
        firstView = findViewById(R.id.llRateRideFirstView);
        rideTitle = findViewById(R.id.tvRateRideTitle);
        rideTitle.setTextColor(ContextCompat.getColor(mActivity, getRateTitleColor(getRideSupplier())));
        rideSubTitle = findViewById(R.id.tvRateRideSubTitle);
        rideBody = findViewById(R.id.tvRateRideBody);
        rideRatingBar = findViewById(R.id.ride_rating);
        rideRatingBar.setRideSupplier(getRideSupplier());
        if (feedbackParams != null && feedbackParams.getFeedbackParams() != null &&
                feedbackParams.getFeedbackParams().getFeedbackInfo() != null) {
            rideTitle.setText(feedbackParams.getFeedbackParams().getFeedbackInfo().getTitle());
            rideSubTitle.setText(feedbackParams.getFeedbackParams().getFeedbackInfo().getSubTitle());
            rideBody.setText(feedbackParams.getFeedbackParams().getFeedbackInfo().getBody());
        }
        // Picking any star above zero does three things: it restyles the tipping header from its
        // disabled look to the supplier's colors, it calls confirmAndSubmit(false), and it enables
        // submit. Because a rating now exists and the first view is visible, that call moves to
        // the second screen instead of submitting.
        rideRatingBar.setOnRatingChangeListener(rate -> {
            logger.debug("CHECK_ANIMATION, setOnRatingChangeListener");
            labelsList.setVisibility(rate > 0 ? View.VISIBLE : View.GONE);
            if (rate > 0) {
                tippingView.setExpandIcon(getTippingExpandIcon(getRideSupplier()));
                tippingView.setHeaderTextColor(getTippingHeaderColor(getRideSupplier()));
                confirmAndSubmit(false);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * This and the following resource pickers share one rule: SHARED_TAXI gets the _st or yellow
     * variant, and any other supplier, including null, gets the default.
     */
    @DrawableRes
    protected int getTippingExpandIcon(RideSupplier rideSupplier) {
        return (rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI)) ? R.drawable.ic_expand_tipping_st : R.drawable.ic_expand_tipping;
    }

    protected int getTippingHeaderColor(RideSupplier rideSupplier) {
        return (rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI)) ? R.color.tipping_header_color_st : R.color.tipping_header_color;
    }

    public int getRateHeaderDrawable(RideSupplier rideSupplier) {
        return (rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI)) ?
                R.drawable.ic_rate_ride_header_st : R.drawable.ic_rate_ride_header;
    }

    /**
     * Return the color of the rating screen titles based on SharedTaxi/Via
     */
    protected int getRateTitleColor(RideSupplier rideSupplier) {
        return (rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI)) ?
                R.color.shared_taxi_yellow : R.color.colorPrimary;
    }

    public boolean isFeedbackInputShown() {
        return feedbackInputShown;
    }

    /**
     * Cross-fades between the second screen and the comment editor in two sets. The in set covers
     * the editor: header, comment box, back icon and, when labels are selected, the labels list.
     * The out set covers the second screen: tell-more link, header and labels. Opening plays out,
     * then in; closing plays in reversed, then out. The rating bar shifts at the same time.
     */
    private void toggleFeedbackInput(final boolean showFeedbackInput) {
        // Labels move into the editor only when at least one is already selected. Otherwise the
        // editor shows just the header, comment box and back icon.
        boolean shouldUpdateLabels = labelsAdapter != null &&
                labelsAdapter.getSelectedLabels() != null && !labelsAdapter.getSelectedLabels().isEmpty();
        ObjectAnimator alphaAlphaHeader = createAlphaAnimator(tellMoreHeader, showFeedbackInput);
        ObjectAnimator alphaAlphaComments = createAlphaAnimator(comments, showFeedbackInput);
        ObjectAnimator alphaAlphaBackIcon = createAlphaAnimator(backIcon, showFeedbackInput);
        ObjectAnimator alphaAlphaList = createAlphaAnimator(labelsList, showFeedbackInput);

        // The names here do not match their targets: this fades the tell-more link, and the next
        // one fades the second header.
        ObjectAnimator reverseAlphaAlphaHeader = createReverseAlphaAnimator(tellMore, showFeedbackInput);
        ObjectAnimator reverseAlphaAlphaComments = createReverseAlphaAnimator(secondHeader, showFeedbackInput);

        ObjectAnimator reverseAlphaAlphaList = createReverseAlphaAnimator(labelsList, showFeedbackInput);


        AnimatorSet animatorSetIn = new AnimatorSet();
        if (shouldUpdateLabels) {
            animatorSetIn.playTogether(alphaAlphaHeader, alphaAlphaComments, alphaAlphaBackIcon, alphaAlphaList);
        } else {
            animatorSetIn.playTogether(alphaAlphaHeader, alphaAlphaComments, alphaAlphaBackIcon);
        }


        animatorSetIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                logger.debug("CHECK_ANIMATION, I_START, showFeedbackInput = " + showFeedbackInput);
                logger.debug("CHECK_ANIMATION, I_START, labels_alpha = " + labelsList.getAlpha());
                // Re-anchors the layout for the editor: labels go under the tell-more header and
                // the comment box goes under the labels. RelativeLayout keeps one anchor per rule,
                // so addRule replaces the earlier BELOW anchor.
                if (showFeedbackInput && shouldUpdateLabels) {

                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) labelsList.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.BELOW, R.id.tvTellMoreHeader);
                    labelsList.setLayoutParams(relativeParams);

                    relativeParams = (RelativeLayout.LayoutParams) comments.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.BELOW, R.id.rvRateLabels);
                    comments.setLayoutParams(relativeParams);
                }

                // Sets the starting alpha before the views become visible, so they do not flash at
                // full opacity for one frame.
                tellMoreHeader.setAlpha(showFeedbackInput ? minZoom : defaultZoom);
                comments.setAlpha(showFeedbackInput ? minZoom : defaultZoom);
                backIcon.setAlpha(showFeedbackInput ? minZoom : defaultZoom);
                tellMoreHeader.setVisibility(View.VISIBLE);
                comments.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                if (shouldUpdateLabels) {
                    labelsList.setAlpha(showFeedbackInput ? minZoom : defaultZoom);
                    labelsList.setVisibility(View.VISIBLE);
                }

                // While the editor is open, the adapter is put into single-select. The out set's
                // start switches it back when the editor closes.
                if (labelsAdapter != null && showFeedbackInput) {
                    labelsAdapter.setSingleSelect(showFeedbackInput);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both apply the final state, so an interrupted animation still
                // leaves consistent alpha and visibility.
                updateFeedbackInputVisibility(showFeedbackInput, shouldUpdateLabels);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                updateFeedbackInputVisibility(showFeedbackInput, shouldUpdateLabels);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //do nothing
            }
        });

        AnimatorSet animatorSetOut = new AnimatorSet();
        animatorSetOut.playTogether(reverseAlphaAlphaHeader, reverseAlphaAlphaComments, reverseAlphaAlphaList);
        animatorSetOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                logger.debug("CHECK_ANIMATION, L_START, showFeedbackInput = " + showFeedbackInput);
                logger.debug("CHECK_ANIMATION, L_START, labels_alpha = " + labelsList.getAlpha());
                // Closing restores the second-screen layout: labels go back under the second
                // header and the comment box goes back under the tell-more header.
                if (!showFeedbackInput) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) labelsList.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.BELOW, R.id.tvSecondRateScreenHeader);
                    labelsList.setLayoutParams(relativeParams);

                    relativeParams = (RelativeLayout.LayoutParams) comments.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.BELOW, R.id.tvTellMoreHeader);
                    comments.setLayoutParams(relativeParams);
                }

                tellMore.setAlpha(showFeedbackInput ? defaultZoom : minZoom);
                secondHeader.setAlpha(showFeedbackInput ? defaultZoom : minZoom);
                tellMore.setVisibility(View.VISIBLE);
                secondHeader.setVisibility(View.VISIBLE);
                labelsList.setAlpha(showFeedbackInput ? defaultZoom : minZoom);
                labelsList.setVisibility(View.VISIBLE);

                if (labelsAdapter != null && !showFeedbackInput) {
                    labelsAdapter.setSingleSelect(showFeedbackInput);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateSecondScreenVisibility(showFeedbackInput);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                updateSecondScreenVisibility(showFeedbackInput);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //do nothing
            }
        });
        animatorSetIn.setDuration(300);
        animatorSetOut.setDuration(300);


        // The read-only switch comes back as an animator from the rating bar, and it plays
        // together with the horizontal move.
        AnimatorSet secondScreen = secondRatingBar.setReadOnly(showFeedbackInput);
        // shifts the rating bar horizontally by half the change of its visible width
        int firstStateBarWidth = showFeedbackInput ? ratingBarWidth : ratingBarWidth / 5 * secondRatingBar.getRating();
        int secondStateBarWidth = showFeedbackInput ? ratingBarWidth / 5 * secondRatingBar.getRating() : ratingBarWidth;

        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(secondRatingBar, "x", secondRatingBar.getX(),
                secondRatingBar.getX() + ((firstStateBarWidth - secondStateBarWidth) / 2.0F));

        AnimatorSet secondScreenMoveRatingBar = new AnimatorSet();
        secondScreenMoveRatingBar.playTogether(secondScreen, moveAnim);
        secondScreenMoveRatingBar.setDuration(300);


        // Opening: the second screen fades out while the bar shifts, then the editor fades in.
        // Closing: the editor fades out while the bar shifts back, then the second screen fades
        // in.
        if (showFeedbackInput) {
            AnimatorSet secondScreenSet = new AnimatorSet();
            secondScreenSet.playTogether(animatorSetOut, secondScreenMoveRatingBar);
            AnimatorSet inputScreenSet = new AnimatorSet();
            inputScreenSet.playSequentially(secondScreenSet, animatorSetIn);
            inputScreenSet.start();
        } else {
            AnimatorSet secondScreenSet = new AnimatorSet();
            secondScreenSet.playTogether(animatorSetIn, secondScreenMoveRatingBar);
            AnimatorSet inputScreenSet = new AnimatorSet();
            inputScreenSet.playSequentially(secondScreenSet, animatorSetOut);
            inputScreenSet.start();
        }
    }

    /**
     * With a tip selected and confirmation requested, submission waits for the tipping view's
     * action callback and runs only if that callback reports true. Otherwise it submits at once.
     * The rating listener passes false, so a star tap never waits.
     */
    private void confirmAndSubmit(boolean showTippingSnackBar) {
        if (tippingView.hasTipSelected() && showTippingSnackBar) {
            tippingView.setActionCallback(actionClicked -> {
                if (actionClicked != null && actionClicked) {
                    submitFeedback();
                }
            });
        } else {
            submitFeedback();
        }
    }

    /**
     * Fills the tipping view from the tipping params. onCreate calls it only after checking that
     * those params and their option list are non-null. It wires the price and expand callbacks for
     * analytics, applies any preselected tip and logs an impression event.
     */
    protected void setupTippingView() {
        // An empty currency falls back to the app's default tip currency string.
        tippingView.setTippingCurrency(TextUtils.isEmpty(feedbackParams.getTippingParams().getCurrency()) ?
                getContext().getResources().getString(R.string.custom_tip_default_currency) : feedbackParams.getTippingParams().getCurrency());
        tippingView.setHeaderText(feedbackParams.getTippingParams().getTitle());
        List<TipOption> tipOptions = feedbackParams.getTippingParams().getTippingObjects();
        // A manual-entry option, when present, is appended after the fixed options, so it is shown
        // last.
        if (feedbackParams.getTippingParams().getManualTippingObject() != null) {
            tipOptions.add(feedbackParams.getTippingParams().getManualTippingObject());
        }
        tippingView.setTippingOptions(tipOptions);

        // Each tip tap scrolls to the bottom, shows the chosen option's subtext, logs the tap with
        // the ride id and index, and enables submit.
        tippingView.setTippingListener(new PriceUpdateListener() {
            @Override
            public void onPriceUpdated(@Nullable Integer selectedTipIndex, @Nullable Integer customTipAmount, @Nullable TipOption tipOption) {
                scrollContent.fullScroll(View.FOCUS_DOWN);
                tippingView.setSubHeaderText(tipOption.getSubtext());
                AnalyticsLogger.logCustomProperty("tipping_view_option_tap",
                        MParticle.EventType.Other, new HashMap<String, String>() {
                            {
                                put("ride_id", String.valueOf(rideId));
                                put("selected_index", String.valueOf(selectedTipIndex));
                                put("value", tipOption.getTitle());
                                put("ride_status", String.valueOf(RideStatus.FINISHED.ordinal()));
                            }
                        });
                submitButton.setEnabled(true);
            }

            // Called when the options panel opens or closes. It logs an expand or collapse event
            // that carries only the ride id.
            @Override
            public void setLoading(boolean isOpen) {
                AnalyticsLogger.logCustomProperty((isOpen ? "tipping_view_expand" : "tipping_view_collapse"),
                        MParticle.EventType.Other, new HashMap<String, String>() {
                            {
                                put("ride_id", String.valueOf(rideId));
                            }
                        });
            }
        });
        // Preselection is skipped when the view both allows and enables opt-out. In that case, and
        // whenever the payload does not ask for preselection, the tip selection is reset.
        boolean isPreSelected = tippingView.isOptOutAllowed() && tippingView.isOptOutEnabled() ? true : false;
        if (feedbackParams.getTippingParams().isPreSelected() && !isPreSelected) {
            tippingView.setSelectedItemPosition(feedbackParams.getTippingParams().getChosenIndex());
        } else {
            tippingView.resetTipping();
        }

        AnalyticsLogger.logCustomProperty("tipping_view_impression",
                MParticle.EventType.Other, new HashMap<String, String>() {
                    {
                        put("ride_status", String.valueOf(RideStatus.FINISHED.ordinal()));
                        put("expanded", tippingView.isOptionsVisible() ? "True" : "False");
                        put("ride_id", String.valueOf(rideId));
                        put("ride_phase", "feedback_screen");
                        put("default_tip_index", String.valueOf(feedbackParams.getTippingParams().getChosenIndex()));
                        // displayed_options is logged only when there is at least one option. It
                        // holds the option titles in list order.
                        if (!feedbackParams.getTippingParams().getTippingObjects().isEmpty()) {
                            List<String> listOfTipOptions = new ArrayList<>();
                            for (TipOption tipOption : feedbackParams.getTippingParams().getTippingObjects()) {
                                listOfTipOptions.add(tipOption.getTitle());
                            }
                            put("displayed_options", String.valueOf(listOfTipOptions));
                        }
                    }
                });

        // The driver photo row is shown only when a photo URL is provided; otherwise it is removed
        // from layout.
        if (!TextUtils.isEmpty(feedbackParams.getTippingParams().getDriverPhotoUrl())) {
            tippingView.loadDriverPhoto(feedbackParams.getTippingParams().getDriverPhotoUrl());
            tippingView.setDriverImageVisibility(View.VISIBLE);
        } else {
            tippingView.setDriverImageVisibility(View.GONE);
        }

        // Starts in the disabled look. The first rating listener switches it to supplier colors
        // once the rider rates.
        tippingView.setExpandIcon(R.drawable.ic_expand_tipping_disabled);
        tippingView.setHeaderTextColor(R.color.rate_ride_subinfo_text_color);
    }

    protected int getSubmitButtonRes(RideSupplier rideSupplier) {
        return (rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI)) ? R.drawable.btn_submit_rate_st : R.drawable.btn_submit_rate;
    }

    /**
     * Maps a 1-based star count to the star-details list. With 5 entries, rate 3 returns index 2.
     * It returns null for rate 0, for a rate above the list size such as 6, or when any part of
     * the payload is missing.
     */
    private FeedbackStarDetails getStarDetails(int rate) {
        if (rate > 0 && feedbackParams != null && feedbackParams.getFeedbackParams() != null && feedbackParams.getFeedbackParams().getFeedbackStarsDetailsList() != null &&
                !feedbackParams.getFeedbackParams().getFeedbackStarsDetailsList().isEmpty() && feedbackParams.getFeedbackParams().getFeedbackStarsDetailsList().size() >= rate) {
            return feedbackParams.getFeedbackParams().getFeedbackStarsDetailsList().get(rate - 1);
        }
        return null;
    }

    public void setRideId(Long rideId) {
        this.rideId = rideId;
    }

    public int getLayoutId() {
        return R.layout.rate_your_ride_layout;
    }

    /**
     * Undoes the submit lock from submitRating: it hides the progress overlay and makes the submit
     * button clickable again.
     */
    public void resetSubmitState() {
        progressContainer.setVisibility(View.GONE);
        submitButton.setClickable(true);
    }

    /**
     * Falls back to the VIA supplier when the payload or its feedback params are missing.
     */
    protected RideSupplier getRideSupplier() {
        return feedbackParams != null && feedbackParams.getFeedbackParams() != null ?
                feedbackParams.getFeedbackParams().getRideSupplier() : RideSupplier.VIA;
    }

    /**
     * A rating of 0 means no stars picked and is reported as null.
     */
    private Integer getRatingOrNull(CustomRatingBar ratingBar) {
        return ratingBar.getRating() == 0 ? null : ratingBar.getRating();
    }

    private ObjectAnimator createReverseAlphaAnimator(View view, final boolean showFeedbackInput) {
        return ObjectAnimator.ofFloat(view, "alpha",
                showFeedbackInput ? defaultZoom : minZoom,
                showFeedbackInput ? minZoom : defaultZoom);
    }

    /**
     * Hands the collected values to the listener. The submit button is made unclickable first, so
     * a second tap cannot send twice. When offline, it shows the connection dialog and returns
     * without sending; that dialog's button makes submit clickable again. Nothing happens without
     * a listener.
     */
    private void submitRating(Integer rating, String comment, List<RateLabel> labels,
                              Integer tipIndex, Integer customTipAmount, String selectedTippingText,
                              String currencyCode, Boolean isTippingOptedOutForRide) {
        if (listener != null) {
            submitButton.setClickable(false);
            if (!ConnectivityUtils.isConnected(mActivity)) {
                AlertDialogs.showConnectionDialog(mActivity, (dialog, which) -> submitButton.setClickable(true));
                return;
            }
            // The overlay swallows taps on the views beneath it until resetSubmitState or
            // notifyDismissed hides it.
            progressContainer.setVisibility(View.VISIBLE);
            listener.applyFilters(rating, comment, labels, tipIndex,
                    customTipAmount, selectedTippingText, currencyCode, getCurrencyCode(), isTippingOptedOutForRide);
        }
    }

    /**
     * Final state of the out set. When the editor opens, the link and header become INVISIBLE and
     * keep their space, while the labels become GONE and collapse. When it closes, all three are
     * shown at full alpha.
     */
    private void updateSecondScreenVisibility(boolean showFeedbackInput) {
        tellMore.setAlpha(showFeedbackInput ? minZoom : defaultZoom);
        secondHeader.setAlpha(showFeedbackInput ? minZoom : defaultZoom);

        tellMore.setVisibility(showFeedbackInput ? View.INVISIBLE : View.VISIBLE);
        secondHeader.setVisibility(showFeedbackInput ? View.INVISIBLE : View.VISIBLE);
        logger.debug("CHECK_ANIMATION, L_FINISHED, showFeedbackInput = " + showFeedbackInput);
        logger.debug("CHECK_ANIMATION, L_FINISHED, labels_alpha = " + labelsList.getAlpha());
        labelsList.setAlpha(showFeedbackInput ? minZoom : defaultZoom);
        labelsList.setVisibility(showFeedbackInput ? View.GONE : View.VISIBLE);
    }

    public void setFeedbackInputShown(boolean feedbackInputShown) {
        this.feedbackInputShown = feedbackInputShown;
    }

    /**
     * FIRST snaps directly to the first screen, with the second screen parked one width to the
     * right. SECOND seeds the second bar with the first bar's rating, then slides across.
     */
    private void applyScreen(ScreenState state) {
        switch (state) {
            case FIRST:
                backIcon.setVisibility(View.GONE);
                rideRatingBar.setVisibility(View.VISIBLE);
                secondRatingBar.setVisibility(View.INVISIBLE);
                secondView.setX(mDialogWidth);
                firstView.setX(0);
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                break;
            case SECOND:
                //initial rate
                secondRatingBar.setRate(rideRatingBar.getRating());
                backIcon.setVisibility(View.GONE);
                animateToSecondScreen();
                break;
            default:
                break;
        }

    }

    private ObjectAnimator createAlphaAnimator(View view, final boolean showFeedbackInput) {
        return ObjectAnimator.ofFloat(view, "alpha",
                showFeedbackInput ? minZoom : defaultZoom,
                showFeedbackInput ? defaultZoom : minZoom);
    }

    /**
     * Final state of the in set. The editor views are shown or hidden, and labels are updated only
     * if they took part. When the editor opens, the comment box gets focus; the keyboard is forced
     * up only if the box is empty.
     */
    private void updateFeedbackInputVisibility(final boolean showFeedbackInput, boolean shouldUpdateLabels) {
        tellMoreHeader.setAlpha(showFeedbackInput ? defaultZoom : minZoom);
        backIcon.setAlpha(showFeedbackInput ? defaultZoom : minZoom);
        comments.setAlpha(showFeedbackInput ? defaultZoom : minZoom);
        tellMoreHeader.setVisibility(showFeedbackInput ? View.VISIBLE : View.INVISIBLE);
        comments.setVisibility(showFeedbackInput ? View.VISIBLE : View.INVISIBLE);
        backIcon.setVisibility(showFeedbackInput ? View.VISIBLE : View.INVISIBLE);
        if (shouldUpdateLabels) {
            logger.debug("CHECK_ANIMATION, I_FINISHED, showFeedbackInput = " + showFeedbackInput);
            logger.debug("CHECK_ANIMATION, I_FINISHED, labels_alpha = " + labelsList.getAlpha());
            labelsList.setAlpha(showFeedbackInput ? defaultZoom : minZoom);
            labelsList.setVisibility(showFeedbackInput ? View.VISIBLE : View.GONE);
        }
        if (showFeedbackInput) {
            if (TextUtils.isEmpty(comments.getText())) {
                comments.requestFocus();
                KeyboardUtils.forceShowKeyboard(comments, mActivity);
            } else {
                comments.requestFocus();
            }
        }
    }

    protected void setTippingVisibility(int visibility) {
        tippingView.setVisibility(visibility);
    }

    /**
     * Dismisses only while the hosting activity exists, is not finishing and the dialog is
     * showing.
     */
    public void dismissSafely() {
        if (mActivity != null && !mActivity.isFinishing() && isShowing()) {
            dismiss();
        }
    }
}
