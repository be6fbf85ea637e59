/*
 * Routes each configuration-refresh callback either to the activity this listener was built with
 * or to app-wide singletons. Feature toggles and sharing options are saved into the activity's
 * repositories. A configuration response or an error goes to the activity's onSuccess or onError2
 * handler. A CreditPurchaseResponse is stored in the settings and posted on the application event
 * bus. A PolygonsResponse is applied to the map and handed to any waiting service-bounds
 * listeners.
 */
package via.rider.activities;

import via.rider.ViaRiderApplication;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.frontend.response.RiderConfigResponse;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.util.ConfigurationRefresher;

class ActivityEventListener implements ConfigurationRefresher.ConfigurationListener {
    /**
     * Activity whose repositories and handlers receive the callbacks; it is fixed at construction.
     */
    final BaseRiderActivity2 activity;

    ActivityEventListener(BaseRiderActivity2 activity) {
        this.activity = activity;
    }

    @Override // via.rider.util.ConfigurationRefresher.ConfigurationListener
    public void onFeatureTogglesReceived(RiderConfigResponse response) {
        activity.featureToggleRepository.save(response);
    }

    @Override // via.rider.util.ConfigurationRefresher.ConfigurationListener
    public void onRiderConfigurationReceived(AppConfigurationResponse response) {
        activity.onSuccess(response);
    }

    @Override // via.rider.util.ConfigurationRefresher.ConfigurationListener
    public void onError(APIError error) {
        activity.onError2(error);
    }

    @Override // via.rider.util.ConfigurationRefresher.ConfigurationListener
    public void onServiceAreasReceived(CreditPurchaseResponse creditPurchaseResponse) {
        ViaRiderApplication.getInstance().getSettings().setRiderAccount(creditPurchaseResponse);
        // Settings are updated before the post, so the stored account already holds this response
        // when the event goes out.
        ViaRiderApplication.getInstance().getEventBus().post(creditPurchaseResponse);
    }

    @Override // via.rider.util.ConfigurationRefresher.ConfigurationListener
    public void onPoisReceived(PolygonsResponse polygonsResponse) {
        BaseRiderActivity2 baseRiderActivity2 = activity;
        // Only a MapActivity shows service bounds; for any other activity the polygons are
        // dropped.
        if (baseRiderActivity2 instanceof MapActivity) {
            MapActivity mapActivity = (MapActivity) baseRiderActivity2;
            mapActivity.applyServiceBounds(polygonsResponse);
            if (mapActivity.getServiceBoundsListeners() != null) {
                for (BaseMapActivity.ServiceBoundsListener serviceBoundsListener : mapActivity.getServiceBoundsListeners()) {
                    // Null entries in the listener list are skipped rather than stopping delivery
                    // to the rest.
                    if (serviceBoundsListener != null) {
                        serviceBoundsListener.onServiceBoundsLoaded(polygonsResponse.getPolygonList());
                    }
                }
                // Clearing after delivery makes each registered listener one-shot: later polygon
                // responses still reach the map, but they only reach listeners added since.
                mapActivity.getServiceBoundsListeners().clear();
            }
        }
    }

    @Override // via.rider.util.ConfigurationRefresher.ConfigurationListener
    public void onRiderAccountReceived(SharingOptionsResponse sharingOptionsResponse) {
        activity.shareConfigRepository.save(sharingOptionsResponse);
    }
}
