package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend (the maker's servers behind ViaApi): one local HTTP server (okhttp's MockWebServer
 * with this dispatcher) that answers the endpoints the app calls from what each request carries and what it holds:
 * the cities, places and configuration of backend.json, and the riders, sessions, verification codes, proposals and
 * booked rides it was sent. Google's map APIs, which the app reaches through the backend's map proxy, are answered
 * from the places it holds and the coordinates asked about.
 * The app reaches it through its server-address setting (pref_custom_server_base_url).
 */
public class ViaBackend extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final Map<Long, ObjectNode> riders = new HashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<String, String> verificationCodes = new HashMap<>();
    private final Map<Long, ObjectNode> proposals = new HashMap<>();
    private final Map<Long, ObjectNode> rides = new HashMap<>();
    private final Random random = new Random();
    private long nextRiderId = 1001;
    private long nextProposalId = 5001;
    private final Map<Long, ArrayNode> prescheduledSeries = new HashMap<>();
    private final Map<Long, ArrayNode> prescheduledRides = new HashMap<>();
    private long nextPrescheduledId = 7001;

    public ViaBackend() {
        try (InputStream in = ViaBackend.class.getResourceAsStream("backend.json")) {
            data = mapper.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("backend.json", e);
        }
        server.setDispatcher(this);
    }

    /** Starts the server on this machine and returns its base URL. */
    public String start() throws IOException {
        server.start();
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Adds a rider who can log in by email and password; returns the rider id. */
    public long addRider(String firstName, String lastName, String email, String phone, String password) {
        long riderId = nextRiderId++;
        ObjectNode contact = mapper.createObjectNode().put("email", email).put("phone", phone);
        ObjectNode name = mapper.createObjectNode().put("first_name", firstName).put("last_name", lastName);
        ObjectNode profile = mapper.createObjectNode();
        profile.set("contact", contact);
        profile.set("name", name);
        ObjectNode account = mapper.createObjectNode().put("activated", true)
                .put("referral_code", (firstName + riderId).toUpperCase());
        account.set("rider_profile", profile);
        account.set("payment_methods_details", mapper.createArrayNode());
        riders.put(riderId, account);
        passwords.put(riderId, password);
        return riderId;
    }

    /**
     * Books a series of prescheduled rides for a rider between two places of backend.json: type OT (one ride), D (daily)
     * or W (weekly) up to two weeks ahead, the first pick-up time slot opening at firstPickupTs (seconds); returns the series id.
     */
    public long addPrescheduledSeries(long riderId, String type, String fromPlaceId, String toPlaceId, long firstPickupTs, int rides) {
        ObjectNode details = mapper.createObjectNode().put("n_passengers", 1).put("recurring_series_type", type);
        details.set("origin", placeSelection(fromPlaceId));
        details.set("destination", placeSelection(toPlaceId));
        ObjectNode rideDetails = mapper.createObjectNode().put("opening_timeslot_ts", firstPickupTs)
                .put("closing_timeslot_ts", firstPickupTs + 1800).put("timeslot_method", "range");
        return bookSeries(riderId, details, rideDetails, firstPickupTs + (rides - 1) * ("W".equals(type) ? 7 : 1) * 86400L)
                .get("id").asLong();
    }

    /** The code last sent by SMS to a phone, as the rider would read it. */
    public String verificationCode(String phone) {
        return verificationCodes.get(phone);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        JsonNode body;
        try {
            String text = request.getBody().readUtf8();
            body = text.isEmpty() ? mapper.createObjectNode() : mapper.readTree(text);
        } catch (IOException e) {
            return error(400, "BadRequest", e.getMessage());
        }
        String path = request.getPath() == null ? "" : request.getPath().replaceAll("\\?.*", "");
        switch (path) {
            case "/ops/rider/city/get":
                return city(body.path("location"));
            case "/account/rider/configuration":
                return ok(((ObjectNode) data.get("configuration").deepCopy()));
            case "/ops/rider/feature_toggles/get":
                return ok(((ObjectNode) data.get("feature_toggles").deepCopy()));
            case "/account/rider/login":
                return login(body);
            case "/account/rider/phone/verification/start":
                return startVerification(body);
            case "/account/rider/phone/verification/check":
                return checkVerification(body);
            case "/account/rider/create":
                return createAccount(body);
            case "/account/rider/password/forgot":
                return forgotPassword(body);
            default:
                break;
        }
        Long riderId = authenticated(body.path("whos_asking"));
        if (riderId == null) {
            return error(401, "AuthError", "Please log in again");
        }
        switch (path) {
            case "/account/rider/get": {
                ObjectNode response = mapper.createObjectNode();
                response.set("rider_account", riders.get(riderId));
                response.set("credit_purchase_options_new", mapper.createArrayNode());
                return ok(response);
            }
            case "/account/rider/share/get": {
                String code = riders.get(riderId).path("referral_code").asText();
                return ok(mapper.createObjectNode().put("referral_code", code)
                        .put("share_message", "Use my code " + code + " for a free ride"));
            }
            case "/rider/trip/poi/get":
                return ok(mapper.createObjectNode().set("pois", mapper.createArrayNode()));
            case "/ops/rider/city/polygon/get":
                return ok(servicePolygons(body.path("city_id").asLong()));
            case "/account/rider/password/change":
                return changePassword(riderId, body);
            case "/account/rider/logout":
                tokens.remove(riderId);
                return ok(mapper.createObjectNode());
            case "/rider/trip/map/api/get":
                return mapApi(body.path("api_id").asInt(), body.path("api_parameters"));
            case "/ops/rider/proposal/get":
                return proposals(riderId, body.path("ride_request"));
            case "/ops/rider/proposal/accept":
                return acceptProposal(riderId, body.path("proposal_id").asLong());
            case "/ops/rider/ride/prescheduled/recurring/get":
                return nextJourneys(riderId);
            case "/ops/rider/proposal/prescheduled/recurring/cancel":
                return cancelPrescheduled(riderId, body.path("prescheduled_ride_id").asLong(), body.path("cancel_all").asBoolean());
            case "/ops/rider/proposal/prescheduled/recurring/edit":
                return editPrescheduled(riderId, body.path("prescheduled_recurring_series_ride"), body.path("edit_all").asBoolean());
            case "/ops/rider/proposal/prescheduled/recurring/book":
                return bookPrescheduled(riderId, body);
            case "/ops/rider/proposal/prescheduled/timeslots":
                return timeslots(body.path("timeslot_method").asText("range"));
            case "/ops/rider/heartbeat":
                return rideStatus(riderId);
            default:
                return error(404, null, "No such endpoint: " + path);
        }
    }

    private MockResponse city(JsonNode location) {
        double lat = location.path("lat").asDouble();
        double lng = location.path("lng").asDouble();
        for (JsonNode city : data.get("cities")) {
            JsonNode min = city.get("city_min_pt");
            JsonNode max = city.get("city_max_pt");
            if (lat >= min.get("lat").asDouble() && lat <= max.get("lat").asDouble()
                    && lng >= min.get("lng").asDouble() && lng <= max.get("lng").asDouble()) {
                return ok(mapper.createObjectNode().set("city_info", city.deepCopy()));
            }
        }
        return error(400, "NoServiceNow", "There is no service at this location");
    }

    private ObjectNode servicePolygons(long cityId) {
        ArrayNode polygons = mapper.createArrayNode();
        for (JsonNode city : data.get("cities")) {
            if (city.get("city_id").asLong() != cityId) {
                continue;
            }
            JsonNode min = city.get("city_min_pt");
            JsonNode max = city.get("city_max_pt");
            ArrayNode points = mapper.createArrayNode();
            points.add(point(min.get("lat"), min.get("lng")));
            points.add(point(min.get("lat"), max.get("lng")));
            points.add(point(max.get("lat"), max.get("lng")));
            points.add(point(max.get("lat"), min.get("lng")));
            polygons.add(mapper.createObjectNode().put("id", polygons.size() + 1).put("city_id", cityId)
                    .set("bounding_latlngs", points));
        }
        ObjectNode response = mapper.createObjectNode();
        response.set("polygons", polygons);
        response.set("merged_polygons", polygons);
        response.set("polygons_list", polygons);
        return response;
    }

    private ObjectNode point(JsonNode lat, JsonNode lng) {
        return mapper.createObjectNode().put("lat", lat.asDouble()).put("lng", lng.asDouble());
    }

    private MockResponse login(JsonNode body) {
        Long riderId = riderWith("email", body.path("email").asText());
        if (riderId != null && passwords.get(riderId).equals(body.path("password").asText())) {
            return ok(identity(riderId));
        }
        return error(400, "IncorrectIdentificationDetailsError", "The email or password is incorrect");
    }

    private MockResponse startVerification(JsonNode body) {
        String phone = body.path("phone").asText();
        if (phone.replaceAll("\\D", "").length() < 8) {
            return error(400, "PhoneVerificationUserError", "This phone number is not valid");
        }
        verificationCodes.put(phone, String.format("%04d", random.nextInt(10000)));
        return ok(mapper.createObjectNode().put("success", true));
    }

    private MockResponse checkVerification(JsonNode body) {
        String phone = body.path("phone").asText();
        String code = verificationCodes.get(phone);
        if (code == null || !code.equals(body.path("verification_code").asText())) {
            return error(400, "PhoneVerificationUserError", "The code is incorrect");
        }
        ObjectNode response = mapper.createObjectNode().put("success", true);
        Long riderId = riderWith("phone", phone);
        if (riderId != null) {
            response.set("my_identity", session(riderId));
        }
        return ok(response);
    }

    private MockResponse createAccount(JsonNode body) {
        JsonNode info = body.path("rider_info");
        String email = info.path("contact").path("email").asText();
        if (riderWith("email", email) != null) {
            return error(400, "AccountExistsError", "An account with this email already exists");
        }
        long riderId = addRider(info.path("person_name").path("first_name").asText(),
                info.path("person_name").path("last_name").asText(), email,
                info.path("contact").path("phone").asText(), info.path("password").asText());
        return ok(identity(riderId));
    }

    private MockResponse forgotPassword(JsonNode body) {
        String email = body.path("email").asText();
        if (riderWith("email", email) != null) {
            return ok(mapper.createObjectNode().put("message", "We sent a link to reset your password to " + email));
        }
        return error(400, "ContactDataInvalid", "No account uses this email");
    }

    private MockResponse changePassword(long riderId, JsonNode body) {
        if (!passwords.get(riderId).equals(body.path("current_password").asText())) {
            return error(400, "IncorrectIdentificationDetailsError", "The current password is incorrect");
        }
        passwords.put(riderId, body.path("new_password").asText());
        tokens.remove(riderId);
        return ok(mapper.createObjectNode().set("new_identity", session(riderId)));
    }

    /** The rider whose contact holds this email (any case) or phone, or null. */
    private Long riderWith(String contactField, String value) {
        for (Map.Entry<Long, ObjectNode> rider : riders.entrySet()) {
            if (rider.getValue().path("rider_profile").path("contact").path(contactField).asText().equalsIgnoreCase(value)) {
                return rider.getKey();
            }
        }
        return null;
    }

    private ObjectNode identity(long riderId) {
        ObjectNode response = mapper.createObjectNode();
        response.set("my_identity", session(riderId));
        response.set("account", riders.get(riderId));
        return response;
    }

    private ObjectNode session(long riderId) {
        String token = tokens.computeIfAbsent(riderId, id -> UUID.randomUUID().toString());
        return mapper.createObjectNode().put("acct_type", "RIDER").put("id", riderId).put("auth_token", token);
    }

    private Long authenticated(JsonNode whosAsking) {
        long riderId = whosAsking.path("id").asLong(-1);
        String token = tokens.get(riderId);
        return token != null && token.equals(whosAsking.path("auth_token").asText()) ? riderId : null;
    }

    private MockResponse ok(ObjectNode response) {
        response.put("uuid", UUID.randomUUID().toString());
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json")
                .setBody(response.toString());
    }

    private MockResponse error(int code, String error, String message) {
        ObjectNode response = mapper.createObjectNode().put("message", message).put("uuid", UUID.randomUUID().toString());
        if (error != null) {
            response.put("error", error);
        }
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(response.toString());
    }

    /** Google's geocoding, places and directions APIs as the backend's proxy forwards them (api_id as in MapApiRequest). */
    private MockResponse mapApi(int apiId, JsonNode parameters) {
        switch (apiId) {
            case 0:
                return autocomplete(parameters.path("input").asText());
            case 1:
                return geocode(parameters.path("address").asText());
            case 2:
                return reverseGeocode(parameters.path("latlng").asText());
            case 3:
                return placeDetails(parameters.path("placeid").asText());
            case 5:
                return directions(parameters.path("origin").asText(), parameters.path("destination").asText());
            default:
                return error(400, "BadRequest", "Unsupported map API " + apiId);
        }
    }

    /** The places whose name or address contains the text, any case. */
    private ArrayNode placesMatching(String text) {
        ArrayNode found = mapper.createArrayNode();
        String term = text.trim().toLowerCase();
        for (JsonNode place : data.get("places")) {
            if (!term.isEmpty() && (place.get("name").asText().toLowerCase().contains(term)
                    || place.get("address").asText().toLowerCase().contains(term))) {
                found.add(place);
            }
        }
        return found;
    }

    private MockResponse autocomplete(String input) {
        ArrayNode predictions = mapper.createArrayNode();
        for (JsonNode place : placesMatching(input)) {
            predictions.add(mapper.createObjectNode().put("place_id", place.get("place_id").asText())
                    .put("description", place.get("name").asText() + ", " + place.get("address").asText()));
        }
        ObjectNode response = mapper.createObjectNode().put("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return ok((ObjectNode) response.set("predictions", predictions));
    }

    private MockResponse geocode(String address) {
        ArrayNode results = mapper.createArrayNode();
        for (JsonNode place : placesMatching(address)) {
            results.add(geocodingResult(place.get("lat").asDouble(), place.get("lng").asDouble(), place));
        }
        ObjectNode response = mapper.createObjectNode().put("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return ok((ObjectNode) response.set("results", results));
    }

    /** The address of the place held within 100 m of the point, else one built from the point's coordinates. */
    private MockResponse reverseGeocode(String latLng) {
        String[] parts = latLng.split(",");
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        JsonNode nearest = null;
        for (JsonNode place : data.get("places")) {
            if (distanceKm(lat, lng, place.get("lat").asDouble(), place.get("lng").asDouble()) < 0.1) {
                nearest = place;
            }
        }
        ObjectNode response = mapper.createObjectNode().put("status", "OK");
        response.set("results", mapper.createArrayNode().add(geocodingResult(lat, lng, nearest)));
        return ok(response);
    }

    private ObjectNode geocodingResult(double lat, double lng, JsonNode place) {
        String address = place != null ? place.get("address").asText()
                : String.format(java.util.Locale.US, "%d %.4f Street", 1 + (int) (Math.abs(lng) * 10000) % 999, lat);
        String number = address.replaceAll("^(\\d+) .*", "$1");
        ArrayNode components = mapper.createArrayNode();
        if (!number.equals(address)) {
            components.add(component(number, "street_number"));
        }
        components.add(component(address.substring(number.equals(address) ? 0 : number.length() + 1), "route"));
        components.add(component("New York", "locality"));
        components.add(component("NY", "administrative_area_level_1"));
        components.add(component("US", "country"));
        ObjectNode geometry = mapper.createObjectNode().put("location_type", "ROOFTOP");
        geometry.set("location", mapper.createObjectNode().put("lat", lat).put("lng", lng));
        ObjectNode result = mapper.createObjectNode().put("formatted_address", address + ", New York, NY, USA")
                .put("place_id", place != null ? place.get("place_id").asText() : lat + "," + lng);
        result.set("address_components", components);
        result.set("geometry", geometry);
        result.set("types", mapper.createArrayNode().add("street_address"));
        return result;
    }

    private ObjectNode component(String name, String type) {
        ObjectNode component = mapper.createObjectNode().put("long_name", name).put("short_name", name);
        component.set("types", mapper.createArrayNode().add(type));
        return component;
    }

    private MockResponse placeDetails(String placeId) {
        for (JsonNode place : data.get("places")) {
            if (place.get("place_id").asText().equals(placeId)) {
                ObjectNode geometry = mapper.createObjectNode();
                geometry.set("location", mapper.createObjectNode().put("lat", place.get("lat").asDouble())
                        .put("lng", place.get("lng").asDouble()));
                ObjectNode result = mapper.createObjectNode().put("name", place.get("name").asText());
                result.set("geometry", geometry);
                return ok((ObjectNode) mapper.createObjectNode().put("status", "OK").set("result", result));
            }
        }
        return ok(mapper.createObjectNode().put("status", "NOT_FOUND"));
    }

    /** A straight route between the two points ("lat,lng" each), its line in Google's encoded polyline format. */
    private MockResponse directions(String origin, String destination) {
        ObjectNode start = latLngNode(origin);
        ObjectNode end = latLngNode(destination);
        ObjectNode step = mapper.createObjectNode().put("html_instructions", "Walk to the destination");
        step.set("start_location", start);
        step.set("end_location", end);
        step.set("polyline", mapper.createObjectNode().put("points", encode(new double[][]{
                {start.get("lat").asDouble(), start.get("lng").asDouble()}, {end.get("lat").asDouble(), end.get("lng").asDouble()}})));
        ObjectNode leg = mapper.createObjectNode().put("start_address", origin).put("end_address", destination);
        leg.set("start_location", start);
        leg.set("end_location", end);
        leg.set("steps", mapper.createArrayNode().add(step));
        ObjectNode route = mapper.createObjectNode().put("summary", origin + " - " + destination);
        route.set("legs", mapper.createArrayNode().add(leg));
        ObjectNode response = mapper.createObjectNode().put("status", "OK");
        return ok((ObjectNode) response.set("routes", mapper.createArrayNode().add(route)));
    }

    private ObjectNode latLngNode(String latLng) {
        String[] parts = latLng.split(",");
        return mapper.createObjectNode().put("lat", Double.parseDouble(parts[0].trim())).put("lng", Double.parseDouble(parts[1].trim()));
    }

    private static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** One proposal a supplier: a base fare and a price per km of the straight distance, in cents. */
    private MockResponse proposals(long riderId, JsonNode rideRequest) {
        JsonNode origin = rideRequest.path("origin");
        JsonNode destination = rideRequest.path("destination");
        JsonNode from = origin.path("latlng");
        JsonNode to = destination.path("latlng");
        if (from.isMissingNode() || to.isMissingNode()) {
            return error(400, "BadRequest", "A ride needs a pick-up and a drop-off");
        }
        double km = distanceKm(from.path("lat").asDouble(), from.path("lng").asDouble(), to.path("lat").asDouble(), to.path("lng").asDouble());
        if (km < 0.2) {
            return error(400, "ProposalError", "The pick-up and the drop-off are too close to each other");
        }
        int passengers = Math.max(1, rideRequest.path("passengers").asInt(1));
        ArrayNode offers = mapper.createArrayNode();
        for (JsonNode supplier : data.get("suppliers")) {
            long proposalId = nextProposalId++;
            int cost = (int) Math.round(passengers * (supplier.get("base_fare").asInt() + supplier.get("fare_per_km").asInt() * km));
            int minutes = 3 + (int) Math.round(km * 3);
            ObjectNode rideInfo = mapper.createObjectNode().put("ride_cost", cost)
                    .put("ride_cost_as_string", String.format(java.util.Locale.US, "$%.2f", cost / 100.0))
                    .put("passengers", passengers).put("rider_id", riderId)
                    .put("should_show_booking_confirmation", false).put("show_tipping", false);
            rideInfo.set("origin", origin.deepCopy());
            rideInfo.set("destination", destination.deepCopy());
            rideInfo.set("pickup", legStop(origin, 5));
            rideInfo.set("dropoff", legStop(destination, 5 + minutes));
            ObjectNode proposal = mapper.createObjectNode().put("proposal_id", proposalId)
                    .put("proposal_uuid", UUID.randomUUID().toString()).put("proposal_type", "IMMEDIATE")
                    .put("ride_supplier", supplier.get("ride_supplier").asText()).put("currency", "USD")
                    .put("time_to_expiry", 120.0).put("low_emission", false).put("qr_badge_displayed", false);
            proposal.set("ride_info", rideInfo);
            proposals.put(proposalId, proposal);
            ObjectNode offer = mapper.createObjectNode().put("proposal_type", "IMMEDIATE")
                    .put("ride_supplier", supplier.get("ride_supplier").asText()).put("currency", "USD")
                    .put("ride_category_label", supplier.get("label").asText()).put("wav", false)
                    .put("show_public_transport_wfr", false);
            offer.set("proposal", proposal);
            offers.add(offer);
        }
        ObjectNode response = mapper.createObjectNode().put("currency_code", "USD");
        response.set("proposal", offers.get(0).get("proposal"));
        response.set("proposals", offers);
        return ok(response);
    }

    private ObjectNode legStop(JsonNode location, int minutes) {
        ObjectNode stop = mapper.createObjectNode().put("eta_time", minutes * 60.0)
                .put("eta_description", minutes + " min").put("walking_distance_in_meters", 0);
        stop.set("location", location.deepCopy());
        return stop;
    }

    /** Books the proposal as the rider's ride, which then searches for a driver. */
    private MockResponse acceptProposal(long riderId, long proposalId) {
        ObjectNode proposal = proposals.remove(proposalId);
        if (proposal == null || proposal.path("ride_info").path("rider_id").asLong() != riderId) {
            return error(400, "ProposalExpired", "This proposal has expired, please try again");
        }
        ObjectNode ride = mapper.createObjectNode().put("ride_id", proposalId).put("status", "SEARCHING_FOR_DRIVER");
        ride.set("ride_info", proposal.get("ride_info"));
        rides.put(riderId, ride);
        ObjectNode response = mapper.createObjectNode().put("ride_supplier", proposal.get("ride_supplier").asText());
        response.set("ride_details", ride);
        return ok(response);
    }

    /**
     * The rider's booked ride: it searches for a driver while a van of backend.json is within 5 km of its pick-up,
     * and finds none otherwise.
     */
    private MockResponse rideStatus(long riderId) {
        ObjectNode ride = rides.get(riderId);
        ObjectNode response = mapper.createObjectNode();
        if (ride == null) {
            return ok(response);
        }
        if ("SEARCHING_FOR_DRIVER".equals(ride.get("status").asText())) {
            JsonNode pickup = ride.path("ride_info").path("origin").path("latlng");
            boolean vanNear = false;
            for (JsonNode van : data.get("vans")) {
                vanNear |= distanceKm(pickup.path("lat").asDouble(), pickup.path("lng").asDouble(),
                        van.get("lat").asDouble(), van.get("lng").asDouble()) <= 5;
            }
            if (!vanNear) {
                ride.put("status", "NO_AVAILABLE_DRIVER");
                rides.remove(riderId);
                response.put("no_available_driver_message", "No driver is available near "
                        + ride.path("ride_info").path("origin").path("description").asText() + " right now");
            }
        }
        response.set("current_ride_details", ride);
        response.put("pending_ride_status", ride.get("status").asText()).put("proposal_id", ride.get("ride_id").asLong());
        return ok(response);
    }

    /** Holds a new series and its rides, one per day (D) or week (W) from the first time slot until lastTs; returns its summary. */
    private ObjectNode bookSeries(long riderId, JsonNode seriesDetails, JsonNode firstRide, long lastTs) {
        long seriesId = nextPrescheduledId++;
        String type = seriesDetails.path("recurring_series_type").asText("OT");
        ObjectNode series = mapper.createObjectNode().put("id", seriesId);
        series.set("prescheduled_recurring_series_details", seriesDetails.deepCopy());
        prescheduledSeries.computeIfAbsent(riderId, id -> mapper.createArrayNode()).add(series);
        long step = "W".equals(type) ? 7 * 86400 : 86400;
        long opening = firstRide.get("opening_timeslot_ts").asLong();
        long length = firstRide.path("closing_timeslot_ts").asLong(opening) - opening;
        for (long ts = opening; ts == opening || !"OT".equals(type) && ts <= lastTs; ts += step) {
            ObjectNode rideDetails = ((ObjectNode) firstRide.deepCopy()).put("opening_timeslot_ts", ts).put("closing_timeslot_ts", ts + length);
            ObjectNode ride = mapper.createObjectNode().put("id", nextPrescheduledId++).put("prescheduled_recurring_series_id", seriesId);
            ride.set("prescheduled_recurring_series_ride_details", rideDetails);
            prescheduledRides.computeIfAbsent(riderId, id -> mapper.createArrayNode()).add(ride);
        }
        return seriesSummary(riderId, series);
    }

    private ObjectNode placeSelection(String placeId) {
        for (JsonNode place : data.get("places")) {
            if (place.get("place_id").asText().equals(placeId)) {
                ObjectNode selection = mapper.createObjectNode().put("geocoded_addr", place.get("address").asText())
                        .put("search_term", place.get("name").asText());
                selection.set("latlng", point(place.get("lat"), place.get("lng")));
                return selection;
            }
        }
        throw new IllegalArgumentException("No such place: " + placeId);
    }

    private ArrayNode ridesOf(long riderId, long seriesId) {
        ArrayNode rides = mapper.createArrayNode();
        for (JsonNode ride : prescheduledRides.getOrDefault(riderId, mapper.createArrayNode())) {
            if (ride.get("prescheduled_recurring_series_id").asLong() == seriesId) {
                rides.add(ride);
            }
        }
        return rides;
    }

    private ObjectNode seriesSummary(long riderId, JsonNode series) {
        return ((ObjectNode) series.deepCopy()).put("rides_number", ridesOf(riderId, series.get("id").asLong()).size());
    }

    /** The rider's series that still hold a ride, and those rides in pick-up order. */
    private MockResponse nextJourneys(long riderId) {
        ArrayNode series = mapper.createArrayNode();
        for (JsonNode each : prescheduledSeries.getOrDefault(riderId, mapper.createArrayNode())) {
            if (ridesOf(riderId, each.get("id").asLong()).size() > 0) {
                series.add(seriesSummary(riderId, each));
            }
        }
        java.util.List<JsonNode> rides = new java.util.ArrayList<>();
        prescheduledRides.getOrDefault(riderId, mapper.createArrayNode()).forEach(rides::add);
        rides.sort(java.util.Comparator.comparingLong(r -> r.path("prescheduled_recurring_series_ride_details").path("opening_timeslot_ts").asLong()));
        ObjectNode response = mapper.createObjectNode();
        response.set("prescheduled_recurring_series", series);
        response.set("prescheduled_recurring_series_rides", mapper.createArrayNode().addAll(rides));
        return ok(response);
    }

    private JsonNode prescheduledRide(long riderId, long rideId) {
        for (JsonNode ride : prescheduledRides.getOrDefault(riderId, mapper.createArrayNode())) {
            if (ride.get("id").asLong() == rideId) {
                return ride;
            }
        }
        return null;
    }

    /** Cancels one ride, or with cancelAll every ride of its series. */
    private MockResponse cancelPrescheduled(long riderId, long rideId, boolean cancelAll) {
        JsonNode ride = prescheduledRide(riderId, rideId);
        if (ride == null) {
            return error(400, "PrescheduledRideStatusError", "This ride is no longer scheduled");
        }
        long seriesId = ride.get("prescheduled_recurring_series_id").asLong();
        java.util.Iterator<JsonNode> rides = prescheduledRides.get(riderId).iterator();
        while (rides.hasNext()) {
            JsonNode each = rides.next();
            if (each == ride || cancelAll && each.get("prescheduled_recurring_series_id").asLong() == seriesId) {
                rides.remove();
            }
        }
        return ok(mapper.createObjectNode().put("is_canceled", true));
    }

    /** Moves a ride to the new time slot; with editAll the rides after it in its series move by as much. */
    private MockResponse editPrescheduled(long riderId, JsonNode edited, boolean editAll) {
        JsonNode ride = prescheduledRide(riderId, edited.path("id").asLong());
        JsonNode newDetails = edited.path("prescheduled_recurring_series_ride_details");
        if (ride == null || !newDetails.has("opening_timeslot_ts")) {
            return error(400, "PrescheduledRideStatusError", "This ride is no longer scheduled");
        }
        long seriesId = ride.get("prescheduled_recurring_series_id").asLong();
        long opening = ride.path("prescheduled_recurring_series_ride_details").path("opening_timeslot_ts").asLong();
        long shift = newDetails.get("opening_timeslot_ts").asLong() - opening;
        ArrayNode changed = mapper.createArrayNode();
        for (JsonNode each : ridesOf(riderId, seriesId)) {
            ObjectNode details = (ObjectNode) each.get("prescheduled_recurring_series_ride_details");
            long eachOpening = details.get("opening_timeslot_ts").asLong();
            if (each == ride || editAll && eachOpening > opening) {
                details.put("opening_timeslot_ts", eachOpening + shift).put("closing_timeslot_ts", details.get("closing_timeslot_ts").asLong() + shift);
                changed.add(each);
            }
        }
        JsonNode series = null;
        for (JsonNode each : prescheduledSeries.get(riderId)) {
            if (each.get("id").asLong() == seriesId) {
                series = seriesSummary(riderId, each);
            }
        }
        ObjectNode response = mapper.createObjectNode();
        response.set("prescheduled_recurring_series", series);
        response.set("prescheduled_recurring_series_rides", changed);
        return ok(response);
    }

    /** Half-hour pick-up slots from the next full hour, 7:00 to 21:00, over the next three days. */
    private MockResponse timeslots(String method) {
        long now = System.currentTimeMillis() / 1000;
        ArrayNode openings = mapper.createArrayNode();
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int d = 0; d < 3; d++) {
            for (int hour = 7; hour < 21; hour++) {
                for (int minute = 0; minute < 60; minute += 30) {
                    day.set(java.util.Calendar.HOUR_OF_DAY, hour);
                    day.set(java.util.Calendar.MINUTE, minute);
                    day.set(java.util.Calendar.SECOND, 0);
                    long ts = day.getTimeInMillis() / 1000;
                    if (ts > now + 3600) {
                        openings.add(ts);
                    }
                }
            }
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        ArrayNode types = mapper.createArrayNode();
        types.add(mapper.createObjectNode().put("type", "OT").put("title", "Does not repeat"));
        types.add(mapper.createObjectNode().put("type", "D").put("title", "Every day"));
        types.add(mapper.createObjectNode().put("type", "W").put("title", "Every week"));
        ObjectNode response = mapper.createObjectNode().put("timeslot_duration_sec", 1800).put("timeslot_format_type", "RANGE")
                .put("timeslot_method", method);
        response.set("timeslot_opening_ts", openings);
        response.set("prescheduled_recurring_series_types", types);
        return ok(response);
    }

    /** Books the requested time slot, and for a daily or weekly series its repeats over the next two weeks. */
    private MockResponse bookPrescheduled(long riderId, JsonNode body) {
        JsonNode rideDetails = body.path("prescheduled_recurring_series_ride_details");
        JsonNode seriesDetails = body.path("prescheduled_recurring_series_details");
        long opening = rideDetails.path("opening_timeslot_ts").asLong();
        if (opening * 1000 < System.currentTimeMillis() || seriesDetails.path("origin").path("latlng").isMissingNode()
                || seriesDetails.path("destination").path("latlng").isMissingNode()) {
            return error(400, "PrescheduledRideStatusError", "This time slot is no longer available");
        }
        ObjectNode series = bookSeries(riderId, seriesDetails, rideDetails, opening + 14 * 86400);
        ArrayNode rides = ridesOf(riderId, series.get("id").asLong());
        ObjectNode response = mapper.createObjectNode().put("confirmation_type", "R")
                .put("title", rides.size() == 1 ? "Your ride is booked" : rides.size() + " rides are booked")
                .put("pickup_start_timestamp", opening).put("pickup_end_timestamp", rideDetails.path("closing_timeslot_ts").asLong(opening));
        response.set("prescheduled_recurring_series", series);
        response.set("prescheduled_recurring_series_rides", rides);
        return ok(response);
    }
}
