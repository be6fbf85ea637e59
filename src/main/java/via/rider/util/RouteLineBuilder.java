/*
 * Builds a curved, dashed route line between two map points off the main thread and hands it to a
 * listener on the main thread. requestRouteAsync first samples a quadratic Bezier curve whose
 * control point is pushed sideways from the straight line, then resamples that curve into evenly
 * spaced points and groups them into short segments. The result carries the segments, the heading
 * from the second-to-last point to the end point, and the last resampled point. showFullPath
 * changes how far and to which side the curve bends, the spacing, the segment length, and whether
 * the first and last curve points are kept.
 */
package via.rider.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.listeners.SelectionListener;
import via.rider.model.PolylineRoute;

public class RouteLineBuilder {
    protected static final ViaLogger logger = ViaLogger.getLogger(RouteLineBuilder.class);

    /**
     * The curve parameter advances by 1/30 per sample, giving about 31 samples between the two end
     * points.
     */
    private static final double STEP_SIZE_IN_POINTS = 30.0;
    private static final double AMPLITUDE_WIDER = 1.4;
    private static final double AMPLITUDE_CLOSER = 1.0;
    private static final double AMPLITUDE = 0.8;
    private static final double END_SIDE_LINE_LENGTH = 2.0;
    private static final double MAX_ANGLE = 140.0;
    private static final double CIRCLE_QUARTER_ANGLE = 90.0;

    /**
     * Returns start, the sampled curve points, then end; if an exception is thrown, the list holds
     * whatever had been added so far.
     */
    private static ArrayList<LatLng> buildCurvePoints(@NonNull final LatLng start,
                                                      @NonNull final LatLng end,
                                                      final boolean showFullPath) {
        ArrayList<LatLng> curvePoints = new ArrayList<>();
        try {
            double distanceInMeters = SphericalUtil.computeDistanceBetween(start, end);
            double angle = SphericalUtil.computeHeading(start, end);

            boolean plusAngle = false;
            double amplitudeMultiplier = AMPLITUDE_CLOSER;
            if (showFullPath) {
                // Headings run from -180 to 180 degrees. For full paths, a magnitude from 90 up to
                // 140 bends by longitude order; 140 or more also widens the midpoint offset to
                // 1.4; smaller headings bend to the side given by the heading's sign.
                if (Math.abs(angle) >= CIRCLE_QUARTER_ANGLE && Math.abs(angle) < MAX_ANGLE) {
                    plusAngle = start.longitude > end.longitude;
                } else if (Math.abs(angle) >= MAX_ANGLE) {
                    amplitudeMultiplier = AMPLITUDE_WIDER;
                    plusAngle = start.longitude > end.longitude;
                } else {
                    plusAngle = angle < 0;
                }
            } else {
                amplitudeMultiplier = AMPLITUDE;
            }

            // The midpoint sits multiplier times half the distance along the heading; the control
            // point is then moved at right angles by 0.4 times the distance. Example: points 1000
            // m apart with multiplier 1.0 give a midpoint at 500 m and a control point 400 m to
            // the side.
            LatLng midPoint = SphericalUtil.computeOffset(start, (amplitudeMultiplier * distanceInMeters / 2), angle);
            LatLng controlPoint = SphericalUtil.computeOffset(midPoint, (plusAngle ? 1 : -1) * AMPLITUDE * distanceInMeters / END_SIDE_LINE_LENGTH, angle - CIRCLE_QUARTER_ANGLE);

            curvePoints.add(start);
            double beats = 0d;
            double stepSize = 1 / STEP_SIZE_IN_POINTS;
            // quadratic Bezier curve from start to end through the control point
            while (beats <= 1) {
                // Interpolation runs directly on latitude and longitude, not on the sphere:
                // (1-t)^2·start + 2t(1-t)·control + t^2·end.
                double longitude = (Math.pow((1 - beats), 2) * start.longitude + 2 * beats * (1 - beats) * controlPoint.longitude + Math.pow(beats, 2) * end.longitude);
                double latitude = (Math.pow((1 - beats), 2) * start.latitude + 2 * beats * (1 - beats) * controlPoint.latitude + Math.pow(beats, 2) * end.latitude);
                LatLng latLng = new LatLng(latitude, longitude);
                curvePoints.add(latLng);
                beats += stepSize;
            }
            // Sampling stops once beats passes 1, so the end point is appended explicitly to close
            // the curve.
            curvePoints.add(end);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return curvePoints;
    }

    @Nullable
    private static PolylineRoute buildRouteLines(List<LatLng> points, LatLng endPoint, boolean showFullPath) {
        List<LatLng> lines = new ArrayList<>();
        double delta = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            double temp = SphericalUtil.computeDistanceBetween(points.get(i), points.get(i + 1));
            if (temp > 1 && temp < delta) {
                delta = temp;
            }
        }
        delta = delta / (showFullPath ? 2 : 4);
        // Full paths start from the second curve point and skip the last two; otherwise every
        // point is walked from the first, and the first and last are added as they are.
        int beginFrom = showFullPath ? 2 : 0;
        LatLng last = points.get(showFullPath ? 1 : 0);
        if (!showFullPath) {
            lines.add(last);
        }
        for (int i = beginFrom; i < points.size() - beginFrom; i++) {
            // Points are dropped every delta metres from the last placed point toward each curve
            // point; a curve point closer than delta is added itself, but last does not move to
            // it.
            double distance = SphericalUtil.computeDistanceBetween(last, points.get(i));
            double angle = SphericalUtil.computeHeading(last, points.get(i));
            double ratio = distance / delta;
            int count = (int) ratio;
            for (int j = 0; j < count; j++) {
                last = SphericalUtil.computeOffset(last, delta, angle);
                lines.add(last);
            }
            if (count == 0) {
                lines.add(points.get(i));
            }
        }

        if (!showFullPath) {
            lines.add(points.get(points.size() - 1));
        }

        // split the evenly spaced points into short segments
        List<List<LatLng>> linesList = new ArrayList<>();
        // Segments start every 5 points and hold arrowPeriod+1 points, cut short at the end.
        // Example: 12 points without full path give points 0–5, 5–10 and 10–11; six or fewer
        // points give no segments.
        int arrowPeriod = showFullPath ? 3 : 5;
        if (lines.size() > 5) {
            for (int i = 0; i < lines.size() - 1; i = i + 5) {
                List<LatLng> shortLine;
                if (i + arrowPeriod <= lines.size() - 1) {
                    shortLine = new ArrayList<>();
                    for (int j = 0; j <= arrowPeriod; j++) {
                        shortLine.add(lines.get(i + j));
                    }
                } else {
                    int delta2 = ((i + arrowPeriod) - (lines.size() - 1));
                    shortLine = new ArrayList<>();
                    for (int j = 0; j <= arrowPeriod - delta2; j++) {
                        shortLine.add(lines.get(i + j));
                    }
                }
                if (!shortLine.isEmpty()) {
                    linesList.add(shortLine);
                }
            }
        }
        logger.debug("lines = " + lines.size());
        if (lines.size() > 0) {
            // The final rotation is the heading from the second-to-last resampled point to the
            // real end point, and the last resampled point is passed alongside it.
            double lastRotation = SphericalUtil.computeHeading(lines.get(lines.size() - 2), endPoint);
            LatLng firstPoint = lines.get(lines.size() - 1);
            return new PolylineRoute(linesList, lastRotation, firstPoint);
        }
        return null;
    }

    public static void requestRouteAsync(@NonNull final LatLng start,
                                         @NonNull final LatLng end,
                                         final boolean showFullPath,
                                         @Nullable final SelectionListener listener) {
        // Each request starts its own plain thread; only the listener call is posted to the main
        // thread, and it may receive null when buildRouteLines finds no points.
        new Thread(() -> {
            List<LatLng> curvePoints = buildCurvePoints(start, end, showFullPath);
            // An empty list, which results when an exception is thrown before start is added,
            // skips the callback entirely.
            if (curvePoints != null && !curvePoints.isEmpty()) {
                PolylineRoute polylineRoute = buildRouteLines(curvePoints, end, showFullPath);
                ActivityUtil.runOnMainThread(() -> {
                    if (listener != null) listener.onModelSelected(polylineRoute);
                });
            }
        }).start();
    }
}
