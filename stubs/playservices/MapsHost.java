package playservices;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maps module of the Google Play services app, which the maps SDK (play-services-maps 18.0.x)
 * loads from the device and which is absent under Robolectric. {@link #install()} hands the SDK a creator of map
 * fragments whose maps call back {@code onMapReady}, keep their camera (Web Mercator projection on the map's view)
 * and record the markers, lines and areas drawn on them, with the listeners the app sets told when the camera moves.
 * Names such as {@code zzf} are the SDK's own for its binder interfaces.
 */
public final class MapsHost {
    /**
     * Until the map's view is laid out, projection and camera fitting take the view as 1080 by
     * 1920, where the real map has no size yet.
     */
    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1920;
    private static final List<HostedMap> maps = new ArrayList<>();

    private MapsHost() {
    }

    /** One map the app was handed: its camera and what is drawn on it. */
    public static final class HostedMap {
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private final List<MarkerOptions> markers = new ArrayList<>();
        private final List<List<LatLng>> lines = new ArrayList<>();
        private final List<List<LatLng>> areas = new ArrayList<>();
        private final Map<String, Object> listeners = new HashMap<>();
        private final Map<MarkerOptions, Object> handles = new HashMap<>();
        private View view;

        public CameraPosition camera() {
            return camera;
        }

        public List<MarkerOptions> markers() {
            return markers;
        }

        /** Taps a marker drawn on the map, as the rider would: the app's marker click listener is told. */
        public void click(MarkerOptions marker) {
            tell("setOnMarkerClickListener", handles.get(marker));
        }

        public List<List<LatLng>> lines() {
            return lines;
        }

        public List<List<LatLng>> areas() {
            return areas;
        }

        private int width() {
            return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
        }

        private int height() {
            return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
        }

        private double worldSize(float zoom) {
            return 256 * Math.pow(2, zoom);
        }

        private double[] world(LatLng latLng, float zoom) {
            double sin = Math.sin(Math.toRadians(latLng.latitude));
            return new double[]{(latLng.longitude + 180) / 360 * worldSize(zoom),
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom)};
        }

        private LatLng latLng(double x, double y, float zoom) {
            double n = Math.PI - 2 * Math.PI * y / worldSize(zoom);
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / worldSize(zoom) * 360 - 180);
        }

        /**
         * Tilt and bearing are ignored, so points fall where the real map puts them only for a
         * flat, north-up camera; the camera target lands on the view's centre, (540, 960) at the
         * default size.
         */
        Point toScreen(LatLng latLng) {
            double[] center = world(camera.target, camera.zoom);
            double[] point = world(latLng, camera.zoom);
            return new Point((int) Math.round(point[0] - center[0] + width() / 2.0),
                    (int) Math.round(point[1] - center[1] + height() / 2.0));
        }

        LatLng fromScreen(Point point) {
            double[] center = world(camera.target, camera.zoom);
            return latLng(center[0] + point.x - width() / 2.0, center[1] + point.y - height() / 2.0, camera.zoom);
        }

        private CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
            double[] southWest = world(bounds.southwest, 0);
            double[] northEast = world(bounds.northeast, 0);
            double spanX = Math.max(Math.abs(northEast[0] - southWest[0]), 1e-9);
            double spanY = Math.max(Math.abs(southWest[1] - northEast[1]), 1e-9);
            double zoom = Math.min(Math.log(Math.max(width - 2 * padding, 1) / spanX),
                    Math.log(Math.max(height - 2 * padding, 1) / spanY)) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom)), 0, 0);
        }

        /**
         * Every move, animated or not, lands at once and tells the move-started, move and idle
         * listeners inside this call, where the real map animates over time and tells them as it
         * goes.
         */
        private void move(Object[] update) {
            String kind = (String) update[0];
            Object[] args = (Object[]) update[1];
            switch (kind) {
                case "newCameraPosition":
                    camera = (CameraPosition) args[0];
                    break;
                case "newLatLng":
                    camera = new CameraPosition((LatLng) args[0], camera.zoom, camera.tilt, camera.bearing);
                    break;
                case "newLatLngZoom":
                    camera = new CameraPosition((LatLng) args[0], (Float) args[1], camera.tilt, camera.bearing);
                    break;
                case "newLatLngBounds":
                    // With no laid-out view this fits the default size, where the real map throws
                    // IllegalStateException when bounds without a size are applied before layout.
                    camera = fit((LatLngBounds) args[0], width(), height(), (Integer) args[1]);
                    break;
                case "newLatLngBoundsWithSize":
                    camera = fit((LatLngBounds) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                    break;
                case "scrollBy":
                    camera = new CameraPosition(fromScreen(new Point((int) (width() / 2 + (Float) args[0]),
                            (int) (height() / 2 + (Float) args[1]))), camera.zoom, camera.tilt, camera.bearing);
                    break;
                // Zoom steps are not held to the map's zoom range here, unlike the real map.
                case "zoomIn":
                    camera = new CameraPosition(camera.target, camera.zoom + 1, camera.tilt, camera.bearing);
                    break;
                case "zoomOut":
                    camera = new CameraPosition(camera.target, camera.zoom - 1, camera.tilt, camera.bearing);
                    break;
                case "zoomTo":
                    camera = new CameraPosition(camera.target, (Float) args[0], camera.tilt, camera.bearing);
                    break;
                // Other updates are taken as a zoom by their first value about the current target,
                // so a focus point given with a zoom is ignored, where the real map zooms about
                // it.
                default:
                    camera = new CameraPosition(camera.target, camera.zoom + (Float) args[0], camera.tilt, camera.bearing);
                    break;
            }
            tell("setOnCameraMoveStartedListener", 3);
            tell("setOnCameraMoveListener");
            tell("setOnCameraIdleListener");
        }

        private void tell(String setter, Object... args) {
            call(listeners.get(setter), "zzb", args);
        }
    }

    /** Hands the maps SDK this host's creator, as the Play services app would on a device. */
    public static void install() {
        try {
            Field creator = zzca.class.getDeclaredField("zzc");
            creator.setAccessible(true);
            creator.set(null, proxy(zzf.class, (method, args) -> {
                if (method.getReturnType() == IMapFragmentDelegate.class) {
                    return fragment();
                }
                if (method.getReturnType() == ICameraUpdateFactoryDelegate.class) {
                    return proxy(ICameraUpdateFactoryDelegate.class,
                            (update, values) -> ObjectWrapper.wrap(new Object[]{update.getName(), values == null ? new Object[0] : values}));
                }
                return fallback(method, args);
            }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The map handed out last. */
    public static HostedMap lastMap() {
        return maps.isEmpty() ? null : maps.get(maps.size() - 1);
    }

    private static IMapFragmentDelegate fragment() {
        HostedMap map = new HostedMap();
        IGoogleMapDelegate delegate = map(map);
        return proxy(IMapFragmentDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "onCreateView":
                    map.view = new FrameLayout(((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext());
                    return ObjectWrapper.wrap(map.view);
                case "getMap":
                    return delegate;
                case "isReady":
                    return true;
                case "getMapAsync":
                    maps.remove(map);
                    maps.add(map);
                    new Handler(Looper.getMainLooper()).post(() -> call(args[0], "zzb", delegate));
                    return null;
                default:
                    return fallback(method, args);
            }
        });
    }

    private static IGoogleMapDelegate map(HostedMap map) {
        return proxy(IGoogleMapDelegate.class, (method, args) -> {
            String name = method.getName();
            switch (name) {
                case "getCameraPosition":
                    return map.camera;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    map.move((Object[]) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    if (name.endsWith("Callback")) {
                        call(args[args.length - 1], "zzc");
                    }
                    return null;
                case "addMarker": {
                    // The app's own MarkerOptions holds the marker's state, so later position or
                    // visibility changes on the marker also change that options object; the real
                    // map keeps a separate marker.
                    MarkerOptions options = (MarkerOptions) args[0];
                    map.markers.add(options);
                    return marker(map, options);
                }
                case "addPolyline":
                    return shape(map.lines, new ArrayList<>(((com.google.android.gms.maps.model.PolylineOptions) args[0]).getPoints()),
                            method.getReturnType(), "zzn", "zzv", "zzo");
                case "addPolygon":
                    return shape(map.areas, new ArrayList<>(((com.google.android.gms.maps.model.PolygonOptions) args[0]).getPoints()),
                            method.getReturnType(), "zzm", "zzv", "zzo");
                case "clear":
                    map.markers.clear();
                    map.lines.clear();
                    map.areas.clear();
                    return null;
                case "getProjection":
                    return projection(map);
                case "setOnMapLoadedCallback":
                    // Fires on the next main-looper turn with no tiles to wait for; the real map
                    // fires once its tiles are drawn.
                    new Handler(Looper.getMainLooper()).post(() -> call(args[0], "zzb"));
                    return null;
                default:
                    if (name.startsWith("setOn") && args != null && args.length == 1) {
                        map.listeners.put(name, args[0]);
                        return null;
                    }
                    return fallback(method, args);
            }
        });
    }

    private static IProjectionDelegate projection(HostedMap map) {
        return proxy(IProjectionDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "toScreenLocation":
                    return ObjectWrapper.wrap(map.toScreen((LatLng) args[0]));
                case "fromScreenLocation":
                    return map.fromScreen((Point) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                default:
                    LatLng nearLeft = map.fromScreen(new Point(0, map.height()));
                    LatLng nearRight = map.fromScreen(new Point(map.width(), map.height()));
                    LatLng farLeft = map.fromScreen(new Point(0, 0));
                    LatLng farRight = map.fromScreen(new Point(map.width(), 0));
                    return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
            }
        });
    }

    /** A marker as the SDK's {@code Marker} drives it: position, visibility, tag, identity and removal. */
    private static Object marker(HostedMap map, MarkerOptions options) {
        Object[] tag = new Object[1];
        String id = "m" + map.markers.size();
        Class<?> type = markerType();
        Object[] self = new Object[1];
        self[0] = proxy(type, (method, args) -> {
            switch (method.getName()) {
                case "zzi":
                    return options.getPosition();
                case "zzu":
                    options.position((LatLng) args[0]);
                    return null;
                case "zzz":
                    options.visible((Boolean) args[0]);
                    return null;
                case "zzG":
                    return options.isVisible();
                case "zzx":
                    tag[0] = args[0];
                    return null;
                case "zzh":
                    return tag[0] != null ? tag[0] : ObjectWrapper.wrap(null);
                case "zzn":
                    map.markers.remove(options);
                    return null;
                case "zzC":
                    return self[0] == args[0];
                case "zzg":
                    return System.identityHashCode(options);
                case "zzj":
                    return id;
                default:
                    return fallback(method, args);
            }
        });
        map.handles.put(options, self[0]);
        return self[0];
    }

    private static Class<?> markerType() {
        try {
            return Class.forName("com.google.android.gms.internal.maps.zzx");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A line or an area: its points can be read and replaced, and it can be removed. */
    private static Object shape(List<List<LatLng>> drawn, List<LatLng> points, Class<?> type,
                                String getPoints, String setPoints, String remove) {
        drawn.add(points);
        Object[] self = new Object[1];
        self[0] = proxy(type, (method, args) -> {
            String name = method.getName();
            if (name.equals(getPoints)) {
                return points;
            }
            if (name.equals(setPoints)) {
                points.clear();
                points.addAll((List<LatLng>) args[0]);
                return null;
            }
            if (name.equals(remove)) {
                drawn.remove(points);
                return null;
            }
            if (method.getReturnType() == boolean.class && args != null && args.length == 1 && args[0] != null
                    && type.isInstance(args[0])) {
                return self[0] == args[0];
            }
            if (method.getReturnType() == int.class && (args == null || args.length == 0)) {
                return System.identityHashCode(points);
            }
            return fallback(method, args);
        });
        return self[0];
    }

    private static Object fallback(Method method, Object[] args) {
        Class<?> type = method.getReturnType();
        if (method.getName().equals("asBinder")) {
            return null;
        }
        if (type == IObjectWrapper.class) {
            return ObjectWrapper.wrap(args != null && args.length > 0 ? args[0] : null);
        }
        if (type.isInterface()) {
            return proxy(type, MapsHost::fallback);
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == String.class) {
            return "";
        }
        return null;
    }

    private interface Handling {
        Object handle(Method method, Object[] args) throws Throwable;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handling handling) {
        return (T) Proxy.newProxyInstance(MapsHost.class.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return self == args[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    default:
                        return type.getSimpleName() + " stand-in";
                }
            }
            return handling.handle(method, args);
        });
    }

    private static void call(Object target, String name, Object... args) {
        if (target == null) {
            return;
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
