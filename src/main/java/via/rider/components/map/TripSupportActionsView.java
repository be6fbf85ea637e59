/*
 * Shows a list of trip support actions inside a bottom sheet, with a loading state in between.
 * setProgressVisible(true) spins a rotation animation in the progress container and hides the
 * options container. Loading ends through setEmailFallbackMode, which shows either the action list
 * or a single email button and then runs showOptionsAnimated to grow and cross-fade from the
 * progress container to the options container. setActions fills the RecyclerView from a
 * SupportActionsResponse and drops the chat action when no chat account key is stored. The bottom
 * sheet callbacks swap the arrow's drawable state and pass slide and close handling to
 * BottomSheetUtils.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.List;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.adapters.TripSupportActionAdapter;
import via.rider.listeners.BottomSheetCallback;
import via.rider.listeners.BottomSheetUtils;
import via.rider.components.CornerOutlineProvider;
import via.rider.components.CustomTextView;
import via.rider.frontend.support.model.SupportListItem;
import via.rider.frontend.support.trip.server.TripSupportAction;
import via.rider.frontend.response.SupportActionsResponse;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.repository.CredentialsRepository;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;

/**
 * Displayed to render the current actions
 * On loading takes the place of the main content and shows the progress view
 * On changing actions list takes the place of the progress component
 */
public class TripSupportActionsView extends LinearLayout implements BottomSheetCallback {

    private static final ViaLogger logger = ViaLogger.getLogger(TripSupportActionsView.class);

    /**
     * The result area. Once setProgressVisible or the animation end listener has run, only one of
     * this and progressContainer is visible.
     */
    private LinearLayout optionsContainer;
    private View topSeparator;
    private RecyclerView actionsList;
    private LinearLayout fallbackEmailButton;
    /**
     * Holds the rotating progress view while loading. It is hidden at the end of
     * showOptionsAnimated.
     */
    private LinearLayout progressContainer;
    private LottieAnimationView progressView;
    private View infoContainer;
    private CustomTextView headerText;
    private AppCompatImageView stateArrow;
    /**
     * Replaced with a new adapter on each setActions call that has non-null actions.
     */
    private TripSupportActionAdapter adapter;

    public TripSupportActionsView(Context context) {
        this(context, null);
    }


    public TripSupportActionsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.support_actions_list_view, this);

        optionsContainer = findViewById(R.id.llTripSupportOptionsContainer);
        topSeparator = findViewById(R.id.tripSupportTopSeparator);
        actionsList = findViewById(R.id.rvSupportActionsListItems);
        fallbackEmailButton = findViewById(R.id.llTripSupportFallbackEmailBtn);
        progressContainer = findViewById(R.id.llTripSupportProgressContainer);
        progressView = findViewById(R.id.lavLottieProgress);
        headerText = findViewById(R.id.tvSupportActionsListHeader);
        findViewById(R.id.ivSupportActionsStateArrowButton);
        stateArrow = findViewById(R.id.ivSupportActionsStateArrow);
        infoContainer = findViewById(R.id.llSupportActionsListInfoContainer);

        infoContainer.setOutlineProvider(new CornerOutlineProvider(CornerOutlineProvider.OutlineEdge.TOP));
        infoContainer.setClipToOutline(true);
    }

    public TripSupportActionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }



    public TripSupportActionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    public void showOptionsAnimated() {

        // Both containers are measured with unspecified specs so their natural heights are known
        // before any layout pass, including a container that is currently GONE.
        progressContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        optionsContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Runs from the progress height to the options height plus the default elevation
        // dimension. For example, 120 px to 300 + 4 = 304 px.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(progressContainer.getMeasuredHeight(), optionsContainer.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.view_default_elevation));

        // Both containers get the same height on every frame, so neither jumps while they fade.
        heightAnimator.addUpdateListener(animation -> {
            setViewHeight(optionsContainer, (Integer) animation.getAnimatedValue());
            setViewHeight(progressContainer, (Integer) animation.getAnimatedValue());
        });

        AnimatorSet set = new AnimatorSet();
        // Height and both alpha fades run together over 300 ms. The fades use the float values of
        // AppConstants.defaultZoom and minZoom as the two alpha ends, with progress going one way
        // and options the other.
        set.playTogether(
                heightAnimator,
                ObjectAnimator.ofFloat(progressContainer, "alpha", AppConstants.defaultZoom.floatValue(), AppConstants.minZoom.floatValue()),
                ObjectAnimator.ofFloat(optionsContainer, "alpha", AppConstants.minZoom.floatValue(), AppConstants.defaultZoom.floatValue())
        );

        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Both containers are made visible at the start so both fades are drawn.
                progressContainer.setVisibility(VISIBLE);
                optionsContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the rotation started by setProgressVisible and removes the progress
                // container from layout. The options container keeps the last animated height as a
                // fixed value.
                progressView.clearAnimation();
                progressContainer.setVisibility(GONE);
                optionsContainer.setVisibility(VISIBLE);
            }
        });
        set.start();
    }

    /**
     * Edits the view's existing LayoutParams in place, so the view must already have params; both
     * callers pass views from the inflated layout. requestLayout is what makes the new height take
     * effect.
     */
    private void setViewHeight(@NonNull View view, @IntRange(from = 0) int height) {
        ViewGroup.LayoutParams containerParams = view.getLayoutParams();
        containerParams.height = height;
        view.requestLayout();
    }

    /**
     * Adapts options list into the list view
     * Informs the caller about action selection using the callback
     */
    public TripSupportActionsView setActions(@Nullable SupportActionsResponse actions, ActionCallback<SupportListItem> actionCallback) {

        // With null actions, the header and list keep what they showed before, and the view is
        // only made visible.
        if (actions != null) {
            setHeaderText(actions.getHeaderText());

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            actionsList.setLayoutManager(layoutManager);
            // The filtered list is built fresh on each call, so a chat key stored later is picked
            // up the next time actions are set.
            adapter = new TripSupportActionAdapter(filterActions(actions), actionCallback);
            actionsList.setAdapter(adapter);
        }

        setVisibility(VISIBLE);

        // Returns this so the call can be chained with setProgressVisible or setEmailFallbackMode.
        return this;
    }

    private List<SupportListItem> filterActions(@NonNull SupportActionsResponse actions) {

        CredentialsRepository credentialsRepository = new CredentialsRepository(getContext());
        // Chat counts as supported only when the stored chat account key is neither null nor
        // empty.
        final boolean supportsChat = !TextUtils.isEmpty(credentialsRepository.getZopimChatAccountKey());

        // An empty list is returned as is and skips the stream.
        if (ListUtils.isEmpty(actions.getSupportActionsList())) {
            return actions.getSupportActionsList();
        }

        // the chat action is kept only when a chat account is configured
        return Observable.fromIterable(actions.getSupportActionsList())
                .filter((Predicate<SupportListItem>) listItem -> {

                    // For example, three actions including OpenChat with no chat key yield the
                    // other two in their original order. blockingGet returns at once because
                    // fromIterable emits synchronously from the in-memory list.
                    if (TripSupportAction.OpenChat.equals(listItem.getActionId())) {
                        return supportsChat;
                    }
                    return true;
                })
                .toList()
                .blockingGet();
    }

    private void setHeaderText(@NonNull String headerText) {
        // An empty header is ignored, so the previous text stays, whether it came from the layout
        // or an earlier call.
        if (!TextUtils.isEmpty(headerText)) {
            this.headerText.setText(headerText);
        }
    }

    /**
     * Part of {@link BottomSheetCallback}
     */
    @Override
    public int getStateToPerformCloseAction() {
        // The close state comes from BottomSheetUtils for this view, not from a fixed constant.
        return BottomSheetUtils.getDefaultState(this);
    }

    /**
     * Part of {@link BottomSheetCallback}
     */
    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {
        // Each case sets exactly one of the three custom drawable states and negates the other
        // two, so the arrow's state-list drawable picks a single image. Other sheet states, such
        // as settling or hidden, leave the arrow as it was.
        switch (newState) {
            case STATE_DRAGGING:
                stateArrow.setImageState(new int[] {
                        -R.attr.state_collapsed,
                        R.attr.state_dragging,
                        -R.attr.state_expanded
                }, true);
                break;
            case STATE_EXPANDED:
                stateArrow.setImageState(new int[] {
                        -R.attr.state_collapsed,
                        -R.attr.state_dragging,
                        R.attr.state_expanded
                }, true);
                break;
            case STATE_COLLAPSED:
                stateArrow.setImageState(new int[] {
                        R.attr.state_collapsed,
                        -R.attr.state_dragging,
                        -R.attr.state_expanded
                }, true);
                break;
        }
    }

    /**
     * Part of {@link BottomSheetCallback}
     */
    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {
        // Slide handling is shared through BottomSheetUtils, which gets both this view and the
        // sheet.
        BottomSheetUtils.onSlide(this, bottomSheet, slideOffset);
    }

    public TripSupportActionsView setEmailFallbackMode(boolean isFallback, @Nullable OnClickListener clickListener) {
        // In fallback mode the email button gets the listener and replaces the list and separator.
        // Otherwise its listener is cleared, so the hidden button keeps no old handler.
        fallbackEmailButton.setOnClickListener(isFallback ? clickListener : null);
        actionsList.setVisibility(isFallback ? GONE : VISIBLE);
        topSeparator.setVisibility(isFallback ? GONE : VISIBLE);
        fallbackEmailButton.setVisibility(isFallback ? VISIBLE : GONE);

        if (isFallback) {
            // The fallback title replaces any header set earlier by setActions.
            setHeaderText(getResources().getString(R.string.live_trip_support_email_default_title));
        }

        // Always animates to the options, so this call is also what ends the loading state started
        // by setProgressVisible(true).
        showOptionsAnimated();

        return this;
    }

    public TripSupportActionsView setProgressVisible(boolean isVisible) {
        if (isVisible) {
            // The rotation is a view animation on the Lottie view, and showOptionsAnimated's end
            // listener clears it.
            progressView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trip_support_progress_rotate));

            progressContainer.setVisibility(VISIBLE);
            optionsContainer.setVisibility(GONE);
        }
        else {
            // Turning progress off means showing the action list in non-fallback mode, which also
            // clears any email button listener.
            setEmailFallbackMode(false, null);
        }
        return this;
    }
}
