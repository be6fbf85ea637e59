/*
 * A collapsible row: the inflated layout supplies a check box, logo and name, and
 * setExpandableView inserts a content view below them whose natural height is measured once. The
 * check box's checked state is the only record of whether the row is open. expand and collapse
 * flip it first, then, if asked, either animate the content's height between 0 and the stored
 * height or set it directly, and call the listener when done. One ValueAnimator is held at a time,
 * and while it runs, further expand or collapse calls only change the check box.
 */
package via.rider.components.payment.addpaymentmethod;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.CheckableImageView;
import via.rider.components.CustomTextView;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;

@SuppressWarnings("ConstantConditions")
public class ExpandableView<T extends View> extends LinearLayout
{
    private static final ViaLogger logger = ViaLogger.getLogger(ExpandableView.class);
    /**
     * The content view wrapped by this row; expand and collapse act on child index 1, which
     * setExpandableView makes the same view.
     */
    private T expandableView;

    private CheckableImageView checkBox;
    private ImageView logoView;
    private CustomTextView nameView;

    private ValueAnimator animator;

    /**
     * The content's natural height, measured in setExpandableView and used as the target of every
     * expand.
     */
    private int expandedHeight;

    /******************** Constructors ********************/
    public ExpandableView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ExpandableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExpandableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleAttr2)
    {
        super(context, attrs, defStyleAttr, defStyleAttr2);
        initViews();
    }

    // Special constructor
    public ExpandableView(T expendableView, int desiredVisibility, @NonNull Context context)
    {
        // Chains through the two-argument constructor so the header layout is inflated before the
        // content is inserted at index 1.
        this(context, null);
        setExpandableView(expendableView, desiredVisibility);
    }
    /******************************************************/

    private void initViews()
    {
        inflate(getContext(), R.layout.expandable_payment_method_layout, this);
        setOrientation(VERTICAL);
        // Width matches the parent and height wraps, so the row grows as the content's height is
        // animated.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        checkBox = findViewById(R.id.civPaymentMethodSelector);
        logoView = findViewById(R.id.icPaymentMethodLogo);
        nameView = findViewById(R.id.tvPaymentMethodName);
    }

    /******************** Public methods ********************/
    public void collapse(boolean callActionListener, boolean byAnimation, @Nullable ActionCallback<? super View> listener)
    {
        collapseView(getChildAt(1), callActionListener, byAnimation, listener);
    }

    public T getExpandableView()
    {
        return expandableView;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // ValueAnimator.cancel also fires onAnimationEnd, so a collapse cut short by detaching
        // still hides the content and runs its callback.
        if (animator != null && animator.isRunning())
            animator.cancel();
    }

    public void setCheckBoxVisibility(int visibility)
    {
        checkBox.setVisibility(visibility);
    }

    public void setPaymentMethodLogo(@DrawableRes int logoRes)
    {
        logoView.setImageResource(logoRes);
    }

    public void setPaymentMethodName(String name)
    {
        nameView.setText(name);
    }

    private void collapseView(@Nullable View expandableView, boolean callActionListener, boolean byAnimation, @Nullable ActionCallback<? super View> listener)
    {
        logger.debug("ExpandableView: collapse");

        // Collapsing a closed row does nothing. When callActionListener is false, an animation is
        // running, or there is no child at index 1, only the check box is cleared; height,
        // visibility and the listener are left alone.
        if (isExpanded())
        {
            checkBox.setChecked(false);
            if (callActionListener && !isAnimating() && expandableView != null)
            {
                logoView.setSelected(false);
                if (byAnimation)
                    animateHeight(expandableView, expandedHeight, 0, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            expandableView.setVisibility(GONE);
                            notifyCallback(expandableView, listener);
                        }
                    });
                else
                {
                    setExpandedState(expandableView, 0, false);
                    notifyCallback(expandableView, listener);
                }
            }
        }
    }

    public void setExpandableView(T expandableView, int desiredVisibility)
    {
        this.expandableView = expandableView;
        expandableView.setVisibility(desiredVisibility);
        // Measuring with an unspecified spec gives the view's natural height even while it is
        // GONE; the value is taken only here.
        expandableView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        expandedHeight = expandableView.getMeasuredHeight();
        addView(expandableView, 1);
    }

    public void expand(boolean callActionListener, boolean byAnimation, @Nullable ActionCallback<? super View> listener)
    {
        expandView(getChildAt(1), callActionListener, byAnimation, listener);
    }

    private void expandView(@Nullable View expandableView, boolean callActionListener, boolean byAnimation, @Nullable ActionCallback<? super View> listener)
    {
        logger.debug("ExpandableView: expand");
        // Mirrors collapseView: the check box is set before any animation, so isExpanded already
        // reports true while the content is still growing.
        if (!isExpanded())
        {
            checkBox.setChecked(true);
            if (callActionListener && !isAnimating() && expandableView != null)
            {
                logoView.setSelected(true);
                if (byAnimation)
                    animateHeight(expandableView, 0, expandedHeight, new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            // The content becomes visible at the start so its height can be seen
                            // growing from 0.
                            expandableView.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            notifyCallback(expandableView, listener);
                        }
                    });
                else
                {
                    setExpandedState(expandableView, expandedHeight, true);
                    notifyCallback(expandableView, listener);
                }
            }
        }
    }

    public boolean isExpanded()
    {
        // State lives in the check box, so hiding the check box with setCheckBoxVisibility does
        // not change it.
        return checkBox.isChecked();
    }

    private void animateHeight(@NonNull View view, int from, int to, @NonNull AnimatorListenerAdapter listener)
    {
        logger.debug("ExpandableView: animateView");
        // Each call replaces the previous animator, so isAnimating and onDetachedFromWindow only
        // see the latest one.
        animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            int height = (Integer) valueAnimator.getAnimatedValue();
            // Writes the layout height directly; for example, going from 0 to a measured 240, the
            // content passes through the values between over the duration from the resource.
            view.getLayoutParams().height = height;
            view.requestLayout();
        });
        animator.addListener(listener);
        animator.setDuration(getResources().getInteger(R.integer.add_pm_animation_duration));
        animator.start();
    }

    private void setExpandedState(@NonNull View expandableView, int height, boolean isExpanded)
    {
        checkBox.setChecked(isExpanded);
        expandableView.getLayoutParams().height = height;
        expandableView.requestLayout();
        expandableView.setVisibility(isExpanded ? VISIBLE : GONE);
    }

    public void toggle(@Nullable ActionCallback<? super View> listener)
    {
        // The direction is chosen from the check box, and both branches animate and call the
        // listener.
        if (isExpanded())
            collapse(true, true, listener);
        else
            expand(true, true, listener);
    }

    private void notifyCallback(@NonNull View expandableView, @Nullable ActionCallback<? super View> listener)
    {
        if (listener != null)
            listener.call(expandableView);
    }

    public boolean isAnimating()
    {
        return animator != null && animator.isRunning();
    }
}
