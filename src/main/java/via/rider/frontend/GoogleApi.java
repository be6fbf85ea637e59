package via.rider.frontend;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import via.rider.frontend.response.GeocodeResponse;
import via.rider.frontend.response.PlaceDetailsResponse;
import via.rider.frontend.response.PlacePredictionsResponse;
import via.rider.frontend.response.RoutesResponse;
import via.rider.frontend.response.SnappedPointsResponse;

/** Interface for Google related APIs */
public interface GoogleApi {

    @GET("https://roads.googleapis.com/v1/snapToRoads")
    Call<SnappedPointsResponse> getSnapToRoad(@Query("path") String path, @Query("interpolate") boolean interpolate, @Query("key") String key);

    /**
     * The coordinate string is sent as latlng, despite the parameter name.
     */
    @GET("https://maps.googleapis.com/maps/api/geocode/json")
    Call<GeocodeResponse> getGoogleReverseGeocode(@Query("key") String apiKey, @Query("latlng") String address);

    @GET("https://maps.googleapis.com/maps/api/geocode/json")
    Call<GeocodeResponse> getGoogleGeocode(@Query("key") String apiKey, @Query("address") String address);

    @GET("https://maps.googleapis.com/maps/api/directions/json?mode=walking&alternatives=false")
    Call<RoutesResponse> getDirections(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String apiKey);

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
    @GET("https://maps.googleapis.com/maps/api/place/autocomplete/json")
    Call<PlacePredictionsResponse> getAutocomplete(@Query("input") String place,
                                                    @Query("key") String apiKey,
                                                    @Query("location") String location,
                                                    @Query("radius") String radius,
                                                    @Query("sessiontoken") String sessionToken);

    /**
     * Google places get detailed information about a given place, previously retrieved from {@link #getAutocomplete(String, String, String, String, String) getAutocomplete}
     *
     * @param placeId place id to retrieve details for
     * @param apiKey api key
     * @param sessionToken a unique random id which identify an autocomplete session
     * @return PlaceDetailsResponse expected response
     */
    @GET("https://maps.googleapis.com/maps/api/place/details/json?fields=geometry,name")
    Call<PlaceDetailsResponse> getPlaces(@Query("placeid") String placeId,
                                                  @Query("key") String apiKey,
                                                  @Query("sessiontoken") String sessionToken);


    /**
     * heading is a boxed Double so callers can pass null; Retrofit leaves out a query parameter
     * whose value is null. The body is kept as an untyped Object.
     */
    @GET("https://maps.googleapis.com/maps/api/streetview/metadata")
    Call<Object> getStreetViewMetadata(@Query("location") String location, @Query("key") String apiKey, @Query("heading") Double heading);
}
