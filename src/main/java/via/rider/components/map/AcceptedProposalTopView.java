/*
 * A card at the top of the map for an accepted ride that shows the pickup address and a title, and
 * switches among three states: default, passenger editing and no-show. In passenger editing the
 * rider steps a local count between 1 and a maximum and confirms with the action button, which
 * posts events on the application's event bus comparing the new count to the original. The view
 * returns to default by itself only when the count is unchanged; otherwise it stays in editing
 * until outside code calls setOriginalPassengerCount or restoreOriginalPassengers. The no-show
 * state recolours the card and reveals a call-driver button, either at once through setNoShowState
 * or through animateNoShowState and animators that the caller combines and runs. The state field,
 * the two counts, the edit flag and the ride type are shared by the click handlers, the layout
 * updates and the accessibility text.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.AppConstants;
import via.rider.components.CircleImageView;
import via.rider.components.CustomTextView;
import via.rider.components.SingleClickListener;
import via.rider.eventbus.event.PassengerCountChangeEstimate;
import via.rider.eventbus.event.PassengerCountChangedEvent;
import via.rider.eventbus.event.FlagEventWithDefault;
import via.rider.eventbus.event.RouteListsEvent;
import via.rider.eventbus.event.IndexedListEvent;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.FeatureToggleRepository;

public class AcceptedProposalTopView extends CardView {
  private static final ViaLogger LOGGER = ViaLogger.getLogger(AcceptedProposalTopView.class);
  private View actionButton;
  private CustomTextView topViewTitle;
  private CustomTextView noShowViewTitle;
  private CustomTextView pickupAddressText;
  private View verticalDivider;
  private CircleImageView callDriverButton;
  private ImageView passengersIcon;
  private View passengersAnimationContainer;
  private View goToChangePassengersButton;
  /**
   * Count currently shown and edited. The plus and minus buttons keep it between 1 and
   * maxPassengerCount, but setOriginalPassengerCount, restoreOriginalPassengers and
   * onPassengerCountChanged write it without any clamping.
   */
  private int passengerCount;
  /**
   * Count before editing began. A confirm compares passengerCount against it, and
   * restoreOriginalPassengers copies it back into passengerCount.
   */
  private int originalPassengerCount;
  /**
   * Starts as DEFAULT, and initViews applies it through setState, so a new view shows the default
   * layout.
   */
  private TopViewState state = TopViewState.DEFAULT;
  private ConstraintLayout defaultStateLayout;
  private ImageView decreaseButton;
  private ImageView increaseButton;
  private CustomTextView passengersCountText;
  /**
   * Upper bound for the increase button. It stays 0 until onPassengerCountChanged sets it, and
   * while both counts are 0 an increase click does nothing because 0 < 0 is false.
   */
  private int maxPassengerCount;
  private ConstraintLayout passengersStateLayout;
  private ImageView passengersChangeIcon;
  /**
   * The fade-out step inside hideTransitionSet. setState adds the outgoing layout as its target
   * and adds the incoming layout to showTransitionSet.
   */
  private Fade fadeTransition;
  private TransitionSet showTransitionSet;
  private TransitionSet hideTransitionSet;
  protected FeatureToggleRepository featureToggleRepository;
  /**
   * Gates entry into passenger editing from the default state. It also decides whether the edit
   * button is shown, how the passenger icon is constrained and how the icon is tinted.
   */
  private boolean isPassengerEditEnabled;
  /**
   * When false, onPassengerCountChanged still stores the maximum, ride type and edit flag, but it
   * leaves both counts and the passenger views as they are.
   */
  private boolean canUpdatePassengersIcon = true;
  /**
   * When this is SHARED_TAXI, a click on the action button in the default state does nothing.
   */
  private RideSupplier rideType;

  public boolean isState(final TopViewState topViewState) {
    return topViewState == this.state;
  }

  public enum TopViewState {
    DEFAULT, PASSENGERS, NO_SHOW
  }

  /**
   * Jumps straight to NO_SHOW with no transition. It hides the edit button, places the call-driver
   * button, turns the divider, icon tint and address text white on the primary colour, and swaps
   * the two titles.
   */
  public void setNoShowState(final boolean isVisible) {
    state = TopViewState.NO_SHOW;

    updatePassengerIconVisibility(isVisible);

    // Half of the left margin dimension, using integer division: a 31 px margin gives 15.
    // getCallDriverTranslationAnimator ends at the same value, so the instant path and the
    // animated path leave the button in the same place.
    callDriverButton.setX(getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) / 2);

    LOGGER.debug("CHECK_NO_SHOW, x_driver_2 = " + callDriverButton.getX());

    verticalDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

    ImageViewCompat.setImageTintList(passengersIcon,
                                     ColorStateList.valueOf(ContextCompat.getColor(getContext(), R
                                         .color.white)));
    defaultStateLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
        .colorPrimary));
    pickupAddressText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

    // updatePassengerIconVisibility above shows the passenger icon only when isVisible is false.
    // As a result, exactly one of the icon and the call-driver button is visible.
    callDriverButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    // The alpha and visibility of both titles are set to the same end values that
    // createNoShowVisibilityAnimator leaves behind.
    noShowViewTitle.setAlpha(AppConstants.defaultZoom);
    noShowViewTitle.setVisibility(View.VISIBLE);
    topViewTitle.setAlpha(AppConstants.minZoom);
    topViewTitle.setVisibility(View.GONE);
  }

  public void setPickupAddress(@NonNull String pickupAddress) {
    pickupAddressText.setText(pickupAddress);
  }

  /**
   * Both titles hold the same text, so moving between default and no-show only changes which of
   * them is visible.
   */
  public void setTitle(String title) {
    topViewTitle.setText(title);
    noShowViewTitle.setText(title);
  }

  /**
   * Each of the three constructors calls initViews, so the layout is inflated whichever one the
   * framework or the caller uses.
   */
  public AcceptedProposalTopView(Context context) {
    super(context);
    initViews();
  }

  public AcceptedProposalTopView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public AcceptedProposalTopView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Inflates the layout into this card, caches the child views, wires the listeners, builds the
   * transitions and applies the initial state. setupTransitions must run before setState, because
   * setState adds targets to the transition sets and starts them; called earlier, those fields
   * would still be null.
   */
  private void initViews() {
    inflate(getContext(), R.layout.accepted_proposal_top_view, this);

    actionButton = findViewById(R.id.btnAction);
    topViewTitle = findViewById(R.id.tvTopViewTitle);
    noShowViewTitle = findViewById(R.id.tvNoShowViewTitle);
    pickupAddressText = findViewById(R.id.tvPickupAddress);
    verticalDivider = findViewById(R.id.verticalDivider);
    callDriverButton = findViewById(R.id.ivCallDriverNoShow);
    passengersIcon = findViewById(R.id.ivPassengers);
    passengersAnimationContainer = findViewById(R.id.flPassengersAnimationContainer);
    goToChangePassengersButton = findViewById(R.id.btnGoToChangePassengers);
    defaultStateLayout = findViewById(R.id.defaultState);
    decreaseButton = findViewById(R.id.btnDecrease);
    increaseButton = findViewById(R.id.btnIncrease);
    passengersCountText = findViewById(R.id.tvPassengersCount);
    passengersChangeIcon = findViewById(R.id.ivPassengersChange);
    passengersStateLayout = findViewById(R.id.passengersState);
    featureToggleRepository = new FeatureToggleRepository(getContext());
    setupListeners();
    setupTransitions();
    setState(state);
  }

  private void setupListeners() {
    // Returning true consumes any touch that reaches the card itself rather than a child. Such
    // touches are therefore not handed on to views behind or around the card.
    setOnTouchListener((view, motionEvent) -> true);
    // The count stops at 1. beginDelayedTransition is called before the change so that the new
    // icon and text animate in.
    decreaseButton.setOnClickListener(view -> {
      if (passengerCount > 1) {
        TransitionManager.beginDelayedTransition(this);
        passengerCount--;
        updatePassengerViews();
      }
    });

    // The count stops at the maximum. With a maximum of 4 and a count of 4, the click is ignored.
    increaseButton.setOnClickListener(view -> {
      if (passengerCount < maxPassengerCount) {
        TransitionManager.beginDelayedTransition(this);
        passengerCount++;
        updatePassengerViews();
      }
    });

    actionButton.setOnClickListener(new SingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        switch (state) {
          case PASSENGERS:
            // On confirm, RouteListsEvent is always posted first. Then, for an original count of
            // 2: a new count of 2 returns to DEFAULT with no second event; 3 also posts
            // PassengerCountChangeEstimate(2, 3); 1 also posts PassengerCountChangedEvent(2, 1).
            // In the last two cases the state stays PASSENGERS.
            ViaRiderApplication.getInstance().getEventBus()
                .post(new RouteListsEvent(originalPassengerCount, passengerCount));

            if (originalPassengerCount == passengerCount) {
              setState(TopViewState.DEFAULT);
            } else if (originalPassengerCount < passengerCount) {
              //send event change passenger
              ViaRiderApplication.getInstance().getEventBus()
                  .post(new PassengerCountChangeEstimate(originalPassengerCount, passengerCount));
            } else {
              ViaRiderApplication.getInstance().getEventBus()
                  .post(new PassengerCountChangedEvent(originalPassengerCount, passengerCount));
            }
            break;
          // Editing opens only for a ride type other than shared taxi with editing enabled. With
          // the plus-one toggle on, the view posts a flag event and stays in DEFAULT. NO_SHOW has
          // no case here, so in that state the click does nothing.
          case DEFAULT:
            if (rideType != RideSupplier.SHARED_TAXI && isPassengerEditEnabled) {
              if (featureToggleRepository.isPlusOneTypesEnabled()) {
                postEvent(new FlagEventWithDefault(true));
                return;
              }

              setState(TopViewState.PASSENGERS);
              ViaRiderApplication.getInstance().getEventBus()
                  .post(new IndexedListEvent(originalPassengerCount));
            }
            break;
        }
      }
    });
  }

  /**
   * The show set slides the incoming layout up from the bottom while fading it in, both over 150
   * ms. The hide set runs sequentially: a 150 ms fade-out of the outgoing layout, then the whole
   * show set, about 300 ms in total. No targets are added here; setState adds them.
   */
  private void setupTransitions() {
    showTransitionSet = new TransitionSet();
    hideTransitionSet = new TransitionSet();

    final Transition slideUp = new Slide(Gravity.BOTTOM).setDuration(150);
    final Transition fadeIn = new Fade(Fade.IN).setDuration(150);
    showTransitionSet.addTransition(slideUp);
    showTransitionSet.addTransition(fadeIn);
    showTransitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

    fadeTransition = new Fade(Fade.OUT);
    fadeTransition.setDuration(150);
    hideTransitionSet.addTransition(fadeTransition);
    hideTransitionSet.addTransition(showTransitionSet);
    hideTransitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
  }

  /**
   * First sets the visibilities of the state being left, then starts a delayed transition, then
   * sets the final visibilities, so TransitionManager animates the difference. Without the first
   * pair of calls, a layout already in its end visibility would produce no change to animate.
   * DEFAULT and NO_SHOW both take the else branch and show the default layout.
   */
  protected void setState(TopViewState state) {
    this.state = state;

    if (TopViewState.PASSENGERS.equals(state)) {
      passengersStateLayout.setVisibility(View.GONE);
      defaultStateLayout.setVisibility(View.VISIBLE);
      showTransitionSet.addTarget(passengersStateLayout);
      fadeTransition.addTarget(defaultStateLayout);

      TransitionManager.beginDelayedTransition(this, hideTransitionSet);

      passengersStateLayout.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the default layout's space in the layout while the
      // passengers layout is shown.
      defaultStateLayout.setVisibility(View.INVISIBLE);
    } else {
      passengersStateLayout.setVisibility(View.VISIBLE);
      defaultStateLayout.setVisibility(View.INVISIBLE);
      showTransitionSet.addTarget(defaultStateLayout);
      fadeTransition.addTarget(passengersStateLayout);

      TransitionManager.beginDelayedTransition(this, hideTransitionSet);

      passengersStateLayout.setVisibility(View.GONE);
      defaultStateLayout.setVisibility(View.VISIBLE);
    }

    // Runs after this.state is assigned, because updateAccessibilityState switches on the field.
    updateAccessibilityState();
  }

  /**
   * DEFAULT gives the action button an edit label. PASSENGERS gives it a done label that includes
   * the current count, for example 3. NO_SHOW hides it from accessibility services.
   * updatePassengerViews also calls this, so the PASSENGERS label follows each plus or minus.
   */
  private void updateAccessibilityState() {
    switch (state) {
      case DEFAULT:
        actionButton.setContentDescription(getContext().getString(R.string
                                                                      .talkback_edit_passenger_count));
        actionButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        break;
      case PASSENGERS:
        actionButton.setContentDescription(String.format(getContext().getString(R.string
                                                                                    .talkback_done_edit_passenger_count),
                                                         passengerCount));
        actionButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        break;
      case NO_SHOW:
        actionButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        break;
    }
  }

  /**
   * Only the plus-one branch of the action click posts through this method; the other posts go to
   * the bus directly.
   */
  protected void postEvent(@NonNull final Object event) {
    ViaRiderApplication.getInstance().getEventBus().post(event);
  }

  // The original passenger count is kept so that it can be restored later
  public void setOriginalPassengerCount(int originalPassengerCount) {
    // Resets both counts to the given value and returns to DEFAULT, which also ends any edit still
    // in PASSENGERS.
    this.originalPassengerCount = originalPassengerCount;
    passengerCount = originalPassengerCount;
    updatePassengerViews();
    setState(TopViewState.DEFAULT);
  }

  /**
   * Throws away the edited count and returns to DEFAULT with the original count shown, for example
   * after a change of 2 to 3 was not carried out.
   */
  public void restoreOriginalPassengers() {
    passengerCount = originalPassengerCount;
    updatePassengerViews();
    setState(TopViewState.DEFAULT);
  }

  /**
   * Refreshes both icons, the count text, the button tints, the enabled states and the talkback
   * labels from passengerCount. With a maximum of 4, a count of 1 greys out and disables decrease,
   * and a count of 4 does the same to increase.
   */
  private void updatePassengerViews() {
    passengersIcon.setImageResource(getPassengerIconResource(this.passengerCount));
    passengersChangeIcon.setImageResource(getPassengerIconResource(this.passengerCount));
    // Only counts above 1 use the plural string. A count of 1, and likewise 0 or a negative count,
    // gets the single-passenger text.
    passengersCountText.setText(passengerCount > 1 ?
                                    getResources().getString(R.string
                                                                 .history_details_multiple_passengers, passengerCount)
                                    : getResources().getString(R.string
                                                                   .history_details_one_passenger));

    ImageViewCompat.setImageTintList(decreaseButton,
                                     ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                                                                                   passengerCount
                                                                                       == 1 ?
                                                                                       R.color
                                                                                           .passenger_btn_disabled_color :
                                                                                       R.color
                                                                                           .colorPrimary)));
    ImageViewCompat.setImageTintList(increaseButton,
                                     ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                                                                                   passengerCount
                                                                                       == maxPassengerCount ?
                                                                                       R.color
                                                                                           .passenger_btn_disabled_color :
                                                                                       R.color
                                                                                           .colorPrimary)));

    increaseButton.setEnabled(passengerCount != maxPassengerCount);
    increaseButton.setContentDescription(String.format(getContext().getString(R.string
                                                                                  .talkback_pu_add_passenger),
                                                       passengerCount));

    decreaseButton.setEnabled(passengerCount != 1);
    decreaseButton.setContentDescription(String.format(getContext().getString(R.string
                                                                                  .talkback_pu_remove_passenger),
                                                       passengerCount));

    // Refreshes the PASSENGERS label so the count it announces matches the new count.
    updateAccessibilityState();
  }

  // isPassengerEditEnabled can be null, in which case the old state is kept
  public void onPassengerCountChanged(final int passengerCount, final int maxPassengerCount,
                                      final RideSupplier viaRideSupplier,
                                      final Boolean isPassengerEditEnabled) {
    // The maximum and the ride type are always overwritten, and the edit flag only when it is
    // non-null. The counts change only in DEFAULT with updates allowed. For example, a new count
    // of 3 that arrives while the rider is editing from 2 to 4 is ignored, so the edit in progress
    // is kept.
    this.maxPassengerCount = maxPassengerCount;
    this.rideType = viaRideSupplier;

    if (isPassengerEditEnabled != null) {
      this.isPassengerEditEnabled = isPassengerEditEnabled;
    }

    final boolean isDefaultState = TopViewState.DEFAULT.equals(state);

    if (isDefaultState && canUpdatePassengersIcon) {
      this.originalPassengerCount = passengerCount;
      this.passengerCount = passengerCount;
      updatePassengerViews();
    }

    LOGGER.debug(
        "PassengerCountChangeUpdate, isDefaultState = " + isDefaultState + ", canUpdate = " +
            canUpdatePassengersIcon);
  }

  /**
   * Changes only the flag. The icon tint and the edit button change the next time showDefaultState
   * or setPassengerIconVisibility runs, and a later default-state click will no longer open
   * editing.
   */
  public void disableEditing() {
    this.isPassengerEditEnabled = false;
  }

  /**
   * A null listener is passed through to the button unchanged.
   */
  public void setCallDriverClickListener(@Nullable final OnClickListener listener) {
    callDriverButton.setOnClickListener(listener);
  }

  public void setCanUpdatePassengersIcon(final boolean canUpdatePassengersIcon) {
    this.canUpdatePassengersIcon = canUpdatePassengersIcon;
  }

  /**
   * Assigns the state field directly instead of calling setState, so no layout transition runs and
   * the accessibility text is not refreshed. It restores the default colours and title, and tints
   * the icon with the primary colour when editing is enabled, otherwise with the dark colour.
   */
  public void showDefaultState() {
    state = TopViewState.DEFAULT;
    pickupAddressText.setTextColor(ContextCompat.getColor(getContext(),
                                                          R.color.wait_ride_pu_address_text_color));
    verticalDivider.setBackgroundColor(ContextCompat.getColor(getContext(),
                                                              R.color.wait_ride_bottom_separator));
    topViewTitle.setAlpha(AppConstants.defaultZoom);
    topViewTitle.setVisibility(View.VISIBLE);
    noShowViewTitle.setAlpha(AppConstants.minZoom);
    noShowViewTitle.setVisibility(View.GONE);
    ImageViewCompat.setImageTintList(passengersIcon,
                                     ColorStateList
                                         .valueOf(ContextCompat.getColor(getContext(),
                                                                         isPassengerEditEnabled ?
                                                                             R.color.colorPrimary :
                                                                             R.color.main_dark_color)));
    setPassengerIconVisibility(View.VISIBLE);
    defaultStateLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    callDriverButton.setVisibility(View.INVISIBLE);
  }

  /**
   * The edit button follows the given visibility only when editing is enabled; otherwise it stays
   * INVISIBLE. With editing enabled, the icon's bottom sits on top of the edit button; otherwise
   * its bottom is pinned to the parent, since 0 is ConstraintLayout's parent id.
   */
  private void setPassengerIconVisibility(final int passengerIconVisibility) {
    passengersIcon.setVisibility(passengerIconVisibility);
    goToChangePassengersButton.setVisibility(isPassengerEditEnabled ? passengerIconVisibility : View.INVISIBLE);

    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
        passengersIcon.getLayoutParams();

    layoutParams.bottomToTop = isPassengerEditEnabled ? R.id.btnGoToChangePassengers : ConstraintLayout.LayoutParams.UNSET;
    layoutParams.bottomToBottom = isPassengerEditEnabled ? ConstraintLayout.LayoutParams.UNSET : 0;

    passengersIcon.setLayoutParams(layoutParams);
  }

  /**
   * While the animation container is shown, the icon is disabled and the action button stops
   * taking clicks, so the state cannot change. hidePassengersAnimation reverses all three changes.
   */
  public void showPassengersAnimation() {
    passengersAnimationContainer.setVisibility(View.VISIBLE);
    passengersIcon.setEnabled(false);
    actionButton.setClickable(false);
  }

  public void hidePassengersAnimation() {
    passengersAnimationContainer.setVisibility(View.GONE);
    passengersIcon.setEnabled(true);
    actionButton.setClickable(true);
  }

  /**
   * The icon takes the opposite visibility of the call-driver button, and the edit button is
   * always hidden. Both alphas are reset so that views faded out earlier appear again when shown.
   * The icon is pinned to the parent bottom because the edit button it would otherwise sit on is
   * hidden.
   */
  private void updatePassengerIconVisibility(boolean isVisible) {
    //show/hide passenger icon
    passengersIcon.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    goToChangePassengersButton.setVisibility(View.INVISIBLE);

    passengersIcon.setAlpha(AppConstants.defaultZoom);
    goToChangePassengersButton.setAlpha(AppConstants.defaultZoom);

    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
        passengersIcon.getLayoutParams();

    layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
    layoutParams.bottomToBottom = 0;
    passengersIcon.setLayoutParams(layoutParams);
  }

  /**
   * Builds the animator but does not start it; the caller runs it. The call-driver button is set
   * to its visibility at minZoom alpha before the set plays, and getCallDriverTranslationAnimator
   * raises that alpha when its own animation starts. When visible, the icon and edit button fade
   * out; otherwise the icon tint moves from dark to white. In both cases the titles cross-fade.
   */
  public AnimatorSet createNoShowVisibilityAnimator(boolean isVisible) {
    //visibility of driver image
    LOGGER.debug("CHECK_NO_SHOW, x_driver_1 = " + callDriverButton.getX());
    callDriverButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    callDriverButton.setAlpha(AppConstants.minZoom);

    LOGGER.debug("CHECK_NO_SHOW, getVisibilityAnimator");
    AnimatorSet animatorSet = new AnimatorSet();

    if (isVisible) {
      animatorSet.playTogether(
          ObjectAnimator.ofFloat(passengersIcon, "alpha", AppConstants.defaultZoom, AppConstants.minZoom),
          ObjectAnimator.ofFloat(goToChangePassengersButton, "alpha", AppConstants.defaultZoom,
                                 AppConstants.minZoom),
          ObjectAnimator.ofFloat(topViewTitle, "alpha", AppConstants.defaultZoom, AppConstants.minZoom),
          ObjectAnimator.ofFloat(noShowViewTitle, "alpha", AppConstants.minZoom, AppConstants.defaultZoom)
      );
    } else {
      final int fromBackgroundColor = getResources().getColor(R.color.main_dark_color);
      final int toBackgroundColor = getResources().getColor(R.color.white);
      final ValueAnimator colorAnimator = ValueAnimator
          .ofObject(new ArgbEvaluator(),
                    fromBackgroundColor, toBackgroundColor);
      // ArgbEvaluator blends the two colours channel by channel, and the listener applies the
      // blended colour as the icon tint on each frame.
      colorAnimator.addUpdateListener(
          valueAnimator -> ImageViewCompat.setImageTintList(passengersIcon,
                                                            ColorStateList
                                                                .valueOf((Integer) valueAnimator
                                                                    .getAnimatedValue())));

      animatorSet.playTogether(
          colorAnimator,
          ObjectAnimator.ofFloat(topViewTitle, "alpha", AppConstants.defaultZoom, AppConstants.minZoom),
          ObjectAnimator.ofFloat(noShowViewTitle, "alpha", AppConstants.minZoom, AppConstants.defaultZoom)
      );
    }

    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(final Animator animation) {
        // Alpha alone keeps the faded title in the layout; making it GONE at the end removes it,
        // matching what setNoShowState does.
        topViewTitle.setVisibility(View.GONE);
        noShowViewTitle.setVisibility(View.VISIBLE);
      }
    });

    return animatorSet;
  }

  public boolean isCallDriverVisible() {
    return callDriverButton.getVisibility() == View.VISIBLE;
  }

  /**
   * True in every state except PASSENGERS.
   */
  public boolean isDefaultOrNoShow() {
    return TopViewState.DEFAULT.equals(state) || TopViewState.NO_SHOW.equals(state);
  }

  /**
   * Assigns NO_SHOW directly, without a transition or an accessibility update. It animates only
   * when the call-driver button's visibility differs from the one requested. For example,
   * isVisible true with the button INVISIBLE fades the button in and the icon and edit button out
   * over 300 ms. When the visibility already matches, only the state changes.
   */
  public void animateNoShowState(final boolean isVisible) {
    state = TopViewState.NO_SHOW;

    final boolean animationNeeded =
        ((!isVisible && callDriverButton.getVisibility() == View.VISIBLE) ||
            (isVisible && callDriverButton.getVisibility() != View.VISIBLE));

    if (animationNeeded) {
      AnimatorSet animatorSet = new AnimatorSet();

      animatorSet.playTogether(
          ObjectAnimator
              .ofFloat(callDriverButton, "alpha", !isVisible ? AppConstants.defaultZoom : AppConstants.minZoom,
                       !isVisible ? AppConstants.minZoom : AppConstants.defaultZoom),
          ObjectAnimator
              .ofFloat(passengersIcon, "alpha", isVisible ? AppConstants.defaultZoom : AppConstants.minZoom,
                       isVisible ? AppConstants.minZoom : AppConstants.defaultZoom),
          ObjectAnimator
              .ofFloat(goToChangePassengersButton, "alpha", isVisible ? AppConstants.defaultZoom : AppConstants
                  .minZoom, isVisible ? AppConstants.minZoom : AppConstants.defaultZoom)
      );

      animatorSet.setDuration(300);
      animatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          // Both views are made visible at the start so their alpha fades can be seen in either
          // direction. setPassengerIconVisibility shows the edit button only when editing is
          // enabled.
          callDriverButton.setVisibility(View.VISIBLE);
          setPassengerIconVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
          super.onAnimationCancel(animation);
          // Cancel and end both settle the final visibilities and alphas. An interrupted run
          // therefore never leaves the button and the icon visible together.
          updateCallDriverVisibility(isVisible);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          updateCallDriverVisibility(isVisible);
        }
      });
      animatorSet.start();
    }
  }

  /**
   * The delayed transition animates the visibility change. Alpha is reset to full so that a button
   * faded to minZoom is not transparent the next time it is shown.
   */
  private void updateCallDriverVisibility(final boolean isVisible) {
    TransitionManager.beginDelayedTransition(this);
    callDriverButton.setVisibility(!isVisible ? View.INVISIBLE : View.VISIBLE);
    callDriverButton.setAlpha(AppConstants.defaultZoom);

    updatePassengerIconVisibility(isVisible);
  }

  public ValueAnimator getCallDriverTranslationAnimator() {
    // Starts the button one full width to the left of its laid-out spot and ends at half the left
    // margin. For example, a width of 48 and a margin of 32 move it from -48 to 16. If the button
    // has not been measured yet, the width is 0 and the move starts at 0.
    final float from = -callDriverButton.getMeasuredWidth();
    final float to = getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) / 2;
    LOGGER.debug("CHECK_NO_SHOW, x_driver_start = " + callDriverButton.getX() + ", from = " +
                     from + ", to = " + to);

    ValueAnimator translateAnimator = ObjectAnimator
        .ofFloat(callDriverButton, "translationX",
                 from, to);

    translateAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Restores the alpha that createNoShowVisibilityAnimator lowered to minZoom, so the
        // sliding button can be seen.
        callDriverButton.setAlpha(AppConstants.defaultZoom);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Cancel and end both set the absolute X to the target, the same position setNoShowState
        // uses, so an interrupted slide still finishes in place.
        callDriverButton.setX(to);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        callDriverButton.setX(to);
      }
    });

    return translateAnimator;
  }

  /**
   * Moves the default layout's background from white to the primary colour, the same end colour
   * setNoShowState applies at once. The caller runs it, usually alongside the other animators.
   */
  public ValueAnimator getBackgroundColorAnimator() {
    final int fromBackgroundColor = getResources().getColor(R.color.white);
    final int toBackgroundColor = getResources().getColor(R.color.colorPrimary);
    final ValueAnimator colorAnimator = ValueAnimator
        .ofObject(new ArgbEvaluator(),
                  fromBackgroundColor, toBackgroundColor);
    colorAnimator.addUpdateListener(
        valueAnimator -> defaultStateLayout
            .setBackgroundColor((Integer) valueAnimator.getAnimatedValue()));
    return colorAnimator;
  }

  /**
   * Moves the divider from the separator colour to white, reaching the colour setNoShowState sets
   * directly.
   */
  public ValueAnimator getDividerColorAnimator() {
    final int fromDividerColor = getResources().getColor(R.color.wait_ride_bottom_separator);
    final int toDividerColor = getResources().getColor(R.color.white);
    final ValueAnimator colorAnimator = ValueAnimator
        .ofObject(new ArgbEvaluator(),
                  fromDividerColor, toDividerColor);
    colorAnimator.addUpdateListener(
        valueAnimator -> verticalDivider.setBackgroundColor((Integer) valueAnimator.getAnimatedValue()));
    return colorAnimator;
  }

  /**
   * Moves the pickup address text from its default colour to white, matching the end state of
   * setNoShowState.
   */
  public ValueAnimator getDescriptionColorAnimator() {
    final int fromTextColor = getResources().getColor(R.color.wait_ride_pu_address_text_color);
    final int toTextColor = getResources().getColor(R.color.white);
    final ValueAnimator colorAnimator = ValueAnimator
        .ofObject(new ArgbEvaluator(),
                  fromTextColor, toTextColor);
    colorAnimator.addUpdateListener(
        valueAnimator -> pickupAddressText.setTextColor((Integer) valueAnimator.getAnimatedValue()));
    return colorAnimator;
  }

  /**
   * Counts 1 to 4 get their own drawable. Any other value, such as 0, a negative number or 7, gets
   * the "many" drawable.
   */
  @DrawableRes
  private int getPassengerIconResource(int passengerCount) {
    switch (passengerCount) {
      case 1:
        return R.drawable.ic_pu_walking_man_1;
      case 2:
        return R.drawable.ic_pu_walking_man_2;
      case 3:
        return R.drawable.ic_pu_walking_man_3;
      case 4:
        return R.drawable.ic_pu_walking_man_4;
      default:
        return R.drawable.ic_pu_walking_man_many;
    }
  }
}
