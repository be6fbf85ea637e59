/*
 * Pairs a ride id with a RideSupplier value and the common credentials, city and client details.
 * The ride id is final, while the supplier is stored as given and may be null.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.assignment.RideSupplier;

public class RideSupplierRequest extends CommonRequest {
  private final Long rideId;
  /**
   * With NON_NULL, a null supplier is left out of the JSON; the ride id carries no such rule of
   * its own.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private RideSupplier rideSupplier;

  @JsonCreator
  public RideSupplierRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                             @JsonProperty("city_id") Long cityId,
                             @JsonProperty("ride_id") Long rideId,
                             @JsonProperty("client_details") ClientContext sessionContext,
                             @JsonProperty("ride_supplier") RideSupplier rideSupplier) {
    super(riderCredentials, cityId, sessionContext);
    this.rideId = rideId;
    this.rideSupplier = rideSupplier;
  }

  @JsonProperty("ride_id")
  public Long getRideId() {
    return this.rideId;
  }

  @JsonProperty("ride_supplier")
  public RideSupplier getRideSupplier() {
    return this.rideSupplier;
  }
}
