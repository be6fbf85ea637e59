package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationServices;

/**
 * Stands in for play-services-places' Places (not served). The app only adds GEO_DATA_API to its GoogleApiClient;
 * place data comes from the Google web APIs, so the location API's client serves as the connection here.
 */
public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocationServices.API;

    private Places() {
    }
}
