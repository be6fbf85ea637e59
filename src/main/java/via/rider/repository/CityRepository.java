/*
 * Saves and loads one City object under its own store name.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.frontend.geo.City;
import via.rider.frontend.geo.GeoPoint;
import via.rider.infra.repository.BaseRepository;

public class CityRepository extends BaseRepository {

    private static final String CITY_PREFS = "via.rider.repository.CITY_PREFS";
    private static final String CITY = "via.rider.repository.CITY";

    public static final Long EMPTY_CITY_ID = 0L;

    public CityRepository(Context context) {
        super(context, CITY_PREFS);
    }

    public City getCity() {
        City city = getObject(CITY, City.class);
        // Never returns null: with nothing saved it builds a placeholder City with id
        // EMPTY_CITY_ID, an empty name and three points at 0,0.
        return city != null ? city : new City(EMPTY_CITY_ID, "", new GeoPoint(0d, 0d), new GeoPoint(0d, 0d), new GeoPoint(0d, 0d));
    }

    public void save(City city) {
        saveObject(CITY, city);
    }
}
