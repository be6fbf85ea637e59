/*
 * Keeps Google Map markers in step with a live list of points of interest. Each time a list
 * arrives or refreshPoiMarkers runs, the entities inside the visible bounds are gathered and
 * filtered off the main thread, then applied on the main thread: markers no longer wanted fade
 * out, and the rest are added or updated. Depending on camera zoom and the flag set by
 * setPoiMarkersVisible, the code clears all markers, shows every visible POI, or first thins
 * overlapping ones by comparing their on-screen label rectangles. Same-type overlapping icons are
 * merged into one marker that shows a count. Icons are built from each POI's colors, type and text
 * and are cached. The entity map, the marker map, the last applied list and the merged list are
 * shared: the filter fills the merged list, and icon creation and marker taps read it.
 */
package via.rider.controllers.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.AppConstants;
import via.rider.components.map.MapMarkerIcon;
import via.rider.components.map.PoiIconMarker;
import via.rider.components.map.PoiTextMarker;
import via.rider.dialog.PoiDetailDialog;
import via.rider.dialog.PoiSelectionDialog;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.geo.StationIcon;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.MapPointFilter;
import via.rider.model.PinType;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.entities.PoiEntity;
import via.rider.util.RippleUtils;
import via.rider.util.TypefaceUtils;
import via.rider.util.MapGeoUtils;

/**
 * Silences the lint check on unused return values, which the Rx subscribe calls here leave unused.
 */
@SuppressLint(value="CheckResult")
public class PoiMapKeys
extends BaseMapController {
    private static final ViaLogger logger = ViaLogger.getLogger(PoiMapKeys.class);
    /**
     * Set by setPoiMarkersVisible; while false, isAboveMaxZoom is false, so a refresh clears every
     * marker and new markers are added hidden.
     */
    private boolean poiMarkersVisible;
    private FeatureToggleRepository featureToggleRepository;
    /**
     * Bitmaps for full POI markers, keyed by colors, type, merge count and shown text; a null
     * entry is stored and returned for text POIs with no description.
     */
    private Map<PoiIconKey, BitmapDescriptor> poiIconCache;
    /**
     * Dots used below mid zoom, keyed by the parsed secondary color.
     */
    private Map<Integer, BitmapDescriptor> clusterIconCache = new HashMap<Integer, BitmapDescriptor>();
    /**
     * Latest POI list keyed by exact position; null until the repository first delivers a list,
     * and a later entry with an equal position replaces an earlier one.
     */
    private Map<LatLng, PoiEntity> poiEntities;
    /**
     * Positions passed to the last applyPoiList call; marker taps are checked against it.
     */
    private List<LatLng> visiblePois;
    /**
     * Created on the first apply; entries leave only after the fade-out in removeStaleMarkers
     * ends.
     */
    private Map<LatLng, Marker> poiMarkers = null;
    private LatLngBounds visibleBounds;
    /**
     * Rebuilt empty on each refresh; filterOverlapping appends a kept position once per POI merged
     * into it, and createMarkerIcon counts those entries.
     */
    private List<LatLng> mergedPois;

    public PoiMapKeys(Activity activity, GoogleMap googleMap) {
        super(activity, googleMap);
        // The observer runs for each new list during the activity's lifecycle; a null list leaves
        // the previous entities and markers as they are.
        ViaRiderApplication.getInstance().getRepositoryManager().getPoiRepository().getMapPoiListAsync().observe((LifecycleOwner) activity, poiList -> {
            if (poiList != null) {
                this.poiEntities = new HashMap<LatLng, PoiEntity>();
                for (PoiEntity poi : poiList) {
                    this.poiEntities.put(poi.getLatLng(), poi);
                }
                this.refreshPoiMarkers(null);
            }
        });
        this.featureToggleRepository = new FeatureToggleRepository(activity);
        this.poiIconCache = new HashMap<PoiIconKey, BitmapDescriptor>();
    }

    private void removeStaleMarkers(List<LatLng> poiToShow) {
        // Markers are gathered first and each is faded out; the map entry is removed only in the
        // animation callback, 400 ms later, so until then the position still counts as having a
        // marker.
        ArrayList<Marker> markersToRemove = new ArrayList<Marker>();
        for (Marker marker : this.poiMarkers.values()) {
            if (poiToShow.contains(marker.getPosition())) continue;
            markersToRemove.add(marker);
        }
        for (Marker marker : markersToRemove) {
            this.removeMarkerWithAnimation(marker, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    marker.remove();
                    logger.debug("Removing poi marker " + marker.getPosition().toString());
                    PoiMapKeys.this.poiMarkers.remove(marker.getPosition());
                }
            });
        }
    }

    private void applyPoiList(List<LatLng> poiToShow) {
        if (this.poiMarkers == null) {
            this.poiMarkers = new HashMap<LatLng, Marker>();
        }
        this.removeStaleMarkers(poiToShow);
        // index is the fade-in start delay in ms for new markers, spreading a 400 ms window
        // evenly: 4 positions get 0, 100, 200 and 300; with more than 400 the integer step is 0
        // and all start together. An empty list never reaches the division.
        int index = 0;
        for (LatLng position : poiToShow) {
            if (!this.poiMarkers.containsKey(position)) {
                this.addPoiMarker(position, index);
            } else {
                // Existing markers get an icon matching the current zoom and merge count, or are
                // hidden when zoom or the visibility flag no longer allow them.
                if (this.isAboveMaxZoom()) {
                    this.poiMarkers.get(position).setIcon(this.createMarkerIcon(position));
                } else {
                    this.poiMarkers.get(position).setVisible(false);
                }
            }
            index += 400 / poiToShow.size();
        }
        this.visiblePois = poiToShow;
    }

    private int getOverlapSpacing() {
        // The value reaches rectsOverlap, which divides it by 10, so edges must align within 3 or
        // 9 tenths of a label's size.
        return this.isBelowMidZoom() ? 30 : 90;
    }

    private Single<List<LatLng>> getVisiblePoiPositions() {
        // The bounds receiver is bound when the method reference is evaluated, so the filter uses
        // the bounds current at refresh time even though iteration runs later on the io thread.
        return Observable.fromIterable(this.poiEntities.values()).map(PoiEntity::getLatLng).filter((Predicate<LatLng>) this.visibleBounds::contains).toList();
    }

    private boolean isBelowMinimumZoom() {
        return this.map.getCameraPosition().zoom < AppConfigHolder.LocationConfig.getClusteringZoom().getMinimumZoom();
    }

    private boolean isBelowMidZoom() {
        return this.map.getCameraPosition().zoom < AppConfigHolder.LocationConfig.getClusteringZoom().getMidZoom();
    }

    private boolean isAboveMaxZoom() {
        // Also false while markers are set hidden, which makes every refresh clear the markers.
        return this.poiMarkersVisible && this.map.getCameraPosition().zoom >= AppConfigHolder.LocationConfig.getClusteringZoom().getMaximumZoom();
    }

    private Map<LatLng, Point> computeScreenPoints(List<LatLng> positions) {
        HashMap<LatLng, Point> screenPoints = new HashMap<LatLng, Point>();
        for (LatLng pos : positions) {
            // Pixel positions from the current projection, valid only for the camera position at
            // the time of the call.
            screenPoints.put(pos, this.map.getProjection().toScreenLocation(pos));
        }
        return screenPoints;
    }

    public boolean isManuallySelected(LatLng latLng) {
        // False when no list has arrived yet or the position matches no entity exactly.
        return this.poiEntities != null && this.poiEntities.containsKey(latLng) && this.poiEntities.get(latLng).isManuallySelected();
    }

    private BitmapDescriptor createPoiIcon(PoiEntity poi, int count) {
        BitmapDescriptor result = null;
        MapMarkerIcon icon = null;
        String desc = poi.getShortDescription();
        // Unparsable colors become null in the key; text is part of the key only for text POIs
        // with a description, so icon POIs that differ only in description share one bitmap.
        PoiIconKey key = new PoiIconKey(ObjectUtils.resolveOrNull(() -> Color.parseColor(poi.getMainColor())), ObjectUtils.resolveOrNull(() -> Color.parseColor(poi.getSecondaryColor())), poi.getPoiType(), count, poi.isTextOnMap() && !TextUtils.isEmpty(desc) ? desc : null);
        if (this.poiIconCache.containsKey(key)) {
            return this.poiIconCache.get(key);
        }
        // A text POI with an empty description gets no bitmap, and that null is cached like any
        // other result.
        if (poi.isTextOnMap()) {
            if (!TextUtils.isEmpty(desc)) {
                PoiTextMarker textMarker = new PoiTextMarker(this.activity);
                textMarker.setTvCount(count);
                textMarker.setText(desc);
                textMarker.setMarkerTextColor(key.mainColor);
                textMarker.setMarkerBackgroundColor(key.secondaryColor);
                icon = textMarker;
            }
        } else {
            PoiIconMarker iconMarker = new PoiIconMarker(this.activity);
            iconMarker.setTvCount(count);
            // Both tint calls take the raw color strings; the parsed key values are used only for
            // text markers.
            iconMarker.setTintedDrawable(poi.getPoiType().getIconResId(), poi.getMainColor());
            iconMarker.setTintedDrawable(poi.getPoiType().getIconBgResId(), poi.getSecondaryColor());
            icon = iconMarker;
        }
        if (icon != null) {
            result = BitmapDescriptorFactory.fromBitmap(icon.getBitmap());
        }
        this.poiIconCache.put(key, result);
        return result;
    }

    public boolean isVisiblePoi(LatLng latLng) {
        // Reflects the list last applied, so it can lag behind a refresh still being filtered.
        return this.visiblePois.contains(latLng);
    }

    // Keeps POIs that do not overlap an already kept one; overlapping icons of the same type are merged and counted.
    private List<LatLng> filterOverlapping(List<LatLng> poiList, Map<LatLng, Point> screenPoints, int overlapSpacing) {
        // Each position is compared with the ones kept so far, in input order, so an earlier
        // position wins over a later one.
        ArrayList<LatLng> nonOverlappingPoiList = new ArrayList<LatLng>();
        for (LatLng pos : poiList) {
            boolean add = true;
            ArrayList<LatLng> poisToRemove = new ArrayList<LatLng>();
            for (LatLng addedPos : nonOverlappingPoiList) {
                PoiEntity addedPoi = this.poiEntities.get(addedPos);
                PoiEntity poi = this.poiEntities.get(pos);
                // A position with no entity is never treated as overlapping, so it is always kept.
                if (addedPoi == null || poi == null) continue;
                boolean isTextOnMap = addedPoi.isTextOnMap() || poi.isTextOnMap();
                boolean isSamePoiType = addedPoi.getPoiType().equals(poi.getPoiType());
                // Overlap between icons of different types is ignored; once a text label is
                // involved, type does not matter.
                if (!this.overlaps(pos, addedPos, screenPoints, overlapSpacing) || !isSamePoiType && !isTextOnMap) continue;
                // For two same-type icons, the new one is dropped and the kept one is recorded as
                // merged, raising its count. For example, three overlapping same-type icons leave
                // the first one kept, with two entries in mergedPois and a count of 3.
                if (!isTextOnMap) {
                    add = false;
                    this.mergedPois.add(addedPos);
                    break;
                }
                // When a label is involved, a kept label is removed and a new icon is still added,
                // while a new label is dropped. So an icon always wins over a label, and two
                // overlapping labels both vanish.
                if (addedPoi.isTextOnMap()) {
                    logger.debug("zedtest adding poisToRemove: " + addedPos + " desc: " + addedPoi.getShortDescription() + " textonmap:" + addedPoi.isTextOnMap());
                    poisToRemove.add(addedPos);
                }
                if (!poi.isTextOnMap()) break;
                logger.debug("zedtest adding poisToRemove: " + pos + " desc: " + poi.getShortDescription() + " textonmap:" + poi.isTextOnMap());
                poisToRemove.add(pos);
                add = false;
                break;
            }
            if (add) {
                nonOverlappingPoiList.add(pos);
            }
            // Removals run after the add, so removing a dropped new label that was never added
            // does nothing.
            if (poisToRemove.isEmpty()) continue;
            for (LatLng removePos : poisToRemove) {
                logger.debug("zedtest removing: " + removePos);
                nonOverlappingPoiList.remove(removePos);
            }
        }
        return nonOverlappingPoiList;
    }

    private BitmapDescriptor createMarkerIcon(LatLng position) {
        PoiEntity poiEntity = this.poiEntities.get(position);
        // Below mid zoom every POI is drawn as a small tinted dot, whatever its type or merge
        // count.
        if (this.isBelowMidZoom()) {
            Integer color = ObjectUtils.resolveOrNull(() -> Color.parseColor(poiEntity.getSecondaryColor()));
            // When the color cannot be parsed, the lookup is skipped and a fresh dot is built each
            // time and stored under a null key.
            if (color != null && this.clusterIconCache.containsKey(color)) {
                return this.clusterIconCache.get(color);
            }
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(RippleUtils.getTintedBitmap(R.drawable.blue_dot, color, ViaRiderApplication.getInstance()));
            this.clusterIconCache.put(color, bitmapDescriptor);
            return bitmapDescriptor;
        }
        // Count for the kept marker: one for itself plus one per POI merged into it.
        int numOfOccurrences = Collections.frequency(this.mergedPois, position) + 1;
        return this.createPoiIcon(this.poiEntities.get(position), numOfOccurrences);
    }

    public void refreshPoiMarkers(@Nullable MapPointFilter filter) {
        logger.debug("DISABLED PICKUP BUTTON: updatePoiMarkersOnCameraChange()");
        // Bounds are taken on the calling thread before the pipeline is built.
        this.visibleBounds = MapGeoUtils.visibleBounds(this.activity, this.map);
        // Does nothing until the repository has delivered a list, or while the overlay feature
        // toggle is off.
        if (this.poiEntities != null && this.featureToggleRepository.isShowPoiOverlay()) {
            // Collection and filtering run on the io thread; the result is handled on the main
            // thread, where the projection and markers are used.
            this.getVisiblePoiPositions().toObservable().flatMap((Function<List<LatLng>, Observable<LatLng>>)Observable::fromIterable).filter((Predicate<LatLng>) pos -> filter == null || filter.accepts(pos)).toList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(visibleFilteredPoi -> {
                Map<LatLng, Point> visibleScreenPositions = this.computeScreenPoints((List<LatLng>)visibleFilteredPoi);
                // Reset before filterOverlapping fills it again, so counts never carry over from
                // an earlier camera position.
                this.mergedPois = new ArrayList();
                // There are three outcomes. All markers fade out when zoom is below the maximum or
                // markers are set hidden. Overlaps are thinned when zoom is also below the
                // minimum. Otherwise every visible POI is shown.
                if (!this.isAboveMaxZoom()) {
                    this.applyPoiList(new ArrayList());
                } else if (this.isBelowMinimumZoom()) {
                    this.filterAndApplyPoiMarkers((List<LatLng>)visibleFilteredPoi, visibleScreenPositions);
                } else {
                    this.applyPoiList((List<LatLng>)visibleFilteredPoi);
                }
            }, throwable -> logger.error("updatePoiMarkersOnCameraChange Failed to get visible poi list", throwable));
        }
    }

    public void setPoiMarkersVisible(boolean pickupPending) {
        logger.info("showPoiMarkers = " + pickupPending);
        // The flag also gates isAboveMaxZoom, so it governs later refreshes too; existing markers
        // are faded now without being rebuilt.
        this.poiMarkersVisible = pickupPending;
        if (this.poiMarkers != null) {
            for (Marker marker : this.poiMarkers.values()) {
                if (pickupPending) {
                    if (marker.isVisible()) continue;
                    // No delay, so all hidden markers fade in together.
                    this.addMarkerWithAnimation(marker, 0L);
                    continue;
                }
                if (!marker.isVisible()) continue;
                this.removeMarkerWithAnimation(marker, null);
            }
        }
    }

    @Nullable
    public PoiEntity getPoiEntity(LatLng position) {
        return this.poiEntities != null ? this.poiEntities.get(position) : null;
    }

    private void filterAndApplyPoiMarkers(List<LatLng> visiblePoiPositionList, Map<LatLng, Point> screenPoints) {
        // Spacing depends on zoom and is read here before switching threads; the screen points
        // were computed for the camera at refresh time.
        int overlapSpacing = this.getOverlapSpacing();
        // Filtering runs on the io thread and fills mergedPois there; applyPoiList then runs on
        // the main thread.
        Observable.fromCallable((Callable<List>) () -> this.filterOverlapping(visiblePoiPositionList, screenPoints, overlapSpacing)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::applyPoiList, throwable -> logger.error("filterOverlappingAndUpdateMarkers Failed to filter poi list", throwable));
    }

    private void addPoiMarker(LatLng position, long delay) {
        // A negative z-index keeps POIs below markers at the default z-index; the centered anchor
        // matches the centered rectangles used for overlap.
        Marker marker = this.map.addMarker(new MarkerOptions().position(position).zIndex(-1.0f).anchor(0.5f, 0.5f).icon(this.createMarkerIcon(position)));
        if (this.isAboveMaxZoom()) {
            this.addMarkerWithAnimation(marker, delay);
        } else {
            // Added hidden when zoom or the visibility flag do not allow showing at the time of
            // adding.
            marker.setVisible(false);
        }
        logger.debug("Adding poi marker " + marker.getPosition().toString());
        this.poiMarkers.put(position, marker);
    }

    private void removeMarkerWithAnimation(Marker marker, @Nullable AnimatorListenerAdapter animListener) {
        logger.debug("DISABLED PICKUP BUTTON: removeMarkerWithAnimation() start");
        // Animates the marker's alpha from the defaultZoom value to the minZoom value over 400 ms;
        // the caller's listener is attached before the start.
        ObjectAnimator poiAnimation = ObjectAnimator.ofFloat(marker, "alpha", AppConstants.defaultZoom.floatValue(), AppConstants.minZoom.floatValue());
        if (animListener != null) {
            poiAnimation.addListener(animListener);
        }
        poiAnimation.setDuration(400L).start();
        // Attached after the start but still runs at the end, hiding the marker so that
        // setPoiMarkersVisible later sees it as hidden.
        poiAnimation.addListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Marker markerReference = marker;
                if (markerReference != null) {
                    markerReference.setVisible(false);
                }
                logger.debug("DISABLED PICKUP BUTTON: removeMarkerWithAnimation() end");
            }
        });
    }

    private void addMarkerWithAnimation(Marker marker, long delay) {
        logger.debug("DISABLED PICKUP BUTTON: addMarkerWithAnimation() start");
        marker.setVisible(true);
        // Alpha is set to zero first, so the marker does not show at full opacity during the start
        // delay.
        marker.setAlpha(0.0f);
        ObjectAnimator poiAnimation = ObjectAnimator.ofFloat(marker, "alpha", AppConstants.minZoom.floatValue(), AppConstants.defaultZoom.floatValue());
        poiAnimation.setStartDelay(delay);
        poiAnimation.setDuration(400L).start();
        poiAnimation.addListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                logger.debug("DISABLED PICKUP BUTTON: addMarkerWithAnimation() end");
            }
        });
    }

    private boolean overlaps(LatLng first, LatLng second, Map<LatLng, Point> screenPoints, int overlapSpacing) {
        Rect firstLabelBounds = this.getLabelBounds(first, screenPoints);
        Rect secondLabelBounds = this.getLabelBounds(second, screenPoints);
        return this.rectsOverlap(firstLabelBounds, secondLabelBounds, overlapSpacing);
    }

    private Rect getLabelBounds(LatLng position, Map<LatLng, Point> screenPoints) {
        int height;
        Rect bounds = null;
        // A missing screen point yields null, which rectsOverlap treats as no overlap; a missing
        // entity gives a zero-size rectangle at the point.
        Point point = screenPoints.get(position);
        PoiEntity poi = this.poiEntities.get(position);
        int width = 0;
        height = 0;
        if (poi != null) {
            if (poi.isTextOnMap()) {
                Rect textRect = this.measureLabel(poi.getShortDescription());
                width = textRect.width();
                height = textRect.height();
            } else {
                StationIcon icon = poi.getPoiType();
                width = icon.getIconWidth();
                height = icon.getIconHeight();
            }
        }
        if (point != null) {
            // Integer halves drop odd pixels: a 41 px wide icon gives a 40 px rectangle centered
            // on the point.
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            bounds = new Rect(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth, point.y + halfHeight);
        }
        return bounds;
    }

    private Rect measureLabel(String label) {
        Typeface poiTypeface = TypefaceUtils.getTypeface(ViaRiderApplication.getInstance(), R.string.typeface_regular);
        Paint poiMarkerTextPaint = new Paint();
        poiMarkerTextPaint.setTypeface(poiTypeface);
        poiMarkerTextPaint.setTextSize(ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.poi_marker_text_size));
        Rect textBounds = new Rect();
        int textOnMapTextPaddingSize = this.getResources().getDimensionPixelSize(R.dimen.poi_text_background_padding);
        // getTextBounds measures relative to the baseline; only width and height are used later,
        // and the padding widens each side, so 10 px of padding adds 20 px to each dimension.
        poiMarkerTextPaint.getTextBounds(label, 0, label.length(), textBounds);
        textBounds.set(textBounds.left - textOnMapTextPaddingSize, textBounds.top - textOnMapTextPaddingSize, textBounds.right + textOnMapTextPaddingSize, textBounds.bottom + textOnMapTextPaddingSize);
        return textBounds;
    }

    private boolean rectsOverlap(@Nullable Rect rect1, @Nullable Rect rect2, int tolerancePercentage) {
        boolean edgesOverlap = false;
        boolean intersectionFound = false;
        if (rect1 != null && rect2 != null) {
            // The compound assignment divides tolerancePercentage by 10 here, and every later use
            // sees the divided value. Tolerances are tenths of a size times that factor in integer
            // math, so a rectangle under 10 px in a dimension gets zero tolerance for its own edge
            // there.
            int widthTolerance1 = (rect1.right - rect1.left) / 10 * (tolerancePercentage /= 10);
            int widthTolerance2 = (rect2.right - rect2.left) / 10 * tolerancePercentage;
            if (rect1.left < rect2.right && rect2.left < rect1.right) {
                // Horizontally the rectangles must intersect, and either their left edges lie
                // within rect1's tolerance or their right edges lie within rect2's.
                edgesOverlap = Math.abs(rect2.left - rect1.left) < widthTolerance1 || Math.abs(rect2.right - rect1.right) < widthTolerance2;
            }
            // Vertically they must intersect, with bottoms within rect1's height tolerance. With
            // factor 9, rect1 (0,0,100,40) and rect2 (50,10,150,50) give a width tolerance of 90
            // against a left gap of 50, and a height tolerance of 36 against a bottom gap of 10,
            // so they overlap. With factor 3 the width tolerances drop to 30, and both edge gaps
            // of 50 fail.
            if (rect1.top < rect2.bottom && rect2.top < rect1.bottom && Math.abs(rect2.bottom - rect1.bottom) < (rect1.bottom - rect1.top) / 10 * tolerancePercentage && edgesOverlap) {
                intersectionFound = true;
            }
        }
        return intersectionFound;
    }

    public void onMarkerSelected(LatLng latLng, PinType pinType, @Nullable MapPointFilter activeMapPointFilter, @Nullable PoiSelectionDialog.PoiSelectionListener listener) {
        if (this.visiblePois.contains(latLng)) {
            // A merged marker opens no dialog: the markers are rebuilt with the active filter, and
            // the listener is told the selection was dismissed.
            if (this.mergedPois.contains(latLng)) {
                logger.debug("DISABLED PICKUP BUTTON: onMarkerSelected(), marker is merged, PoiSelectionListener is " + listener);
                this.refreshPoiMarkers(activeMapPointFilter);
                if (listener != null) {
                    listener.onDismissed();
                }
            } else {
                PoiEntity poi = this.poiEntities.get(latLng);
                new PoiDetailDialog(this.activity, poi, pinType, listener).show();
            }
        } else {
            // Taps are checked against the last applied list, and a marker still fading out is no
            // longer in it.
            logger.error("onMarkerSelected: a location " + latLng.toString() + " was required, but not found in current poi list");
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    PoiEntity findPoiNear(LatLng latLng) {
        for (Map.Entry<LatLng, PoiEntity> poiEntry : this.poiEntities.entrySet()) {
            // Returns the first entry within 50 m in hash map iteration order, not necessarily the
            // nearest; null when none is that close.
            if (!(SphericalUtil.computeDistanceBetween(poiEntry.getKey(), latLng) <= 50.0)) continue;
            return poiEntry.getValue();
        }
        return null;
    }

    /**
     * Cache key for POI bitmaps; poiType is compared by reference and the other fields with
     * Objects.equals, so null colors match each other.
     */
    public static class PoiIconKey {
        private final Integer mainColor;
        private final Integer secondaryColor;
        private final StationIcon poiType;
        private final Integer count;
        private final String text;

        public PoiIconKey(Integer mainColor, Integer secondaryColor, StationIcon poiType, Integer count, String text) {
            this.mainColor = mainColor;
            this.secondaryColor = secondaryColor;
            this.poiType = poiType;
            this.count = count;
            this.text = text;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || PoiIconKey.class != o.getClass()) {
                return false;
            }
            PoiIconKey that = (PoiIconKey)o;
            return Objects.equals(this.mainColor, that.mainColor) && Objects.equals(this.secondaryColor, that.secondaryColor) && Objects.equals(this.count, that.count) && this.poiType == that.poiType && Objects.equals(this.text, that.text);
        }

        public int hashCode() {
            // Hashes only the colors and type; keys that differ only in count or text share a hash
            // and are told apart by equals.
            return Objects.hash(this.mainColor, this.secondaryColor, this.poiType);
        }
    }

}
