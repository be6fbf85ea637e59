/*
 * Shows an email-verification warning card that animates between a collapsed state (hidden, narrow
 * width, text and refresh button gone) and an expanded state (full width, all content visible).
 * init inflates the content, builds the expand transition, fixes the content height and starts
 * with the text and button hidden. expand and collapse update expansionState, and applyTransition
 * then animates the width and visibility changes. When the expand animation ends or is cancelled,
 * the attention icon shakes.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.AutoTransition;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import pickup.carts.R;

/**
 * Layout which contains a raise attention icon, warning for email verification text and a refresh button.
 */
public class EmailVerificationWarningView extends CardView {

	/**
	 * Stays null until the first expand or collapse, so that first call always runs a transition.
	 */
	private enum ExpansionState {
		COLLAPSED,
		EXPANDED
	}

	/**
	 * Transition set required for expanding view.
	 */
	private TransitionSet expandTransition;
	/**
	 * Fade transition which runs first when expanding.
	 */
	private Fade fadeTransition;
	/**
	 * Listener currently attached to {@link #expandTransition}, if any.
	 */
	private TransitionListenerAdapter expandListener;
	/**
	 * Contains content for this view.
	 */
	private ConstraintLayout contentLayout;
	/**
	 * Text view which shows a warning message when email is not verified.
	 */
	private TextView warningText;
	/**
	 * Button used to refresh email verification status.
	 */
	private ImageView refreshButton;
	/**
	 * Icon which attracts user's attention.
	 */
	private ImageView attentionIcon;

	/**
	 * State of this view layout
	 */
	private ExpansionState expansionState;

	/**
	 * The expanded width, in pixels;
	 */
	private int expandedWidth;
	/**
	 * The collapsed width, in pixels;
	 */
	private int collapsedWidth;

	public EmailVerificationWarningView(final Context context) {
		super(context);
		init();
	}

	public EmailVerificationWarningView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmailVerificationWarningView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Works out the content height once while everything is visible, then hides the text and
	 * button and keeps that height.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.email_not_verified_component, this, true);

		Resources res = getResources();
		setElevation(res.getDimension(R.dimen.view_default_elevation));
		setRadius(res.getDimensionPixelSize(R.dimen.view_default_radius));

		setupTransitions();
		
		contentLayout = findViewById(R.id.rlContent);
		warningText = findViewById(R.id.tvEmailVerification);
		refreshButton = findViewById(R.id.ivRefresh);
		attentionIcon = findViewById(R.id.ivAttention);

		int screenWidth = res.getDisplayMetrics().widthPixels;
		// Screen width minus the side margin on both sides. For example, a 1080 px screen with a
		// 16 px margin gives 1048.
		expandedWidth = screenWidth - getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 2;
		int width = MeasureSpec.makeMeasureSpec(res.getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
		int height = MeasureSpec.makeMeasureSpec(res.getDisplayMetrics().heightPixels, MeasureSpec.AT_MOST);

		// Measures with AT_MOST limits set to the screen size while the text and button are still
		// visible, so the measured height includes them.
		measure(width, height);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
		// Fixing the height here keeps the card from shrinking in height when the text and button
		// become GONE.
		params.height = getMeasuredHeight();
		contentLayout.setLayoutParams(params);

		refreshButton.setVisibility(View.GONE);
		warningText.setVisibility(View.GONE);

		collapsedWidth = res.getDimensionPixelOffset(R.dimen.email_verification_warning_collapsed_width);
	}

	private void setupTransitions() {
		TransitionSet refreshIconTransitionSet = new TransitionSet();

		Transition fade2Transition = new Fade();
		fade2Transition.setDuration(300);
		fade2Transition.setStartDelay(100);

		Transition changeBounds = new ChangeBounds();
		changeBounds.setDuration(500);
		refreshIconTransitionSet.addTransition(fade2Transition);
		refreshIconTransitionSet.addTransition(changeBounds);
		// The fade, which starts after a 100 ms delay, and the 500 ms bounds change run at the
		// same time.
		refreshIconTransitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
		refreshIconTransitionSet.addListener(new TransitionListenerAdapter() {
			@Override
			public void onTransitionCancel(@NonNull final Transition transition) {
				super.onTransitionCancel(transition);
				// The icon shakes when the bounds animation is cancelled as well as when it ends.
				shakeAttentionIcon();
			}
			
			@Override
			public void onTransitionEnd(@NonNull final Transition transition) {
				super.onTransitionEnd(transition);
				shakeAttentionIcon();
			}

		});

		expandTransition = new TransitionSet();
		fadeTransition = new Fade();
		fadeTransition.setDuration(300);
		fadeTransition.removeTarget(refreshButton);
		expandTransition.addTransition(fadeTransition);
		expandTransition.addTransition(refreshIconTransitionSet);
		// SEQUENTIAL runs the 300 ms fade to completion before the fade-and-resize set starts.
		expandTransition.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
	}

	/**
	 * Set warning text.
	 * @param text Warning message.
	 */
	public void setEmailVerificationWarningText(final String text) {
		warningText.setText(text);
	}

	/**
	 * Set click listener for refresh button.
	 * @param listener The refresh button listener.
	 */
	public void setRefreshEmailClickListener(final OnClickListener listener) {
		refreshButton.setOnClickListener(listener);
	}

	/**
	 * Set either or not the refresh button is enabled.
	 * @param enabled Flag for refresh button;
	 */
	public void setRefreshEmailVerificationButtonEnabled(final boolean enabled) {
		refreshButton.setEnabled(enabled);
	}

	public void collapse() {
		collapse(null);
	}

	public void collapse(@Nullable final TransitionListenerAdapter transitionListener) {
		// When the view is already collapsed, the listener's onTransitionEnd is called right away
		// with null, so callers always get a completion callback.
		if(!ExpansionState.COLLAPSED.equals(expansionState)) {
			expansionState = ExpansionState.COLLAPSED;

			applyTransition(transitionListener);
		} else if (transitionListener != null){
			transitionListener.onTransitionEnd(null);
		}
	}
	
	public void expand() {
		expand(null);
	}
	
	public void expand(@Nullable final TransitionListenerAdapter transitionListener) {
		// Mirrors collapse: nothing is animated when the view is already expanded, but the
		// listener's onTransitionEnd still runs right away with null.
		if(!ExpansionState.EXPANDED.equals(expansionState)) {
			expansionState = ExpansionState.EXPANDED;

			applyTransition(transitionListener);
		} else if (transitionListener != null){
			transitionListener.onTransitionEnd(null);
		}
	}
	
	/**
	 * Trigger animation so as to collapse or expand the view based on {@link #expansionState}.
	 */
	private void applyTransition(@Nullable final TransitionListenerAdapter transitionListener) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
		switch (expansionState) {
			case COLLAPSED:
				// A new 150 ms transition is built on each collapse, so listeners from earlier
				// collapses are not carried over.
				TransitionSet transitionSet = new AutoTransition();
				transitionSet.setDuration(150);
				
				if(transitionListener != null) {
					transitionSet.addListener(transitionListener);
				}
				
				TransitionManager.beginDelayedTransition(this, transitionSet);
				params.width = collapsedWidth;
				contentLayout.setLayoutParams(params);

				// Hides the whole card while its width shrinks; the text and button are also set
				// to GONE.
				setVisibility(View.INVISIBLE);

				warningText.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
				break;
			case EXPANDED:
				// expandTransition is reused, so the previous caller's listener is removed first
				// to keep it from firing on later expansions.
				if(expandListener != null) {
					expandTransition.removeListener(expandListener);
				}
				expandListener = transitionListener;
				if(transitionListener != null) {
					expandTransition.addListener(transitionListener);
				}
				// Layout changes made after beginDelayedTransition are animated by the sequential
				// expand set.
				TransitionManager.beginDelayedTransition(this, expandTransition);
				params.width = expandedWidth;
				contentLayout.setLayoutParams(params);

				setVisibility(View.VISIBLE);

				warningText.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Provides a shaking animation on the attention icon which
	 * will prompt users to fix the email verification status.
	 */
	private void shakeAttentionIcon() {
		ObjectAnimator attentionAnimation =
				ObjectAnimator.ofFloat(attentionIcon, "rotation", -30f, 30f).setDuration(100);
		
		attentionAnimation.setRepeatCount(5);
		attentionAnimation.setRepeatMode(ValueAnimator.REVERSE);
		
		attentionAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);
				// Resets the icon upright, because the last pass leaves it rotated to -30 degrees.
				attentionIcon.setRotation(0);
			}
		});
		
		attentionAnimation.start();
	}

}
