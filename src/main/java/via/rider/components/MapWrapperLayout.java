/*
 * Wraps a Google map in a frame layout that intercepts touches before the map sees them. It
 * reports which half of a shown info window was pressed, and it turns a second tap within 300 ms
 * into a zoom-in. Once two or more fingers are down, it replaces the map's own pinch handling with
 * a throttled scale detector. initialize must run first, since it supplies the map, the
 * info-window offset, the screen-reader flag and the talk-back overlay. showInfoWindow records the
 * marker and view whose screen rectangle getInfoWindowRect computes and caches, and
 * updateAccessibilityContent places the talk-back overlay over that rectangle.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;

import pickup.carts.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ActivityUtil;

public class MapWrapperLayout extends FrameLayout {
    private static final ViaLogger logger = ViaLogger.getLogger(MapWrapperLayout.class);
    private GoogleMap map;
    /**
     * Pixel gap between the marker's screen point and the bottom edge of the info window, set by
     * initialize.
     */
    private int verticalOffset;
    private Marker marker;
    private View infoWindow;
    /**
     * Snapshot of the screen-reader state taken in initialize; nothing here refreshes it, so
     * updateAccessibilityContent keeps following the value read then.
     */
    private boolean voiceOverEnabled;
    private View talkBackView;
    /**
     * Marker size in pixels, read from dimension resources at construction and used only by
     * getMarkerBounds.
     */
    private final int markerWidth = getResources().getDimensionPixelOffset(R.dimen.marker_width);
    private final int markerHeight = getResources().getDimensionPixelOffset(R.dimen.marker_height);
    private InfoWindowTouchListener infoWindowTouchListener;
    /**
     * When true, dispatchTouchEvent skips its tap, pinch and finger-count handling and hands every
     * event straight to the children.
     */
    private boolean infoWindowClickable = false;
    private ScaleGestureDetector scaleDetector;
    /**
     * Number of fingers currently down as counted by dispatchTouchEvent; above one, events go to
     * the scale detector instead of the map.
     */
    int fingerCount = 0;
    /**
     * Timestamps in milliseconds of the first and second taps of a possible double tap.
     */
    long firstClickTime = 0, secondClickTime = 0;
    int clickCount = 0;
    private long lastScaleTime = 0;
    /**
     * Span at the last applied zoom step, or -1 when a pinch has just begun and no baseline exists
     * yet.
     */
    private float lastSpan = -1;
    /**
     * Cached measured size of the info window; zero means getInfoWindowRect must measure it again.
     */
    private int infoWindowWidth = 0, infoWindowHeight = 0;
    /**
     * Whether the talk-back overlay already got its size and description for the current info
     * window.
     */
    private boolean contentDescriptionSet = false;
    private boolean zoomGesturesEnabled = true;
    private boolean clickGesturesEnabled = true;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the detector that turns pinches into camera zooms; dispatchTouchEvent also creates it
     * lazily if it is still missing.
     */
    private void initScaleGestureDetector() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomGesturesEnabled) {
                    // The first scale callback of a pinch only records the span, so the first zoom
                    // compares two real measurements.
                    if (lastSpan == -1) {
                        lastSpan = detector.getCurrentSpan();
                    } else if (detector.getEventTime() - lastScaleTime >= 50) {
                        // Camera updates are throttled to one per 50 ms of event time, each
                        // animated over 50 ms. Callbacks in between leave lastSpan alone, so the
                        // next applied step covers the whole change since the previous one.
                        lastScaleTime = detector.getEventTime();
                        map.animateCamera(CameraUpdateFactory.zoomBy(getZoomSteps(detector.getCurrentSpan(), lastSpan)), 50, null);
                        lastSpan = detector.getCurrentSpan();
                    }
                    // Returning false keeps the detector's own previous span from being reset; the
                    // zoom amount depends only on lastSpan.
                    return false;
                } else {
                    logger.debug("zoom event not registered");
                    return true;
                }
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Clearing the baseline at both ends of a pinch stops a span left over from an
                // earlier pinch from causing a jump.
                lastSpan = -1;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                lastSpan = -1;
            }
        });
    }

    private void setClickGesturesEnabled(boolean enabled) {
        clickGesturesEnabled = enabled;
    }

    private void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    /**
     * Runs before any child sees the event. A press inside the shown info window is reported to
     * the listener and kept from the map. Otherwise, taps are counted for double-tap zoom, and
     * fingers are counted so that multi-finger gestures go to the scale detector rather than the
     * map.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean touchOnInfoWindow = false;
        // Side detection needs a shown info window with a known view and a map to project the
        // marker, and it reacts only to the first finger going down.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                Rect rect = getInfoWindowRect();
                if (rect.contains(x, y)) {

                    touchOnInfoWindow = true;
                    if (infoWindowTouchListener != null) {
                        // Splits the window at its horizontal middle: for a rect from 350 to 650,
                        // xCenter is 500, so x = 420 reports the left side and x = 500 reports the
                        // right.
                        int xCenter = rect.left + (rect.right - rect.left) / 2;
                        if (x < xCenter) {
                            // push the left side
                            infoWindowTouchListener.onSideTouched(true);
                        } else {
                            // push the right side
                            infoWindowTouchListener.onSideTouched(false);
                        }
                    }
                }
            }
        }

        // Clickable info windows bypass all the handling below, although the side touch above has
        // already been reported.
        if (infoWindowClickable) {
            return super.dispatchTouchEvent(event);
        }

        int action = event.getAction();
        // Masking strips the pointer index, so additional fingers match POINTER_DOWN and
        // POINTER_UP whichever finger moved.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (clickGesturesEnabled) {
                    // Check the if first click was already a while ago. If so, we don't want to
                    // include it for the double-tap gesture
                    if (firstClickTime != 0 && System.currentTimeMillis() - firstClickTime > 300) {
                        logger.debug(" clickCount=0 ");
                        clickCount = 0;
                    }
                    // Taps at 0 ms and 250 ms make clickCount 2 and zoom in. If the second tap
                    // comes at 400 ms, the count was reset above, so that tap becomes a new first
                    // tap. A third tap within 300 ms of the first raises the count to 3 and does
                    // nothing.
                    clickCount++;
                    if (clickCount == 1) {
                        logger.debug(" clickCount=1 ");
                        firstClickTime = System.currentTimeMillis();
                    } else if (clickCount == 2) {
                        logger.debug(" clickCount=2 ");
                        secondClickTime = System.currentTimeMillis();
                        // Repeats the 300 ms window check, then zooms the camera in one level over
                        // 400 ms.
                        if (secondClickTime - firstClickTime < 300) {
                            if (map != null) {
                                CameraUpdate zoomIn = CameraUpdateFactory.zoomIn();
                                map.animateCamera(zoomIn, 400, null);
                                logger.debug("on double click event ");
                            }
                        }
                    }
                    // A new gesture restarts the finger count at one only while click gestures are
                    // enabled; when they are disabled the count is left as it was.
                    fingerCount = 1;
                } else {
                    logger.debug("click event not registered");
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                fingerCount++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers turns map scrolling off at once. 200 ms later
                // every map gesture except scrolling is turned off, so the finger still down after
                // a pinch cannot pan the map during that gap.
                fingerCount--;
                if (fingerCount > 0) {
                    if (map != null) {
                        map.getUiSettings().setScrollGesturesEnabled(false);
                        ActivityUtil.scheduleOnMainThread(() -> {
                            if (map != null) {
                                map.getUiSettings().setAllGesturesEnabled(false);
                                map.getUiSettings().setScrollGesturesEnabled(true);
                            }
                        }, 200);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                fingerCount = 0;

        }

        // With two or more fingers down the event goes only to the scale detector and never to
        // super, so the map never sees the pinch and zooming comes from onScale.
        if (fingerCount > 1) {
            logger.debug("2fingersaction ");
            if (scaleDetector == null) {
                initScaleGestureDetector();
            }
            return scaleDetector.onTouchEvent(event);
        } else if (fingerCount < 1) {
            logger.debug("onefinger ");
        }

        // The down event of a press inside the info window is consumed here and not passed on to
        // the map or other children.
        return touchOnInfoWindow || super.dispatchTouchEvent(event);
    }

    /**
     * Returns the info window's screen rectangle. It is null without a marker and an empty Rect
     * without a map. It reads infoWindow, so showInfoWindow must have supplied a view.
     */
    @Nullable
    public Rect getInfoWindowRect() {
        if (marker == null) {
            return null;
        }
        Rect rect = new Rect();
        if (map != null) {
            Projection projection = map.getProjection();
            Point p = projection.toScreenLocation(marker.getPosition());
            // Setting the offset for the info window so that the bottom of the info window
            // points to the marker position (instead of the center of the info window being positioned there)

            if (infoWindowWidth == 0 || infoWindowHeight == 0) {
                // Measuring with unspecified specs gives the window's natural size, which stays
                // cached until showInfoWindow receives a different view. Clearing
                // contentDescriptionSet makes the talk-back overlay take on the new size.
                contentDescriptionSet = false;
                infoWindow.measure(0, 0);
                infoWindowWidth = infoWindow.getMeasuredWidth();
                infoWindowHeight = infoWindow.getMeasuredHeight();
            }
            // Centers the window horizontally on the marker and puts its bottom verticalOffset
            // pixels above it: a marker at (500, 800), a size of 300 by 100 and an offset of 60
            // give left 350, top 640, right 650, bottom 740.
            rect.set(p.x - infoWindowWidth / 2, p.y - infoWindowHeight - verticalOffset,
                    p.x + infoWindowWidth / 2, p.y - verticalOffset);
        }
        return rect;
    }

    /**
     * Toggles both the double-tap zoom and the pinch zoom handled here; the map's own UI settings
     * are not touched.
     */
    public void setGesturesEnabled(boolean enabled) {
        setZoomGesturesEnabled(enabled);
        setClickGesturesEnabled(enabled);
    }

    public void setInfoWindowClickable(boolean clickable) {
        infoWindowClickable = clickable;
    }

    public void setInfoWindowTouchistener(InfoWindowTouchListener infoWindowTouchListener) {
        this.infoWindowTouchListener = infoWindowTouchListener;
    }

    /**
     * Keeps an invisible focusable view over the info window so a screen reader can announce it;
     * the window qualifies only if the view with id tvText holds text.
     */
    public void updateAccessibilityContent() {
        if (!voiceOverEnabled || marker == null || !marker.isInfoWindowShown() || map == null || infoWindow == null) {
            return;
        }

        Rect rect = getInfoWindowRect();
        TextView textView = infoWindow.findViewById(R.id.tvPrefixText);
        TextView subTextView = infoWindow.findViewById(R.id.tvText);
        if (talkBackView == null || subTextView == null || TextUtils.isEmpty(subTextView.getText())) {
            return;
        }

        // Size, visibility and description are set once per info window, while the position below
        // is updated on every call, so repeated calls move the overlay along with the projected
        // marker.
        if (!contentDescriptionSet) {
            contentDescriptionSet = true;
            talkBackView.setVisibility(VISIBLE);
            talkBackView.setFocusableInTouchMode(true);
            talkBackView.getLayoutParams().width = rect.width();
            talkBackView.getLayoutParams().height = rect.height();

            String contentDescription;

            //Concatenate the prefix and the title using blank space
            if (textView != null && !TextUtils.isEmpty(textView.getText())) {
                // A prefix "A" and a text "B" give the description "A B"; without a prefix only
                // the text is read.
                contentDescription = textView.getText().toString() + " ";
                contentDescription += subTextView.getText().toString();
            } else {
                contentDescription = subTextView.getText().toString();
            }

            talkBackView.setContentDescription(contentDescription);
            // Needed so the width and height written into the layout params above take effect.
            talkBackView.requestLayout();
        }

        talkBackView.setX(rect.left);
        talkBackView.setY(rect.top);
    }

    /**
     * Must be called before touches or info windows are handled. It stores the map and pixel
     * offset, snapshots the screen-reader setting and looks up the talk-back overlay among this
     * layout's children, so those children must already exist.
     */
    public void initialize(GoogleMap maps, int offest) {
        map = maps;
        verticalOffset = offest;
        voiceOverEnabled = AccessibilityUtils.isVoiceOverEnabled();
        talkBackView = findViewById(R.id.infoWindowTalkBack);
        initScaleGestureDetector();
    }

    private float getZoomSteps(float currentSpan, float prevSpan) {
        // Converts the span ratio into zoom levels with base 1.55. Fingers spreading from 200 to
        // 400 pixels give ln 2 / ln 1.55, about 1.58 levels in; pinching from 400 to 200 gives
        // about -1.58; an unchanged span gives 0.
        float y = (float) (Math.log(currentSpan / prevSpan) / Math.log(1.55));
        return y;
    }

    public void showInfoWindow(Marker marker, View view) {
        // Only a different view drops the cached size and description; reusing the same view keeps
        // them even when the marker changes.
        if (view != infoWindow) {
            contentDescriptionSet = false;
            infoWindowWidth = 0;
            infoWindowHeight = 0;
        }

        this.marker = marker;
        this.infoWindow = view;
        updateAccessibilityContent();
    }

    /**
     * Visibility comes back only when updateAccessibilityContent next sets a description, which
     * requires contentDescriptionSet to have been cleared by a new view or a re-measure.
     */
    public void hideTalkBackView() {
        if (talkBackView != null) {
            talkBackView.setVisibility(GONE);
        }
    }

    /**
     * Returns a marker_width by marker_height box centered on the marker's screen point, for
     * example (480, 770, 520, 830) for a 40 by 60 marker at (500, 800). It is null without a
     * marker and empty without a map, and odd sizes lose a pixel to integer division.
     */
    @Nullable
    public Rect getMarkerBounds(Marker marker) {
        if (marker == null) {
            return null;
        }

        Rect rect = new Rect();
        if (map != null) {
            Projection projection = map.getProjection();
            Point p = projection.toScreenLocation(marker.getPosition());

            rect.set(p.x - markerWidth / 2, p.y - markerHeight / 2,
                    p.x + markerWidth / 2, p.y + markerHeight / 2);
        }
        return rect;
    }

    /**
     * Receives true when the left half of the info window was pressed and false for the right
     * half.
     */
    public interface InfoWindowTouchListener {
        void onSideTouched(boolean left);
    }
}
