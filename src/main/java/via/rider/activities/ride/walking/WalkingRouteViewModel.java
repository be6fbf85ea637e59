/*
 * Keeps one WalkingRouteManager per view-model owner, so its route LiveData and in-flight state
 * outlive configuration changes.
 */
package via.rider.activities.ride.walking;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class WalkingRouteViewModel extends AndroidViewModel {

    private WalkingRouteManager walkingRouteManager;

    public WalkingRouteViewModel(@NonNull final Application application) {
        super(application);
        this.walkingRouteManager = new WalkingRouteManager();
    }

    public WalkingRouteManager getWalkingRouteManager() {
        return walkingRouteManager;
    }
}
