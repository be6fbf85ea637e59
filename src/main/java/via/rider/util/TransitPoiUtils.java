/*
 * Decides whether tapping a point of interest should open a transit timetable. For a dropoff the
 * tap action must be public_transit_timetable; for a pickup it must be
 * public_transit_timetable_read_only. A null entity gives false, and isTransitTimetable picks the
 * check by isPickup.
 */
package via.rider.util;

import androidx.annotation.Nullable;

import via.rider.repository.entities.PoiEntity;

public class TransitPoiUtils {

    public static boolean isTransitTimetableDropoff(@Nullable PoiEntity dropoff) {
       if (dropoff == null) {
           return false;
       } else {
           // Calling equals on the constant means a null action also gives false.
           return "public_transit_timetable".equals(dropoff.getActionOnDropoffTap());
       }
    }


    public static boolean isTransitTimetablePickup(@Nullable PoiEntity pickup) {
        if (pickup == null) {
            return false;
        } else {
            return "public_transit_timetable_read_only".equals(pickup.getActionOnPickupTap());
        }
    }


    public static boolean isTransitTimetable(PoiEntity poi, boolean isPickup){
        if(isPickup){
            return isTransitTimetablePickup(poi);
        }
        else{
            return isTransitTimetableDropoff(poi);
        }
    }
}
