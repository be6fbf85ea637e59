/*
 * Implements every ConfigurationListener callback as a no-op, so anonymous subclasses can override
 * only the response they handle, as loadCityConfigurations and refreshFeatureToggles do.
 */
package via.rider.util;

import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.frontend.response.RiderConfigResponse;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.infra.frontend.error.APIError;

public class EmptyConfigurationListener implements ConfigurationRefresher.ConfigurationListener {
    @Override
    public void onRiderConfigurationReceived(AppConfigurationResponse appConfigurationResponse) {

    }

    @Override
    public void onRiderAccountReceived(SharingOptionsResponse riderAccountResponse) {

    }

    @Override
    public void onPoisReceived(PolygonsResponse poisResponse) {

    }

    @Override
    public void onFeatureTogglesReceived(RiderConfigResponse riderConfigResponse) {

    }

    @Override
    public void onServiceAreasReceived(CreditPurchaseResponse serviceAreasResponse) {

    }

    /**
     * Left empty, so failures reaching a subclass that does not override it are dropped without
     * notice.
     */
    @Override
    public void onError(APIError error) {

    }
}
