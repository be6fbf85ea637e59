/*
 * Status values for a geocode reply; JSON strings must match these names exactly.
 */
package via.rider.frontend.geocode;

public enum GeocodeStatus {
  OK,
  ZERO_RESULTS,
  NOT_FOUND,
  OVER_QUERY_LIMIT,
  REQUEST_DENIED,
  INVALID_REQUEST,
  UNKNOWN_ERROR
}
