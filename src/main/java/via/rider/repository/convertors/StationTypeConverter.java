/*
 * Room stores each StationIcon as its enum ordinal and reads it back, returning null for an
 * out-of-range index, so reordering StationIcon changes what stored values mean.
 */
package via.rider.repository.convertors;

import androidx.room.TypeConverter;

import via.rider.frontend.geo.StationIcon;

public class StationTypeConverter {

    @TypeConverter
    public static int toInt(StationIcon station) {
        return station.ordinal();
    }

    @TypeConverter
    public static StationIcon toStation(int stationIndex) {
        return stationIndex < 0 || StationIcon.values().length <= stationIndex ? null :
                StationIcon.values()[stationIndex];
    }
}
