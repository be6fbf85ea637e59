/*
 * Touch feedback for a call control, built from an inflated layout with a circle and a phone icon.
 * On every touch-down it starts a scale pulse on the circle and a side-to-side shake on the icon.
 * The scaling and shaking flags stop a second animation of either kind from starting while one is
 * running. Each flag is cleared by an end listener on the last animator in its chain.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pickup.carts.R;

public class CallDriverView extends FrameLayout {

    private View circleView;
    private ImageView phoneIcon;
    private boolean scaling, shaking;

    public CallDriverView(Context context) {
        super(context);
        initViews();
    }

    public CallDriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CallDriverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        FrameLayout.inflate(getContext(), R.layout.call_driver_view, this);
        circleView = findViewById(R.id.call_driver_circle);
        phoneIcon = findViewById(R.id.call_driver_phone_icon);
        // The method reference binds to the private two-argument onTouchEvent overload, not to
        // View.onTouchEvent(MotionEvent).
        setOnTouchListener(this::onTouchEvent);
    }

    private boolean onTouchEvent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pulse();
            shake();
        }

        // Returning false leaves the event unconsumed, so the view's normal touch handling, such
        // as clicks, still runs.
        return false;
    }

    private void pulse() {
        if (!scaling) {
            ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(circleView,
                    PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.1f));
            // Scales to 1.1 in 400 ms; REVERSE with one repeat plays it back to the start, so one
            // pulse lasts about 800 ms.
            scaleAnim.setDuration(400);
            scaleAnim.setRepeatMode(ObjectAnimator.REVERSE);
            scaleAnim.setRepeatCount(1);
            scaleAnim.start();

            scaling = true;
            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scaling = false;
                }
            });
        }
    }

    private void shake() {
        if (!shaking) {

            // Step one moves the icon to +4 px in 1 ms. When it ends, a second animator swings
            // from there to -4 px. That animator repeats 8 times with REVERSE, giving 9 plays of
            // 100 ms each (about 900 ms), and the odd count leaves the icon at -4 px.
            ObjectAnimator phoneAnim = ObjectAnimator.ofPropertyValuesHolder(phoneIcon,
                    PropertyValuesHolder.ofFloat("translationX", 4f));
            phoneAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    ObjectAnimator anotherPhoneAnim = ObjectAnimator.ofPropertyValuesHolder(phoneIcon,
                            PropertyValuesHolder.ofFloat("translationX", -4f));
                    anotherPhoneAnim.setDuration(100);
                    anotherPhoneAnim.setRepeatCount(8);
                    anotherPhoneAnim.setRepeatMode(ObjectAnimator.REVERSE);
                    anotherPhoneAnim.start();
                    anotherPhoneAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shaking = false;
                        }
                    });
                }
            });

            phoneAnim.setDuration(1);
            phoneAnim.start();

            // Set immediately after start, so touches during the 1 ms first step do not launch a
            // second shake chain.
            shaking = true;
        }
    }
}
