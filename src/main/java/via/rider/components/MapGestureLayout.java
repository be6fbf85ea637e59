/*
 * Watches touches before its children get them and turns them into pan, zoom, double-tap, press
 * and gesture-end callbacks on the hosting context. When the layout is disabled it swallows every
 * touch and reports it instead. When enabled, each event goes to the gesture detector and the
 * optional map listener, while the scale detector and gesture-end reports work only after
 * setGesturesEnabled(true). scaleInProgress links the scale listener to onScroll and to the up
 * event, which reports the flag and clears it.
 */
package via.rider.components;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.TouchListener;

/**
 * a layout responsible of detecting gestures over its content and
 * exposing callbacks to a containing activity
 *
 */
public class MapGestureLayout extends FrameLayout {

  private static final ViaLogger logger = ViaLogger
      .getLogger(MapGestureLayout.class);

  private GestureDetectorCompat gestureDetector;
  private ScaleGestureDetector scaleDetector;
  private GestureCallback callback;
  private TouchListener mapInteractionListener;

  private boolean scaleInProgress = false;

  private boolean gesturesEnabled = false;

  public MapGestureLayout(Context context) {
    super(context);
    // The callback comes only from a context implementing GestureCallback; otherwise every
    // callback is skipped.
    if (context instanceof MapGestureLayout.GestureCallback) {
      this.callback = (MapGestureLayout.GestureCallback) context;
    }
    gestureDetector = new GestureDetectorCompat(context, gestureListener);
    // With long press off, the detector never reaches onLongPress below.
    gestureDetector.setIsLongpressEnabled(false);
    scaleDetector = new ScaleGestureDetector(context, scaleListener);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!isEnabled()) {
      if (callback != null) {
        callback.onTouchWhenDisabled(ev);
      }

      // Returning true intercepts the touch, so child views don't receive it.
      return true;
    }
    if (gestureDetector != null) {
      gestureDetector.onTouchEvent(ev);
    }
    if (mapInteractionListener != null) {
      mapInteractionListener.onTouch(ev);
    }

    if (gesturesEnabled) {
      if (scaleDetector != null) {
        scaleDetector.onTouchEvent(ev);
      }

      // gestures ended
      if (ev.getAction() == MotionEvent.ACTION_UP) {
        // On the final up, reports whether a scale took part in the gesture and clears the flag
        // for the next one.
        if (callback != null) {

          if (scaleInProgress) {
            logger.debug("Up true");
            callback.onGestureEnd(true);
          } else {
            logger.debug("Up false");
            callback.onGestureEnd(false);
          }

          scaleInProgress = false;
        }
      }
    }

    // Press start is reported on every down, even when gestures are off.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (callback != null) {
        callback.onPressStart(ev.getX(), ev.getY());
      }
    }

    // An IllegalStateException from the parent is logged and treated as not intercepting.
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalStateException e) {
      logger.error(e.getMessage());
      return false;
    }
  }

  private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if (callback != null) {
        callback.onDoubleTapped();
      }
      return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      logger.info("On long");

      super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
        float distanceY) {
      if (callback != null) {
        // One pointer in both events with no scale gives a plain pan with the distances; anything
        // else counts as a two-finger pan. onScrollEnd still runs on each scroll step, even with
        // gestures off.
        if (gesturesEnabled && e1 != null && e2 != null) {

          if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1
              && !scaleInProgress) {
            // single pointer and no zoom in progress, so this is a plain pan gesture
            logger.info("On pan 1");
            callback.onPan(distanceX, distanceY);
          } else {
            logger.info("On pan");

            callback.onTwoFingerPan();
          }
        }

        callback.onScrollEnd();
      }
      return true;
    }

  };

  private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // Converts the scale factor to a base-2 zoom step: factor 2 gives 1, 0.5 gives -1, and 1
      // gives 0.
      double zoom = Math.log((double) detector.getScaleFactor())
          / Math.log(2.0D);

      if (callback != null) {
        if (gesturesEnabled) {
          callback.onZoom(zoom);
        }
      }

      return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      float span = detector.getCurrentSpan();

      if (callback != null) {

        // Set only while gestures are enabled; the up event in onInterceptTouchEvent clears it.
        if (gesturesEnabled) {
          scaleInProgress = true;
        }
      }

      return true;
    }

  };

  public void setGesturesEnabled(boolean gesturesEnabled) {
    this.gesturesEnabled = gesturesEnabled;
  }

  public void setMapInteractionListener(@NonNull TouchListener listener) {
    this.mapInteractionListener = listener;
  }

  public interface GestureCallback {
    void onZoom(double zoom);

    void onPan(float distanceX, float distanceY);

    void onTouchWhenDisabled(MotionEvent ev);

    void onGestureEnd(boolean scaleEnded);

    void onPressStart(float x, float y);

    void onDoubleTapped();

    void onTwoFingerPan();

    void onScrollEnd();
  }
}
