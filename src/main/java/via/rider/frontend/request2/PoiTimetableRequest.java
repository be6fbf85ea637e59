/*
 * Carries a POI id, origin, destination, start timestamp, walking time and read-only flag for a
 * timetable call, alongside the common request fields. The constructor converts the timestamp from
 * milliseconds to seconds and copies the destination into the location field, so "location" and
 * "destination" serialize to the same point.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;

public class PoiTimetableRequest extends CommonRequest {
  private final GeoPoint mDestination;
  /**
   * Never given its own value; the constructor assigns it the same GeoPoint object as the
   * destination.
   */
  private final GeoPoint mLocation;
  private final GeoPoint mOrigin;
  private final String mPoiId;
  private final Double mTimestamp;
  private final long mWalkingTimeToWlp;
  private final boolean mTimetableReadOnly;

  public PoiTimetableRequest(@JsonProperty("whos_asking") AuthSession whosAsking,
                             @JsonProperty("city_id") Long cityId,
                             @JsonProperty("client_details") ClientContext clientDetails,
                             @JsonProperty("poi_id") String poiId,
                             @JsonProperty("origin") GeoPoint origin,
                             @JsonProperty("destination") GeoPoint destination,
                             @JsonProperty("timetable_from_timestamp") long timetableFromTimestamp,
                             @JsonProperty("walking_time_to_wlp") long walkingTimeToWlp,
                             @JsonProperty("timetable_read_only") boolean timetableReadOnly) {
    super(whosAsking, cityId, clientDetails);
    this.mPoiId = poiId;
    this.mOrigin = origin;
    this.mDestination = destination;
    this.mLocation = destination;
    // Casting to double before dividing keeps the fraction: 1500 ms becomes 1.5 seconds, where
    // long division would give 1.
    this.mTimestamp = (double) timetableFromTimestamp / 1000.0D;
    this.mWalkingTimeToWlp = walkingTimeToWlp;
    this.mTimetableReadOnly = timetableReadOnly;
  }

  @JsonProperty("destination")
  public GeoPoint getDestination() {
    return this.mDestination;
  }

  @JsonProperty("location")
  public GeoPoint getLocation() {
    return this.mLocation;
  }

  @JsonProperty("origin")
  public GeoPoint getOrigin() {
    return this.mOrigin;
  }

  @JsonProperty("poi_id")
  public String getPoiId() {
    return this.mPoiId;
  }

  /**
   * Returns seconds, while the constructor parameter bearing the same JSON name takes
   * milliseconds.
   */
  @JsonProperty("timetable_from_timestamp")
  public Double getTimestamp() {
    return this.mTimestamp;
  }

  @JsonProperty("walking_time_to_wlp")
  public long getWalkingTimeToWlp() {
    return this.mWalkingTimeToWlp;
  }

  @JsonProperty("timetable_read_only")
  public boolean isTimetableReadOnly() {
    return this.mTimetableReadOnly;
  }
}
