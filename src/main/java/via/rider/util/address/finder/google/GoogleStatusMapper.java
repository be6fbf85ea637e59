/*
 * Turns a geocode status into a RuntimeException for error listeners, logging a status-specific
 * message first; it always returns the exception and never throws it.
 */
package via.rider.util.address.finder.google;

import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.infra.logging.ViaLogger;

class GoogleStatusMapper {

    private static final ViaLogger logger = ViaLogger.getLogger(GoogleStatusMapper.class);

    static RuntimeException statusToException(GeocodeStatus geocodeStatus) {
        // A null status gets the UNKNOWN_ERROR message without calling name() on null.
        if (geocodeStatus == null) {
            logger.error("Unknown Error");
            return new RuntimeException("Google Geocode Failed with UNKNOWN_ERROR");
        }
        // Statuses not listed, such as OK, log nothing but still yield an exception whose message
        // names the status.
        switch (geocodeStatus) {
            case OVER_QUERY_LIMIT:
                logger.error("Query quota exceeded error in google predictions web api");
                break;
            case REQUEST_DENIED:
                logger.error("Request denied in google predictions web api");
                break;
            case ZERO_RESULTS:
                logger.error("Zero results from google predictions web api for type address");
                break;
            case INVALID_REQUEST:
                logger.error("Invalid Request for url");
                break;
            case UNKNOWN_ERROR:
                logger.error("Unknown Error");
                break;
        }
        return new RuntimeException("Google Geocode Failed with " + geocodeStatus.name());
    }
}
