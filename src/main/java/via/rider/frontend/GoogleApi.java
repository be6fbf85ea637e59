package via.rider.frontend;

import retrofit2.d_2;
import retrofit2.z.f_2;
import retrofit2.z.s;

import via.rider.frontend.response.GeocodeResponse;
import via.rider.frontend.response.PlaceDetailsResponse;
import via.rider.frontend.response.PlacePredictionsResponse;
import via.rider.frontend.response.RoutesResponse;
import via.rider.frontend.response.SnappedPointsResponse;

/** Interface for Google related APIs */
public interface GoogleApi {

    @f_2("https://roads.googleapis.com/v1/snapToRoads")
    d_2<SnappedPointsResponse> getSnapToRoad(@s("path") String path, @s("interpolate") boolean interpolate, @s("key") String key);

    @f_2("https://maps.googleapis.com/maps/api/geocode/json")
    d_2<GeocodeResponse> getGoogleReverseGeocode(@s("key") String apiKey, @s("latlng") String address);

    @f_2("https://maps.googleapis.com/maps/api/geocode/json")
    d_2<GeocodeResponse> getGoogleGeocode(@s("key") String apiKey, @s("address") String address);

    @f_2("https://maps.googleapis.com/maps/api/directions/json?mode=walking&alternatives=false")
    d_2<RoutesResponse> getDirections(@s("origin") String origin, @s("destination") String destination, @s("key") String apiKey);

    /**
     * Google Places get autocomplete suggestion for a given place
     *
     * @param place place to get suggestions for
     * @param apiKey api key
     * @param location center point for the search
     * @param radius radius in meters
     * @param sessionToken a unique random id which identify an autocomplete session
     * @return PlacePredictionsResponse expected response
     */
    @f_2("https://maps.googleapis.com/maps/api/place/autocomplete/json")
    d_2<PlacePredictionsResponse> getAutocomplete(@s("input") String place,
                                                    @s("key") String apiKey,
                                                    @s("location") String location,
                                                    @s("radius") String radius,
                                                    @s("sessiontoken") String sessionToken);

    /**
     * Google places get detailed information about a given place, previously retrieved from {@link #getAutocomplete(String, String, String, String, String) getAutocomplete}
     *
     * @param placeId place id to retrieve details for
     * @param apiKey api key
     * @param sessionToken a unique random id which identify an autocomplete session
     * @return PlaceDetailsResponse expected response
     */
    @f_2("https://maps.googleapis.com/maps/api/place/details/json?fields=geometry,name")
    d_2<PlaceDetailsResponse> getPlaces(@s("placeid") String placeId,
                                                  @s("key") String apiKey,
                                                  @s("sessiontoken") String sessionToken);


    @f_2("https://maps.googleapis.com/maps/api/streetview/metadata")
    d_2<Object> getStreetViewMetadata(@s("location") String location, @s("key") String apiKey, @s("heading") Double heading);
}
