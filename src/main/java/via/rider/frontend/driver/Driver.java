/*
 * Carries a driver's details as received from JSON: a numeric id, a name, contact info, a license
 * number, and a photo given either as a blob string or as a URL. Every field is final and set only
 * by the Jackson constructor, so an instance never changes after it is read. The class is marked
 * Serializable.
 */
package via.rider.frontend.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;

public class Driver implements Serializable {

  /**
   * Boxed Long, so it stays null when driver_id is missing rather than defaulting to zero.
   */
  private final Long driverId;
  private final PersonName name;
  private final ContactInfo contact;

  private final String licenseNumber;
  private final String photoBlob;
  /**
   * Filled from the photo_url key and exposed by getImageLink.
   */
  private final String mImageLink;

  @JsonCreator
  public Driver(
      @JsonProperty("driver_id") Long driverId,
      @JsonProperty("name") PersonName name,
      @JsonProperty("contact") ContactInfo contact,
      @JsonProperty("license_number") String licenseNumber,
      @JsonProperty("photo_blob") String photoBlob,
      @JsonProperty("photo_url") String mImageLink) {
    this.driverId = driverId;
    this.name = name;
    this.contact = contact;
    this.licenseNumber = licenseNumber;
    this.photoBlob = photoBlob;
    this.mImageLink = mImageLink;
  }

  @JsonProperty("contact")
  public ContactInfo getContact() {
    return contact;
  }

  @JsonProperty("driver_id")
  public Long getDriverId() {
    return driverId;
  }

  @JsonProperty("photo_url")
  public String getImageLink() {
    return mImageLink;
  }

  @JsonProperty("license_number")
  public String getLicenseNumber() {
    return licenseNumber;
  }

  @JsonProperty("name")
  public PersonName getName() {
    return name;
  }

  @JsonProperty("photo_blob")
  public String getPhotoBlob() {
    return photoBlob;
  }
}
