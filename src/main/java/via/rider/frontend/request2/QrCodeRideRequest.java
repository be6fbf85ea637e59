/*
 * Sends a QR code string together with a ride id and the common request fields; both values are
 * final and returned exactly as given.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class QrCodeRideRequest extends CommonRequest {

  private final String qrCode;
  private final Long rideId;

  public QrCodeRideRequest(
      @JsonProperty("whos_asking") AuthSession riderCredentials,
      @JsonProperty("city_id") Long cityId,
      @JsonProperty("ride_id") Long rideId,
      @JsonProperty("client_details") ClientContext clientDetails,
      @JsonProperty("qr_code") String qrCode) {
    super(riderCredentials, cityId, clientDetails);
    this.rideId = rideId;
    this.qrCode = qrCode;
  }

  @JsonProperty("qr_code")
  public String getQrCode() {
    return this.qrCode;
  }

  @JsonProperty("ride_id")
  public Long getRideId() {
    return this.rideId;
  }
}
