/*
 * Holds the GoogleMap and Activity shared by camera controllers and gives them small helpers:
 * resources and event posting through the application singleton, analytics logging, and map
 * padding. It implements the gesture callback interface with empty bodies, so subclasses override
 * only the gestures they handle. The map reference can be replaced later through setMap, and every
 * helper reads the current field.
 */
package via.rider.controllers.camera;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mparticle.MParticle;

import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.components.MapGestureLayout;
import via.rider.controllers.BusSubscriber;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;

public class BaseMapController extends BusSubscriber implements MapGestureLayout.GestureCallback {
    protected static final ViaLogger logger = ViaLogger.getLogger(BaseMapController.class);
    /**
     * Can be null: setPadding checks for that, but getCameraPosition and getCameraTarget
     * dereference it directly and need a map to be set first.
     */
    protected GoogleMap map;
    protected Activity activity;

    public BaseMapController(Activity activity, GoogleMap googleMap) {
        this.activity = activity;
        this.map = googleMap;
    }

    public void setMap(@NonNull GoogleMap map) {
        this.map = map;
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public LatLng getCameraTarget() {
        return map.getCameraPosition().target;
    }

    public GoogleMap getMap() {
        return map;
    }

    protected Resources getResources() {
        return ViaRiderApplication.getInstance().getResources();
    }

    protected void postEvent(@NonNull Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Logs only while an activity is attached; with a null activity the event is dropped without
     * notice.
     */
    protected void logCustomProperty(String key, MParticle.EventType eventType, Map<String, String> stringMap) {
        if (activity != null) {
            AnalyticsLogger.logCustomProperty(key, eventType, stringMap);
        }
    }

    /**
     * Both shortcuts set the left and right padding to zero, and setTopPadding also sets the
     * bottom to zero, so they overwrite any earlier side padding.
     */
    public void setTopPadding(int padding) {
        setPadding(0, padding, 0, 0);
    }

    public void setTopBottomPadding(int topPadding, int bottomPadding) {
        setPadding(0, topPadding, 0, bottomPadding);
    }

    /**
     * Padding is ignored when no map is set yet; it is not stored and applied to a later map.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        logger.debug("BOARDING_CHECK PADDING, top = " + top + " bottom = " + bottom + " left = " + left + "right = " + right);
        if (map != null) {
            map.setPadding(left, top, right, bottom);
        }
    }

    /**
     * The gesture hooks do nothing here; MapCameraController overrides zoom, pan, gesture end and
     * two-finger pan.
     */
    @Override
    public void onZoom(double scale) {

    }

    @Override
    public void onPan(float distanceX, float distanceY) {

    }

    @Override
    public void onTouchWhenDisabled(MotionEvent event) {

    }

    @Override
    public void onGestureEnd(boolean redraw) {

    }

    @Override
    public void onPressStart(float x, float y) {

    }

    @Override
    public void onDoubleTapped() {

    }

    @Override
    public void onTwoFingerPan() {

    }

    @Override
    public void onScrollEnd() {

    }
}
