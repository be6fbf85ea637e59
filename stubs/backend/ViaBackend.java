package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend (the maker's servers behind ViaApi): one local HTTP server (okhttp's MockWebServer
 * with this dispatcher) that answers the endpoints the app calls from what each request carries and what it holds:
 * the cities, places and configuration of backend.json, and the riders, sessions and verification codes it was sent,
 * with each rider's cards and profiles (personas), ride credit, pass, promo codes, past rides, proposals, booked and
 * prescheduled rides, and the transit lines of backend.json: their stations (as points of interest), timetables and
 * the multi-leg trips it proposes over them. It also stands in for the card gateway (Braintree's client API under /braintree/): it tokenizes
 * the cards the app sends; a tokenized card is declined when added, and a purchase charged to the rider's card is
 * declined, unless a test set the gateway paid; so is a wallet (backend.json's) the rider links by its number. Google's map APIs, which the app reaches through the backend's map
 * proxy, are answered from the places it holds and the coordinates asked about. A web sign-in service of the
 * configuration's integrations has its sign-in page here too (under /sso/); a log-in through it or Google names the
 * rider by the email that the page was given or the Google id token carries.
 * A booked ride moves on through its states (a driver accepts, arrives, the rider boards, the ride ends) when a test
 * calls advanceRide, standing for the driver. While it waits for its driver the rider can call the driver through a relay
 * number, board with the van's code, and change the passengers within the van's free seats (drivers of backend.json).
 * The app reaches it through its server-address setting (pref_custom_server_base_url).
 */
public class ViaBackend extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final Map<Long, ObjectNode> riders = new HashMap<>();
    private final Map<String, String> ssoCodes = new HashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<String, String> verificationCodes = new HashMap<>();
    private final Map<Long, List<String>> tickets = new HashMap<>();
    private final Map<Long, Set<Integer>> concessions = new HashMap<>();
    private final Map<Long, ObjectNode> personas = new HashMap<>();
    private final Map<String, ObjectNode> tokenizedCards = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, String> sentPasswords = new HashMap<>();
    private final Set<Long> blocked = new HashSet<>();
    private final Map<Long, Set<String>> failing = new HashMap<>();
    private final Map<Long, ArrayNode> paymentEvents = new HashMap<>();
    private final Map<Long, HashSet<String>> usedPromoCodes = new HashMap<>();
    private final Random random = new Random();
    private long nextRiderId = 1001;
    private long nextId = 5001;
    private boolean paid;
    private final Map<Long, ObjectNode> proposals = new HashMap<>();
    private final Map<Long, ObjectNode> rides = new HashMap<>();
    private final Map<Long, ObjectNode> trips = new HashMap<>();
    private long nextProposalId = 5001;
    private final Map<Long, ArrayNode> prescheduledSeries = new HashMap<>();
    private final Map<Long, ArrayNode> prescheduledRides = new HashMap<>();
    private long nextPrescheduledId = 7001;
    private boolean boardingPasses;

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
        account.set("account_balance", mapper.createObjectNode().put("billing_type", "REQUIRED"));
        riders.put(riderId, account);
        passwords.put(riderId, password);
        long personalId = nextId++;
        ObjectNode personaList = mapper.createObjectNode().put("active_persona_id", personalId).put("can_add_new_persona", true);
        personaList.putArray("personas").add(mapper.createObjectNode().put("id", personalId).put("email", email)
                .putNull("default_payment_method_id").put("persona_type", "PERSONAL"));
        personas.put(riderId, personaList);
        addCredit(riderId, 0);
        ((ObjectNode) account.get("account_balance")).put("do_auto_refill", false);
        account.put("auto_renew_subscription", false);
        paymentEvents.put(riderId, mapper.createArrayNode());
        return riderId;
    }

    /** Issues a ticket to the rider with this email; the ticket is a page the server holds. */
    public void addTicket(String email) {
        long riderId = riderWith("email", email);
        List<String> held = tickets.computeIfAbsent(riderId, id -> new ArrayList<>());
        held.add(server.url("/tickets/" + riderId + "/" + (held.size() + 1)).toString());
    }

    /** Whether the card gateway accepts the cards added and the charges made from now on (it declines them otherwise). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The temporary password last sent by SMS to a phone after a forgotten password, as the rider would read it. */
    public String sentPassword(String phone) {
        return sentPasswords.get(phone);
    }

    /** Blocks a rider: their log-in is refused with the announcement the server holds for blocked accounts. */
    public void block(long riderId) {
        blocked.add(riderId);
    }

    /** Makes the server fail a rider's requests to this path (e.g. "/account/rider/concessions/get") with a server error. */
    public void failRequests(long riderId, String path) {
        failing.computeIfAbsent(riderId, id -> new HashSet<>()).add(path);
    }

    /** Saves a card for a rider, the default of the profile in use; returns its id. */
    public long addCard(long riderId, String lastFourDigits) {
        long cardId = nextId++;
        ObjectNode method = mapper.createObjectNode().put("id", cardId).put("payment_method_type", "0")
                .put("payment_method_name", "VISA").put("is_default", true);
        method.set("credit_card_details", mapper.createObjectNode().put("id", cardId).put("type", "VISA")
                .put("last_four_digits", lastFourDigits).put("is_default", true));
        ((ArrayNode) riders.get(riderId).get("payment_methods_details")).add(method);
        ((ObjectNode) personas.get(riderId).get("personas").get(0)).put("default_payment_method_id", cardId);
        return cardId;
    }

    /**
     * Records a ride the rider took (pickup time in seconds) in the rider's history, paid with the default card of the
     * profile in use or else with ride credit; returns the ride id.
     */
    public long addPastRide(long riderId, String origin, String destination, double pickupTs, int priceInCents, String driverName) {
        long rideId = nextId++;
        ObjectNode ride = mapper.createObjectNode().put("ride_id", rideId).put("number_of_passengers", 1)
                .put("pickup_ts", pickupTs).put("driver_name", driverName).put("van_type", "Mercedes Metris")
                .put("van_license_plate", "T" + rideId).put("total_price", money(priceInCents))
                .put("ride_cost_str", money(priceInCents)).put("ride_supplier", "VIA").put("persona_type", "PERSONAL");
        ride.putArray("origin_address").add(origin);
        ride.putArray("destination_address").add(destination);
        ObjectNode event = charge(riderId, mapper.createObjectNode().put("event_type", "RIDE").put("event_ts", pickupTs), priceInCents);
        event.set("ride_details", ride);
        paymentEvents.get(riderId).add(event);
        return rideId;
    }

    /** Records a charge made after a past ride (at eventTs, in seconds), which the history lists without the ride's details. */
    public void addPostRideCharge(long riderId, double eventTs, int amountInCents) {
        paymentEvents.get(riderId).add(charge(riderId, mapper.createObjectNode().put("event_type", "RIDE")
                .put("post_ride", true).put("event_ts", eventTs), amountInCents));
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
                return city(body.path("location").path("latlng"));
            case "/account/rider/configuration":
                return ok(configuration());
            case "/ops/rider/feature_toggles/get":
                return ok(((ObjectNode) data.get("feature_toggles").deepCopy()));
            case "/account/rider/login":
                return login(body);
            case "/account/rider/phone/verification/start":
                return startVerification(body);
            case "/account/rider/phone/verification/check":
                return checkVerification(body);
            case "/account/rider/check_availability":
                return checkAvailability(body);
            case "/account/rider/create":
                return createAccount(body);
            case "/account/rider/password/forgot":
                return forgotPassword(body);
            case "/braintree/v1/configuration":
                return ok(mapper.createObjectNode().put("clientApiUrl", server.url("/braintree").toString())
                        .put("environment", "development").put("merchantId", "via").putNull("analytics"));
            case "/braintree/v1/payment_methods/credit_cards":
                return tokenizeCard(body);
            case "/account/rider/external_login/validate":
                return externalLogin(body.path("integration_name").asText(), body.path("integration_id_token").asText());
            case "/sso/authorize":
                return ssoSignIn(request.getRequestUrl());
            default:
                break;
        }
        if (path.startsWith("/tickets/")) {
            return ticketPage(path);
        }
        Long riderId = authenticated(body.path("whos_asking"));
        if (riderId == null) {
            return error(401, "AuthError", "Please log in again");
        }
        if (failing.getOrDefault(riderId, Set.of()).contains(path)) {
            return error(500, null, "Something went wrong, please try again later");
        }
        switch (path) {
            case "/account/rider/get":
                return ok(account(riderId));
            case "/account/rider/share/get":
                return ok(shareOptions(riders.get(riderId).path("referral_code").asText()));
            case "/rider/trip/poi/get":
                return ok(mapper.createObjectNode().set("points_of_interest", stations(body.path("city_id").asLong())));
            case "/public_transit/timetable/get":
                return timetable(body.path("poi_id").asText(), body.path("timetable_from_timestamp").asLong());
            case "/trip/legs_details":
                return legsDetails(body.path("proposal_id").asText(), body.path("ride_status").asText());
            case "/ops/rider/city/polygon/get":
                return ok(servicePolygons(body.path("city_id").asLong()));
            case "/account/rider/password/change":
                return changePassword(riderId, body);
            case "/account/rider/tickets/get":
                return tickets(riderId);
            case "/account/rider/concessions/get":
                return concessions(riderId, mapper.createObjectNode());
            case "/account/rider/concessions/set":
                return setConcession(riderId, body);
            case "/account/rider/logout":
                tokens.remove(riderId);
                return ok(mapper.createObjectNode());
            case "/ops/rider/ride/cancel/fee":
                return cancellationFee(riderId, body.path("ride_id").asLong());
            case "/ops/rider/ride/cancel":
                return cancelRide(riderId, body.path("ride_id").asLong());
            case "/ops/rider/ride/post_ride_data/get":
                return postRideData(riderId, body.path("ride_id").asLong());
            case "/ops/rider/ride/feedback":
                return rideFeedback(riderId, body.path("feedback"));
            case "/ops/rider/ride/tipping/post_ride":
                return postRideTip(riderId, body);
            case "/ops/rider/ride/tipping":
                return rideTip(riderId, body);
            case "/account/rider/payment_method/available_methods":
                return ok(availablePaymentMethods());
            case "/account/rider/payment_method/create_session":
                return ok(mapper.createObjectNode().put("payment_provider", "Braintree")
                        .set("result", mapper.createObjectNode().put("client_token", clientToken(riderId))));
            case "/ops/rider/payment_method/client_token/get":
                return ok(mapper.createObjectNode().put("client_token", clientToken(riderId)));
            case "/account/rider/credit_card/commuter_benefits":
                return ok(mapper.createObjectNode().set("commuter_benefits_bins", data.get("commuter_benefits_bins")));
            case "/account/rider/credit_card/add":
                if ("10".equals(body.path("payment_method_details").path("payment_method_type").asText())) {
                    return addWallet(riderId, body.path("persona_id"), body.path("payment_method_details").path("input_fields"));
                }
                return addCard(riderId, body.path("persona_id"), body.path("payment_method_details"));
            case "/account/rider/credit_card/edit":
                return editCard(riderId, body.path("payment_method_id").asLong(), body.path("new_payment_method"));
            case "/account/rider/credit_card/remove":
                return removeCard(riderId, body.path("payment_method_id").asLong());
            case "/account/rider/persona/validate_email":
                return validatePersonaEmail(riderId, body.path("email").asText());
            case "/account/rider/persona/add":
                return addPersona(riderId, body.path("new_persona"));
            case "/account/rider/persona/update":
                return updatePersona(riderId, body.path("updated_persona"));
            case "/account/rider/persona/choose":
                return choosePersona(riderId, body.path("persona_id").asLong());
            case "/account/rider/persona/delete":
                return deletePersona(riderId, body.path("persona_id").asLong());
            case "/account/general/config/get":
                return ok(configStrings(body.path("keys")));
            case "/account/rider/live_support/action_list/get":
                return ok(supportActions());
            case "/account/rider/live_support/action_view/get":
                return supportActionView(riderId, body.path("action_id").asText());
            case "/account/rider/live_support/action/execute":
                return executeSupportAction(riderId, body.path("action_id").asText(), body.path("ride_id").asLong());
            case "/account/rider/purchase/make":
                return purchase(riderId, body.path("purchase_option_id").asInt(), body.path("auto_renew").asBoolean());
            case "/account/rider/credit/autorefill":
                return autoRefill(riderId, body.path("do_auto_refill").asBoolean());
            case "/account/rider/subscription/get":
                return subscriptionDetails(body.path("cpo_id").asInt());
            case "/account/rider/subscription/auto_renew":
                return autoRenew(riderId, body.path("auto_renew").asBoolean());
            case "/account/rider/promo_code/apply":
                return applyPromoCode(riderId, body.path("promo_code").asText().trim().toUpperCase());
            case "/ops/rider/payment/history":
                return paymentHistory(riderId, body.path("start_ts").asDouble(), body.path("number_of_events").asInt());
            case "/ops/rider/ride/details":
                return rideDetails(riderId, body.path("ride_id").asLong());
            case "/rider/trip/map/api/get":
                return mapApi(body.path("api_id").asInt(), body.path("api_parameters"));
            case "/ops/rider/proposal/get":
                return proposals(riderId, body.path("ride_request"));
            case "/ops/rider/proposal/accept":
                return acceptProposal(riderId, body.path("proposal_id").asLong());
            case "/ops/rider/proposal/cancel":
                return cancelProposal(riderId, body.path("proposal_id").asLong());
            case "/ops/rider/payment/breakdown":
                return priceBreakdown(riderId, body.path("proposal_id").asLong());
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
            case "/ops/rider/maskedphone":
                return maskedPhone(riderId);
            case "/rider/trip/ride/board":
                return board(riderId, body.path("ride_id").asLong(), body.path("qr_code").asText(null));
            case "/rider/trip/passengercountchange/estimate":
                return estimatePassengers(riderId, body.path("ride_id").asLong(), body.path("estimated_count").asInt());
            case "/rider/trip/passengercountchange/update":
                return updatePassengers(riderId, body.path("ride_id").asLong(), body.path("new_count").asInt());
            case "/rider/trip/support/action_list":
                return tripSupportActions(riderId);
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
            return blocked.contains(riderId)
                    ? error(error(400, "BlockedAccountError", "This account is blocked"), data.get("announcements").get("blocked"))
                    : ok(identity(riderId));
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
        verifiedPhones.add(phone);
        ObjectNode response = mapper.createObjectNode().put("success", true);
        Long riderId = riderWith("phone", phone);
        if (riderId != null) {
            response.set("my_identity", session(riderId));
        }
        return ok(response);
    }

    private MockResponse createAccount(JsonNode body) {
        JsonNode info = body.path("rider_info");
        MockResponse refused = refuseSignUp(info.path("contact"), info.path("accepted_agreements"));
        if (refused != null) {
            return refused;
        }
        long riderId = addRider(info.path("name").path("first_name").asText(),
                info.path("name").path("last_name").asText(), info.path("contact").path("email").asText(),
                info.path("contact").path("phone").asText(), info.path("password").asText());
        riders.get(riderId).set("accepted_agreements", info.path("accepted_agreements").deepCopy());
        return ok(identity(riderId));
    }

    private MockResponse forgotPassword(JsonNode body) {
        String email = body.path("email").asText();
        if (riderWith("email", email) != null) {
            return ok(mapper.createObjectNode().put("message", "We sent a link to reset your password to " + email));
        }
        String phone = body.path("phone").asText();
        Long riderId = phone.isEmpty() ? null : riderWith("phone", phone);
        if (riderId != null) {
            String password = String.format("%06d", random.nextInt(1000000));
            passwords.put(riderId, password);
            tokens.remove(riderId);
            sentPasswords.put(phone, password);
            return ok(mapper.createObjectNode().put("message", "We sent a temporary password to " + phone));
        }
        return error(400, "IncorrectIdentificationDetailsError", "No account uses this email or phone");
    }

    private MockResponse changePassword(long riderId, JsonNode body) {
        if (!passwords.get(riderId).equals(body.path("current_password").asText())) {
            return error(400, "ContactDataInvalid", "The current password is incorrect");
        }
        passwords.put(riderId, body.path("new_password").asText());
        tokens.remove(riderId);
        ObjectNode response = mapper.createObjectNode().put("message", "Your password was changed");
        response.set("new_identity", session(riderId));
        return ok(response);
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

    private MockResponse tickets(long riderId) {
        ObjectNode response = ((ObjectNode) data.get("tickets")).deepCopy();
        ArrayNode list = response.putArray("ticket_data_list");
        for (String url : tickets.getOrDefault(riderId, new ArrayList<>())) {
            list.add(mapper.createObjectNode().put("url", url));
        }
        return ok(response);
    }

    private MockResponse concessions(long riderId, ObjectNode response) {
        Set<Integer> enabled = concessions.computeIfAbsent(riderId, id -> new TreeSet<>());
        ArrayNode ids = response.putArray("concession_ids");
        enabled.forEach(ids::add);
        ArrayNode list = response.putArray("concessions_data");
        for (JsonNode concession : data.path("concessions").path("list")) {
            list.add(((ObjectNode) concession.deepCopy()).put("is_enabled", enabled.contains(concession.path("id").asInt())));
        }
        response.set("form_data", data.path("concessions").path("form_data"));
        return ok(response);
    }

    private MockResponse setConcession(long riderId, JsonNode body) {
        int concessionId = body.path("concession_id").asInt();
        boolean known = false;
        for (JsonNode concession : data.path("concessions").path("list")) {
            known |= concession.path("id").asInt() == concessionId;
        }
        if (!known) {
            return error(400, "InvalidConcession", "No such concession");
        }
        Set<Integer> enabled = concessions.computeIfAbsent(riderId, id -> new TreeSet<>());
        if (body.path("enable").asBoolean()) {
            enabled.add(concessionId);
        } else {
            enabled.remove(concessionId);
        }
        return concessions(riderId, mapper.createObjectNode().put("success", true)
                .put("success_message", data.path("concessions").path("success_message").asText()));
    }

    /** A ticket the server issued, as an image whose bars encode its rider and number. */
    private MockResponse ticketPage(String path) {
        String[] parts = path.split("/");
        List<String> held = tickets.getOrDefault(Long.parseLong(parts[2]), new ArrayList<>());
        if (!held.contains(server.url(path).toString())) {
            return error(404, null, "No such ticket");
        }
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 320, 160);
        graphics.setColor(Color.BLACK);
        long code = Long.parseLong(parts[2]) * 1000 + Long.parseLong(parts[3]);
        for (int bit = 0; bit < 32; bit++) {
            graphics.fillRect(16 + bit * 9, 40, (code >> bit & 1) == 1 ? 6 : 2, 80);
        }
        graphics.dispose();
        Buffer png = new Buffer();
        try {
            ImageIO.write(image, "png", png.outputStream());
        } catch (IOException e) {
            return error(500, null, e.getMessage());
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(png);
    }

    private ObjectNode availablePaymentMethods() {
        ObjectNode response = mapper.createObjectNode();
        response.putArray("available_payment_methods").add(0).add(10);
        response.putArray("available_payment_methods_details").add(mapper.createObjectNode().put("payment_method_type", "0")
                .put("payment_provider", "Braintree").put("payment_method_name", "Credit card").put("is_zip_code_required", false))
                .add(data.get("wallet").deepCopy());
        return response;
    }

    /** A Braintree client token: where its configuration lies, and the rider's key to the gateway. */
    private String clientToken(long riderId) {
        String token = mapper.createObjectNode().put("configUrl", server.url("/braintree/v1/configuration").toString())
                .put("authorizationFingerprint", tokens.get(riderId)).toString();
        return Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }

    private MockResponse tokenizeCard(JsonNode body) {
        Long riderId = null;
        for (Map.Entry<Long, String> token : tokens.entrySet()) {
            if (token.getValue().equals(body.path("authorizationFingerprint").asText())) {
                riderId = token.getKey();
            }
        }
        JsonNode card = body.path("creditCard");
        String number = card.path("number").asText();
        if (riderId == null) {
            return new MockResponse().setResponseCode(401);
        }
        if (!number.matches("\\d{12,19}") || !card.path("expirationMonth").asText().matches("0[1-9]|1[0-2]")) {
            ObjectNode error = mapper.createObjectNode();
            error.set("error", mapper.createObjectNode().put("message", "Credit card is invalid"));
            return new MockResponse().setResponseCode(422).setHeader("Content-Type", "application/json").setBody(error.toString());
        }
        String nonce = UUID.randomUUID().toString();
        String type = number.startsWith("4") ? "VISA" : number.matches("3[47].*") ? "AMEX" : number.startsWith("35") ? "JCB"
                : number.startsWith("5") || number.startsWith("2") ? "MASTER_CARD" : "DISCOVER";
        tokenizedCards.put(nonce, mapper.createObjectNode().put("rider", riderId).put("type", type)
                .put("last_four_digits", number.substring(number.length() - 4)));
        ObjectNode details = mapper.createObjectNode().put("cardType", type).put("lastTwo", number.substring(number.length() - 2))
                .put("lastFour", number.substring(number.length() - 4));
        ObjectNode response = mapper.createObjectNode();
        response.putArray("creditCards").add(mapper.createObjectNode().put("nonce", nonce).put("type", "CreditCard")
                .put("description", "ending in " + details.get("lastTwo").asText()).set("details", details));
        return ok(response);
    }

    /** The card a nonce of this rider's stands for, once the gateway charges it; null when it declines. */
    private ObjectNode chargedCard(long riderId, String nonce) {
        ObjectNode card = tokenizedCards.remove(nonce);
        if (card == null || card.get("rider").asLong() != riderId || !paid) {
            return null;
        }
        card.remove("rider");
        return card;
    }

    private MockResponse addCard(long riderId, JsonNode personaId, JsonNode paymentMethod) {
        ObjectNode card = chargedCard(riderId, paymentMethod.path("nonce").asText());
        if (card == null) {
            return error(400, "PaymentError", "Your card was declined by the bank");
        }
        return storePaymentMethod(riderId, personaId, card, "0", "Braintree", card.get("type").asText(), "card");
    }

    /**
     * Keeps a rider's new card or wallet (details with its last four digits), the default of the profile it was added
     * to (or of the one in use) when that has none.
     */
    private MockResponse storePaymentMethod(long riderId, JsonNode personaId, ObjectNode details, String type, String provider,
                                            String name, String kind) {
        long id = nextId++;
        details.put("id", id);
        ObjectNode method = mapper.createObjectNode().put("id", id).put("payment_method_type", type)
                .put("payment_provider", provider).put("payment_method_name", name)
                .put("can_remove_payment_method", true);
        method.set("credit_card_details", details);
        ((ArrayNode) riders.get(riderId).get("payment_methods_details")).add(method);
        JsonNode persona = persona(riderId, personaId.isNumber() ? personaId.asLong() : personas.get(riderId).get("active_persona_id").asLong());
        if (persona != null && persona.path("default_payment_method_id").isNull()) {
            ((ObjectNode) persona).put("default_payment_method_id", id);
        }
        markDefaults(riderId);
        ObjectNode response = mapper.createObjectNode().put("message", "Your " + kind + " ending in " + details.get("last_four_digits").asText() + " was added");
        response.set("credit_card", details);
        response.set("payment_method_details", method);
        return ok(response);
    }

    private MockResponse editCard(long riderId, long cardId, JsonNode paymentMethod) {
        ObjectNode method = paymentMethod(riderId, cardId);
        if (method == null) {
            return error(400, "CardDoesNotBelongToRiderError", "This card is not yours");
        }
        ObjectNode card = chargedCard(riderId, paymentMethod.path("nonce").asText());
        if (card == null) {
            return error(400, "PaymentError", "Your card was declined by the bank");
        }
        card.put("id", cardId);
        method.put("payment_method_name", card.get("type").asText()).set("credit_card_details", card);
        markDefaults(riderId);
        ObjectNode response = mapper.createObjectNode().put("message", "Your card ending in " + card.get("last_four_digits").asText() + " was saved");
        response.set("credit_card", card);
        response.set("payment_method_details", method);
        return ok(response);
    }

    private MockResponse removeCard(long riderId, long cardId) {
        ArrayNode methods = (ArrayNode) riders.get(riderId).get("payment_methods_details");
        for (int i = 0; i < methods.size(); i++) {
            if (methods.get(i).get("id").asLong() == cardId) {
                methods.remove(i);
                for (JsonNode persona : personas.get(riderId).get("personas")) {
                    if (persona.path("default_payment_method_id").asLong() == cardId) {
                        ((ObjectNode) persona).set("default_payment_method_id", methods.size() > 0 ? methods.get(0).get("id") : null);
                    }
                }
                markDefaults(riderId);
                Long defaultId = activeDefault(riderId);
                return ok(mapper.createObjectNode().put("default_payment_id", defaultId).put("default_credit_card_id", defaultId));
            }
        }
        return error(400, "CardDoesNotBelongToRiderError", "This card is not yours");
    }

    /** The default method of the profile in use, or null. */
    private Long activeDefault(long riderId) {
        JsonNode active = persona(riderId, personas.get(riderId).get("active_persona_id").asLong());
        return active == null || active.path("default_payment_method_id").isNull() ? null : active.get("default_payment_method_id").asLong();
    }

    /** A card is the default when it is the default of the profile in use. */
    private void markDefaults(long riderId) {
        Long defaultId = activeDefault(riderId);
        for (JsonNode method : riders.get(riderId).get("payment_methods_details")) {
            boolean isDefault = defaultId != null && method.get("id").asLong() == defaultId;
            ((ObjectNode) method).put("is_default", isDefault);
            ((ObjectNode) method.get("credit_card_details")).put("is_default", isDefault);
        }
    }

    private ObjectNode paymentMethod(long riderId, long id) {
        for (JsonNode method : riders.get(riderId).get("payment_methods_details")) {
            if (method.get("id").asLong() == id) {
                return (ObjectNode) method;
            }
        }
        return null;
    }

    private ObjectNode persona(long riderId, long id) {
        for (JsonNode persona : personas.get(riderId).get("personas")) {
            if (persona.get("id").asLong() == id) {
                return (ObjectNode) persona;
            }
        }
        return null;
    }

    private MockResponse validatePersonaEmail(long riderId, String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
            return error(400, "InvalidPersonaEmail", "Please enter a valid work email");
        }
        for (JsonNode persona : personas.get(riderId).get("personas")) {
            if (!"PERSONAL".equals(persona.get("persona_type").asText()) && email.equalsIgnoreCase(persona.path("email").asText())) {
                return error(400, "InvalidPersonaEmail", "A profile already uses this email");
            }
        }
        return ok(mapper.createObjectNode());
    }

    private MockResponse addPersona(long riderId, JsonNode newPersona) {
        ObjectNode personaList = personas.get(riderId);
        if (!personaList.get("can_add_new_persona").asBoolean()) {
            return error(400, "TooManyPersonas", "You already have a business profile");
        }
        long personaId = nextId++;
        ObjectNode persona = ((ObjectNode) newPersona.deepCopy()).put("id", personaId);
        ((ArrayNode) personaList.get("personas")).add(persona);
        personaList.put("can_add_new_persona", false);
        return ok(mapper.createObjectNode().put("new_persona_id", personaId).set("personas", personaList));
    }

    private MockResponse updatePersona(long riderId, JsonNode updated) {
        ObjectNode persona = persona(riderId, updated.path("id").asLong());
        if (persona == null) {
            return error(400, "InvalidPersona", "This profile no longer exists");
        }
        persona.put("email", updated.path("email").asText());
        persona.set("default_payment_method_id", updated.get("default_payment_method_id"));
        markDefaults(riderId);
        return ok(mapper.createObjectNode().set("personas", personas.get(riderId)));
    }

    private MockResponse choosePersona(long riderId, long personaId) {
        if (persona(riderId, personaId) == null) {
            return error(400, "InvalidPersona", "This profile no longer exists");
        }
        personas.get(riderId).put("active_persona_id", personaId);
        markDefaults(riderId);
        return ok(mapper.createObjectNode().set("personas", personas.get(riderId)));
    }

    private MockResponse deletePersona(long riderId, long personaId) {
        ObjectNode personaList = personas.get(riderId);
        ArrayNode list = (ArrayNode) personaList.get("personas");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").asLong() == personaId && !"PERSONAL".equals(list.get(i).get("persona_type").asText())) {
                list.remove(i);
                personaList.put("can_add_new_persona", true);
                if (personaList.get("active_persona_id").asLong() == personaId) {
                    personaList.put("active_persona_id", list.get(0).get("id").asLong());
                }
                markDefaults(riderId);
                return ok(mapper.createObjectNode().set("personas", personaList));
            }
        }
        return error(400, "InvalidPersona", "This profile can't be deleted");
    }

    private MockResponse checkAvailability(JsonNode body) {
        MockResponse refused = refuseSignUp(body.path("contact"), body.path("accepted_agreements"));
        if (refused != null) {
            return refused;
        }
        String phone = body.path("contact").path("phone").asText();
        return ok(mapper.createObjectNode().put("should_verify_phone", !verifiedPhones.contains(phone))
                .put("billing_type", "NONE"));
    }

    /** Why a sign-up with this contact and these accepted agreements is refused, or null when it may go on. */
    private MockResponse refuseSignUp(JsonNode contact, JsonNode acceptedAgreements) {
        if (riderWith("email", contact.path("email").asText()) != null) {
            return error(400, "AccountExistsError", "An account with this email already exists");
        }
        if (!contact.path("phone").asText().isEmpty() && riderWith("phone", contact.path("phone").asText()) != null) {
            return error(400, "AccountExistsError", "An account with this phone number already exists");
        }
        Set<String> accepted = new HashSet<>();
        acceptedAgreements.forEach(id -> accepted.add(id.asText()));
        for (JsonNode agreement : data.path("configuration").path("agreements_configuration").path("agreements")) {
            if (agreement.path("required").asBoolean(true) && !accepted.contains(agreement.path("id").asText())) {
                return error(400, "ContactDataInvalid", "Please accept the " + agreement.path("title").asText());
            }
        }
        return null;
    }

    /** The configuration strings the request names, of those the server holds. */
    private ObjectNode configStrings(JsonNode keys) {
        ObjectNode strings = mapper.createObjectNode();
        for (JsonNode key : keys) {
            if (data.get("config_strings").has(key.asText())) {
                strings.set(key.asText(), data.get("config_strings").get(key.asText()));
            }
        }
        return mapper.createObjectNode().set("config_strings", strings);
    }

    /** The support centre's list: each action as listed, without its details screen. */
    private ObjectNode supportActions() {
        ArrayNode actions = mapper.createArrayNode();
        for (JsonNode action : data.get("support_actions")) {
            actions.add(((ObjectNode) action.deepCopy()).without("view"));
        }
        return mapper.createObjectNode().set("actions_list", actions);
    }

    /** An action's details screen; one the server carries out is about the rider's ride, whose summary it shows. */
    private MockResponse supportActionView(long riderId, String actionId) {
        for (JsonNode action : data.get("support_actions")) {
            if (action.get("action_id").asText().equals(actionId) && action.has("view")) {
                ObjectNode view = action.get("view").deepCopy();
                if (view.at("/execute_action/action_view_type").asText().equals("server_action")) {
                    ObjectNode ride = rides.get(riderId);
                    if (ride == null) {
                        return error(400, "RideNotFound", "You have no ride to report");
                    }
                    JsonNode info = ride.get("ride_info");
                    ObjectNode summary = view.putObject("ride_summary").put("ride_id", ride.get("ride_id").asLong())
                            .put("origin_address", info.path("origin").path("description").asText())
                            .put("destination_address", info.path("destination").path("description").asText())
                            .put("amount_charged_str", info.path("ride_cost_as_string").asText());
                    summary.putObject("ride_occurrence_descriptor").put("text", info.path("header").asText());
                }
                return ok(view);
            }
        }
        return error(400, null, "This support action is not available");
    }

    /**
     * Carries out a reported driver no-show on the rider's ride: a ride whose driver was assigned and not boarded is
     * cancelled free of charge; a boarded or ended one is not.
     */
    private MockResponse executeSupportAction(long riderId, String actionId, long rideId) {
        ObjectNode ride = ride(riderId, rideId);
        if (!actionId.equals("driver_no_show") || ride == null) {
            return error(400, "RideNotFound", "This ride is not yours to report");
        }
        String status = ride.get("status").asText();
        if (status.equals("SEARCHING_FOR_DRIVER") || status.equals("NO_AVAILABLE_DRIVER")) {
            return error(400, "NoDriverAssigned", "No driver is assigned to your ride yet");
        }
        ObjectNode response = mapper.createObjectNode();
        if (status.equals("ACCEPTED")) {
            ride.put("status", "CANCELLED");
            rides.remove(riderId);
            response.put("title", "Your ride is cancelled")
                    .put("body", "You won't be charged for your ride to " + ride.at("/ride_info/destination/description").asText())
                    .put("confirmation_text", "No-show reported").put("icon_id", "sc_action_response_checkmark_approved");
        } else {
            response.put("title", "We can't cancel this ride")
                    .put("body", "You boarded this ride with " + ride.at("/ride_info/driver_info/name/first_name").asText())
                    .put("confirmation_text", "No-show not confirmed").put("icon_id", "sc_action_response_checkmark_rejected");
        }
        response.putArray("buttons").addObject().put("text", "OK");
        return ok(response);
    }

    /** The error with an announcement for the app to show. */
    private MockResponse error(MockResponse error, JsonNode announcement) {
        try {
            ObjectNode response = (ObjectNode) mapper.readTree(error.getBody().readUtf8());
            return error.setBody(response.set("announcement", announcement.deepCopy()).toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private ObjectNode account(long riderId) {
        ObjectNode account = riders.get(riderId);
        ObjectNode response = mapper.createObjectNode();
        response.set("rider_account", account);
        response.set("personas", personas.get(riderId));
        response.set("credit_purchase_options_new", data.get("credit_purchase_options").deepCopy());
        response.set("buy_rides_info", data.get("buy_rides_info").deepCopy());
        response.set("subscription_purchase_options", account.has("active_subscription")
                ? mapper.createArrayNode() : data.get("subscription_purchase_options").deepCopy());
        response.set("buy_subscription_info", data.get("buy_subscription_info").deepCopy());
        return response;
    }

    private ObjectNode shareOptions(String code) {
        String message = "Use my code " + code + " for a free ride";
        ObjectNode response = mapper.createObjectNode();
        response.set("config_strings", mapper.createObjectNode().put("referral_code", code).put("share_message", message));
        response.putArray("sharing_referrals_options").add(mapper.createObjectNode().put("type", "Native").put("share_msg", message));
        return response;
    }

    private void addCredit(long riderId, int cents) {
        ObjectNode balance = (ObjectNode) riders.get(riderId).get("account_balance");
        int total = balance.path("balance").asInt() + cents;
        balance.put("balance", total).put("balance_ride_credit", (double) total).put("balance_str", money(total));
    }

    /** The event with its amount, charged to the default card of the profile in use, or else taken from ride credit. */
    private ObjectNode charge(long riderId, ObjectNode event, int cents) {
        event.put("amount", -cents / 100.0).put("amount_str", "-" + money(cents));
        Long cardId = activeDefault(riderId);
        if (cardId == null) {
            return event.put("credit_amount", -cents / 100.0).put("credit_amount_str", "-" + money(cents));
        }
        ObjectNode card = paymentMethod(riderId, cardId);
        return event.put("direct_amount", -cents / 100.0).put("direct_amount_str", "-" + money(cents))
                .put("payment_method_type", card.get("payment_method_type").asText())
                .put("payment_method_name", card.get("payment_method_name").asText())
                .put("card_four_digits", card.get("credit_card_details").get("last_four_digits").asText());
    }

    private String money(int cents) {
        return String.format("%s$%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
    }

    private JsonNode option(String kind, int id) {
        for (JsonNode option : data.get(kind)) {
            if (option.get("id").asInt() == id) {
                return option;
            }
        }
        return null;
    }

    private MockResponse purchase(long riderId, int optionId, boolean autoRenew) {
        ObjectNode account = riders.get(riderId);
        JsonNode credit = option("credit_purchase_options", optionId);
        JsonNode pass = option("subscription_purchase_options", optionId);
        if (credit == null && pass == null) {
            return error(400, null, "This option can no longer be bought");
        }
        if (!paid || account.get("payment_methods_details").size() == 0) {
            return error(400, "PaymentError", "Your payment was declined");
        }
        ObjectNode response = mapper.createObjectNode();
        if (credit != null) {
            addCredit(riderId, credit.get("amount_granted_in_cents").asInt());
            response.put("message", "You bought " + money(credit.get("amount_granted_in_cents").asInt()) + " of ride credit");
        } else {
            account.set("active_subscription", mapper.createObjectNode().put("title", pass.get("option_explanation").asText())
                    .put("info", pass.get("option_body").asText()).put("cost", money(pass.get("amount_to_pay_in_cents").asInt()))
                    .put("expiration_term", "Valid for " + pass.get("term_days").asInt() + " days"));
            account.put("auto_renew_subscription", autoRenew);
            response.put("message", "You bought a " + pass.get("option_explanation").asText());
        }
        response.set("account", account);
        return ok(response);
    }

    private MockResponse autoRefill(long riderId, boolean autoRefill) {
        ((ObjectNode) riders.get(riderId).get("account_balance")).put("do_auto_refill", autoRefill);
        return ok(mapper.createObjectNode().put("message", autoRefill ? "Auto-refill is on" : "Auto-refill is off")
                .set("rider_account", riders.get(riderId)));
    }

    private MockResponse subscriptionDetails(int optionId) {
        JsonNode pass = option("subscription_purchase_options", optionId);
        if (pass == null) {
            return error(400, null, "This pass is not offered");
        }
        return ok(mapper.createObjectNode().put("id", optionId).put("header", pass.get("option_explanation").asText())
                .put("formatted_price", money(pass.get("amount_to_pay_in_cents").asInt()))
                .put("includes_tax", pass.path("includes_tax").asBoolean()).put("main_details", pass.get("option_body").asText()));
    }

    private MockResponse autoRenew(long riderId, boolean autoRenew) {
        ObjectNode account = riders.get(riderId);
        if (!account.has("active_subscription")) {
            return error(400, "MustHaveSubscriptionToAutoRenewError", "You need a pass to renew it");
        }
        account.put("auto_renew_subscription", autoRenew);
        return ok(mapper.createObjectNode().put("message", autoRenew ? "Your pass will renew" : "Your pass will not renew")
                .set("rider_account", account));
    }

    private MockResponse applyPromoCode(long riderId, String code) {
        JsonNode amount = data.get("promo_codes").get(code);
        if (amount == null) {
            return error(400, "InvalidPromoCode", "This promo code is not valid");
        }
        if (!usedPromoCodes.computeIfAbsent(riderId, id -> new HashSet<>()).add(code)) {
            return error(400, "InvalidPromoCode", "You already used this promo code");
        }
        addCredit(riderId, amount.asInt());
        return ok(mapper.createObjectNode().put("message", money(amount.asInt()) + " of ride credit was added to your account")
                .put("is_wav_code", false).set("rider_account", riders.get(riderId)));
    }

    /** The rider's events, latest first, from before startTs (0: from the latest), at most limit of them. */
    private MockResponse paymentHistory(long riderId, double startTs, int limit) {
        List<JsonNode> events = new ArrayList<>();
        paymentEvents.get(riderId).forEach(event -> {
            if (startTs <= 0 || event.get("event_ts").asDouble() < startTs) {
                events.add(event);
            }
        });
        events.sort((a, b) -> Double.compare(b.get("event_ts").asDouble(), a.get("event_ts").asDouble()));
        ObjectNode response = mapper.createObjectNode();
        ArrayNode page = response.putArray("payment_events");
        events.stream().limit(limit).forEach(page::add);
        response.put("last_event_ts", page.size() == 0 ? 0 : page.get(page.size() - 1).get("event_ts").asDouble());
        return ok(response);
    }

    private MockResponse rideDetails(long riderId, long rideId) {
        for (JsonNode event : paymentEvents.get(riderId)) {
            if (event.path("ride_details").path("ride_id").asLong() == rideId) {
                return ok(mapper.createObjectNode().set("ride_details", event.get("ride_details")));
            }
        }
        return error(400, "NoSuchRide", "This ride is not yours");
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

    /**
     * Predictions carry only place_id and description and come only from places held in
     * backend.json. Google's Places Autocomplete also returns fields such as terms, types and
     * structured_formatting for each prediction.
     */
    private MockResponse autocomplete(String input) {
        ArrayNode predictions = mapper.createArrayNode();
        for (JsonNode place : placesMatching(input)) {
            predictions.add(mapper.createObjectNode().put("place_id", place.get("place_id").asText())
                    .put("description", place.get("name").asText() + ", " + place.get("address").asText()));
        }
        ObjectNode response = mapper.createObjectNode().put("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return ok((ObjectNode) response.set("predictions", predictions));
    }

    /**
     * Resolves an address only by substring match against the held places, so any other address
     * gives ZERO_RESULTS. Google's geocoder resolves addresses in general.
     */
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
        // Always answers OK with exactly one result, made up from the coordinates when no held
        // place lies within 100 m. Google's reverse geocoding can return several results, or
        // ZERO_RESULTS.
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
        // Locality, state and country are fixed to New York, NY and US for any coordinates, as are
        // location_type ROOFTOP and the street_address type. Google derives all of these from the
        // location.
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

    /**
     * The result holds only name and geometry.location. Google's Place Details can also return
     * fields such as formatted_address and address_components when they are asked for.
     */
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
        // Ignores roads and travel mode: there is one leg with one straight step, no distance or
        // duration on the leg or step, and no overview_polyline on the route. Google's Directions
        // API returns all of these.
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
        ObjectNode multileg = multilegOffer(riderId, origin, destination, passengers);
        if (multileg != null) {
            offers.add(multileg);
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

    /** Withdraws a proposal of the rider's: one not booked is dropped; one booked and still waiting for its driver is no longer held. */
    private MockResponse cancelProposal(long riderId, long proposalId) {
        ObjectNode proposal = proposals.get(proposalId);
        if (proposal != null && proposal.path("ride_info").path("rider_id").asLong() == riderId) {
            proposals.remove(proposalId);
            return ok(mapper.createObjectNode().put("message", "Your proposal was cancelled"));
        }
        ObjectNode ride = ride(riderId, proposalId);
        if (ride == null || !ride.get("status").asText().equals("SEARCHING_FOR_DRIVER")
                && !ride.get("status").asText().equals("NO_AVAILABLE_DRIVER")) {
            return error(400, "CancelRideError", "This ride request can no longer be cancelled");
        }
        rides.remove(riderId);
        return ok(mapper.createObjectNode().put("message", "Your ride request was cancelled"));
    }

    /** How the proposal's fare is made: its supplier's base fare and price per km over the distance, for each passenger. */
    private MockResponse priceBreakdown(long riderId, long proposalId) {
        ObjectNode proposal = proposals.get(proposalId);
        if (proposal == null || proposal.path("ride_info").path("rider_id").asLong() != riderId) {
            return error(400, "ProposalExpired", "This proposal has expired, please try again");
        }
        JsonNode supplier = null;
        for (JsonNode each : data.get("suppliers")) {
            supplier = each.get("ride_supplier").asText().equals(proposal.path("ride_supplier").asText()) ? each : supplier;
        }
        if (supplier == null) {
            return ok(mapper.createObjectNode().putNull("pricing_breakdown"));
        }
        JsonNode info = proposal.get("ride_info");
        int passengers = Math.max(1, info.path("passengers").asInt(1));
        int cost = info.path("ride_cost").asInt();
        int base = passengers * supplier.get("base_fare").asInt();
        double km = distanceKm(info.path("origin").path("latlng"), info.path("destination").path("latlng"));
        ObjectNode breakdown = mapper.createObjectNode().put("breakdown_header", supplier.get("label").asText() + " ride")
                .put("description", money(supplier.get("base_fare").asInt()) + " and " + money(supplier.get("fare_per_km").asInt())
                        + " a km for each passenger")
                .put("base_price_message", "Base fare").put("base_price", money(base))
                .put("price_change_message", String.format(java.util.Locale.US, "Distance, %.1f km", km))
                .put("price_change", money(cost - base)).put("total", money(cost));
        return ok((ObjectNode) mapper.createObjectNode().set("pricing_breakdown", breakdown));
    }

    /**
     * The rider's booked ride: it searches for a driver while a van of backend.json is within 5 km of its pick-up,
     * and finds none otherwise.
     */
    private MockResponse rideStatus(long riderId) {
        ObjectNode ride = rides.get(riderId);
        ObjectNode response = heartbeat(riderId);
        if (ride == null || !"SEARCHING_FOR_DRIVER".equals(ride.get("status").asText())
                && !"NO_AVAILABLE_DRIVER".equals(ride.get("status").asText())) {
            return ok(response);
        }
        JsonNode pickup = ride.path("ride_info").path("origin").path("latlng");
        boolean vanNear = false;
        for (JsonNode van : data.get("vans")) {
            vanNear |= distanceKm(pickup.path("lat").asDouble(), pickup.path("lng").asDouble(),
                    van.get("lat").asDouble(), van.get("lng").asDouble()) <= 5;
        }
        if (!vanNear) {
            ride.put("status", "NO_AVAILABLE_DRIVER");
            response.put("no_available_driver_message", "No driver is available near "
                    + ride.path("ride_info").path("origin").path("description").asText() + " right now");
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
                .put("pickup_start_timestamp", opening).put("pickup_end_timestamp", rideDetails.path("closing_timeslot_ts").asLong(opening))
                .put("response_message", "Pick-up {pickup_window} at " + seriesDetails.path("origin").path("geocoded_addr").asText())
                .put("response_button_text", "Got it").put("book_return_button_text", "Book the return");
        response.set("prescheduled_recurring_series", series);
        response.set("prescheduled_recurring_series_rides", rides);
        return ok(response);
    }

    /** Books a ride for the rider from one point to another, as the rider would by accepting the first proposal. */
    public long bookRide(String email, double fromLat, double fromLng, double toLat, double toLng) {
        return bookRide(email, fromLat, fromLng, toLat, toLng, "IMMEDIATE");
    }

    /** Books the rider's proposal of the given type (as the proposal names it, e.g. multi_leg_public_transportation) between the points. */
    public long bookRide(String email, double fromLat, double fromLng, double toLat, double toLng, String proposalType) {
        long riderId = riderWith("email", email);
        ObjectNode request = mapper.createObjectNode();
        request.set("origin", mapper.createObjectNode().put("description", "Pick-up").set("latlng",
                mapper.createObjectNode().put("lat", fromLat).put("lng", fromLng)));
        request.set("destination", mapper.createObjectNode().put("description", "Drop-off").set("latlng",
                mapper.createObjectNode().put("lat", toLat).put("lng", toLng)));
        long proposalId = nextProposalId;
        proposals(riderId, request);
        while (!proposalType.equals(proposals.get(proposalId).path("proposal_type").asText())) {
            proposalId++;
        }
        acceptProposal(riderId, proposalId);
        return proposalId;
    }

    /**
     * Moves the rider's ride on one step, as its driver does: the first driver with no ride going on takes it, reaches the pick-up, the rider boards,
     * the ride ends at the drop-off.
     */
    public void advanceRide(String email) {
        ObjectNode ride = rides.get(riderWith("email", email));
        ObjectNode info = (ObjectNode) ride.get("ride_info");
        String status = ride.get("status").asText();
        if (status.equals("SEARCHING_FOR_DRIVER")) {
            JsonNode driver = null;
            for (JsonNode candidate : data.get("drivers")) {
                if (driver == null && rides.values().stream().noneMatch(other -> !other.get("status").asText().equals("FINISHED") &&
                        other.path("ride_info").path("driver_id").asLong() == candidate.get("driver_id").asLong())) {
                    driver = candidate;
                }
            }
            String first = driver.get("first_name").asText();
            ride.put("status", "ACCEPTED").put("show_masked_number", true);
            info.put("driver_id", driver.get("driver_id").asLong()).put("header", first + " is on the way")
                    .put("cancel_ride_button_text", "Cancel ride");
            info.set("driver_info", mapper.createObjectNode().set("name", mapper.createObjectNode()
                    .put("first_name", first).put("last_name", driver.get("last_name").asText())));
            info.set("driver_state", mapper.createObjectNode().put("driver_state_type", "assigned"));
            ObjectNode van = mapper.createObjectNode().put("van_model", driver.get("van_model").asText())
                    .put("plate_number", driver.get("plate_number").asText())
                    .put("plate_number_str", driver.get("plate_number").asText())
                    .put("qr_code", driver.get("qr_code").asText());
            info.set("van_info", van);
            ride.set("cancellation_spec", mapper.createObjectNode().put("cancellation_fee_str",
                    String.format(java.util.Locale.US, "$%.2f", cancellationFeeCents(ride) / 100.0)));
        } else if (status.equals("ACCEPTED") && ride.path("van_is_here_notification_ts").asLong() == 0) {
            ride.put("van_is_here_notification_ts", System.currentTimeMillis() / 1000);
            info.put("header", info.path("driver_info").path("name").path("first_name").asText() + " has arrived");
            ((ObjectNode) info.get("pickup")).put("eta_time", 0.0).put("eta_description", "Now");
        } else if (status.equals("ACCEPTED")) {
            ride.put("status", "BOARDED");
            info.put("header", "On the way to " + info.path("destination").path("description").asText());
        } else if (status.equals("BOARDED")) {
            ride.put("status", "FINISHED");
        }
    }

    /** The ride the rider with this email holds (booked, in progress or ended) as the server keeps it; null when none. */
    public JsonNode rideOf(String email) {
        ObjectNode ride = rides.get(riderWith("email", email));
        return ride == null ? null : ride.deepCopy();
    }

    /** The rider's ride as it stands; a finished ride is also the one the rider is asked to rate until rated. */
    private ObjectNode heartbeat(long riderId) {
        ObjectNode response = mapper.createObjectNode();
        ObjectNode ride = rides.get(riderId);
        if (ride != null) {
            response.set("current_ride_details", ride.deepCopy());
            response.put("ride_supplier", ride.path("ride_supplier").asText("VIA"));
            JsonNode info = ride.get("ride_info");
            if (ride.get("status").asText().equals("BOARDED")) {
                response.set("taboola_newsfeed", mapper.createObjectNode()
                        .put("dropoff_header", "Drop-off in " + info.path("dropoff").path("eta_description").asText())
                        .put("dropoff_sub_header", info.path("destination").path("description").asText())
                        .put("is_approaching_dropoff", false).put("show_taboola_newsfeed", false));
                response.set("trip_support", mapper.createObjectNode().put("show_help_center", true).put("get_help_text", "Get help"));
                ((ObjectNode) response.get("current_ride_details").get("ride_info")).put("show_tipping", true);
            }
            if (boardingPasses && ride.get("status").asText().equals("ACCEPTED")) {
                response.set("boarding_pass", mapper.createObjectNode().put("boarding_code", "P" + ride.get("ride_id").asLong() % 1000)
                        .put("boarding_pass_instructions", "Show this pass to " + info.path("driver_info").path("name").path("first_name").asText() + " as you board")
                        .put("time_str", info.path("pickup").path("eta_description").asText()));
            }
            if (ride.get("status").asText().equals("FINISHED") && !ride.has("feedback")) {
                response.put("feedback_ride", ride.get("ride_id").asLong());
            }
            if (trips.containsKey(ride.get("ride_id").asLong())) {
                response.set("inter_modal_data", interModalData(trips.get(ride.get("ride_id").asLong())));
            }
        }
        return response;
    }

    /** Free while no driver is on the way; once one is, half the fare, at most the supplier's base fare twice. */
    private int cancellationFeeCents(JsonNode ride) {
        if (!ride.get("status").asText().equals("ACCEPTED")) {
            return 0;
        }
        int cost = ride.path("ride_info").path("ride_cost").asInt();
        return Math.min(cost / 2, 2 * data.get("suppliers").get(0).get("base_fare").asInt());
    }

    private ObjectNode cancellation(ObjectNode ride) {
        int fee = cancellationFeeCents(ride);
        return mapper.createObjectNode().put("ride_id", ride.get("ride_id").asLong())
                .put("cancellation_fee", String.format(java.util.Locale.US, "$%.2f", fee / 100.0))
                .put("fee_explanation", fee == 0 ? "You can cancel this ride for free"
                        : "Your driver is already on the way, so cancelling costs a fee");
    }

    private ObjectNode ride(long riderId, long rideId) {
        ObjectNode ride = rides.get(riderId);
        return ride != null && ride.get("ride_id").asLong() == rideId ? ride : null;
    }

    private MockResponse cancellationFee(long riderId, long rideId) {
        ObjectNode ride = ride(riderId, rideId);
        if (ride == null) {
            return error(400, "RideNotFound", "This ride is no longer active");
        }
        return ok((ObjectNode) mapper.createObjectNode().set("cancellation", cancellation(ride)));
    }

    private MockResponse cancelRide(long riderId, long rideId) {
        ObjectNode ride = ride(riderId, rideId);
        if (ride == null || ride.get("status").asText().equals("BOARDED")) {
            return error(400, "CancelRideError", "This ride can no longer be cancelled");
        }
        ObjectNode response = mapper.createObjectNode();
        response.set("cancellation", cancellation(ride));
        ride.put("status", "CANCELLED");
        rides.remove(riderId);
        return ok(response);
    }

    private ObjectNode endedRide(long riderId, long rideId) {
        ObjectNode ride = ride(riderId, rideId);
        return ride != null && ride.get("status").asText().equals("FINISHED") ? ride : null;
    }

    /** The ride's tip options: shares of its fare (backend.json's tip_percentages). */
    private ObjectNode tipping(JsonNode ride) {
        String driver = ride.path("ride_info").path("driver_info").path("name").path("first_name").asText();
        ObjectNode tipping = mapper.createObjectNode().put("title", "Add a tip for " + driver).put("currency", "$")
                .put("pre_selected", false);
        ArrayNode options = tipping.putArray("tipping_objects");
        int cost = ride.path("ride_info").path("ride_cost").asInt();
        for (JsonNode percent : data.at("/ride_feedback/tip_percentages")) {
            int cents = Math.round(cost * percent.asInt() / 100f);
            options.addObject().put("title", percent.asInt() + "%").put("subtitle", money(cents)).put("flat_tip_amount_cents", cents);
        }
        return tipping;
    }

    /** What the rider is asked about the ride that ended: its rating questions (labels of backend.json) and its tip options. */
    private MockResponse postRideData(long riderId, long rideId) {
        ObjectNode ride = endedRide(riderId, rideId);
        if (ride == null) {
            return error(400, "RideNotFound", "This ride has not ended");
        }
        JsonNode info = ride.get("ride_info");
        ObjectNode feedback = mapper.createObjectNode().put("ride_supplier", ride.path("ride_supplier").asText("VIA"));
        feedback.set("feedback_info", mapper.createObjectNode().put("ride_id", rideId)
                .put("title", "How was your ride with " + info.path("driver_info").path("name").path("first_name").asText() + "?")
                .put("subtitle", "To " + info.path("destination").path("description").asText()));
        ArrayNode stars = feedback.putArray("stars_details");
        for (int i = 1; i <= 5; i++) {
            stars.addObject().put("stars", i).put("title", i < 4 ? "What went wrong?" : "What went well?")
                    .put("free_text_title", "Tell us more").put("free_text_prompt", "Tell us more")
                    .set("labels", data.at("/ride_feedback/rate_labels/" + (i < 4 ? "low" : "high")));
        }
        ObjectNode response = mapper.createObjectNode();
        response.set("feedback_params", feedback);
        response.set("tipping_params", tipping(ride));
        return ok(response);
    }

    /** Records the rider's rating of the ride that ended; the ride is then no longer offered for rating. */
    private MockResponse rideFeedback(long riderId, JsonNode feedback) {
        ObjectNode ride = endedRide(riderId, feedback.path("ride_id").asLong());
        if (ride == null) {
            return error(400, "RideNotFound", "This ride has not ended");
        }
        ride.set("feedback", feedback);
        return ok(mapper.createObjectNode().put("feedback_response_text", "Thanks for your feedback"));
    }

    /**
     * Tips the driver of the rider's ride that ended: one of its tip options (chosen_index) or the rider's own amount
     * (custom_cents_amount), charged to the rider's card, which the gateway declines unless a test set it paid.
     */
    private MockResponse postRideTip(long riderId, JsonNode body) {
        ObjectNode ride = rides.get(riderId);
        if (ride == null || !ride.get("status").asText().equals("FINISHED")) {
            return error(400, "TippingError", "Only a ride that ended can be tipped");
        }
        return tip(riderId, ride, body);
    }

    private MockResponse tip(long riderId, ObjectNode ride, JsonNode body) {
        ObjectNode tipping = tipping(ride);
        int cents = body.path("custom_cents_amount").isInt() ? body.get("custom_cents_amount").asInt()
                : tipping.get("tipping_objects").path(body.path("chosen_index").asInt(-1)).path("flat_tip_amount_cents").asInt();
        if (cents <= 0) {
            return error(400, "TippingError", "Please choose a tip");
        }
        if (!paid || riders.get(riderId).get("payment_methods_details").size() == 0) {
            return error(400, "PaymentError", "Your payment was declined");
        }
        ride.put("tip_cents", cents);
        tipping.set("chosen_index", body.path("chosen_index"));
        return ok(tipping);
    }

    /** Links the wallet of backend.json by the fields the rider filled in; its provider declines unless a test set it paid. */
    private MockResponse addWallet(long riderId, JsonNode personaId, JsonNode inputFields) {
        JsonNode wallet = data.get("wallet");
        String number = null;
        for (JsonNode field : wallet.get("dynamic_fields")) {
            String value = null;
            for (JsonNode input : inputFields) {
                value = input.has(field.get("title").asText()) ? input.get(field.get("title").asText()).asText() : value;
            }
            if (value == null || value.length() < field.get("min_length").asInt() || value.length() > field.get("max_length").asInt()
                    || ("numeric".equals(field.get("type").asText()) && !value.matches("\\d+"))) {
                return error(400, "InvalidWalletDetails", field.get("title").asText() + " is invalid");
            }
            number = number == null ? value : number;
        }
        if (!paid) {
            return error(400, "PaymentError", "Your wallet was declined");
        }
        ObjectNode details = mapper.createObjectNode().put("last_four_digits", number.substring(number.length() - 4));
        return storePaymentMethod(riderId, personaId, details, "10", "GenericWallet", wallet.get("payment_method_name").asText(), "wallet");
    }

    private static double distanceKm(JsonNode from, JsonNode to) {
        return distanceKm(from.path("lat").asDouble(), from.path("lng").asDouble(), to.path("lat").asDouble(), to.path("lng").asDouble());
    }

    /** The held transit stations of the city as points of interest; a tap on one opens its timetable. */
    private ArrayNode stations(long cityId) {
        ArrayNode pois = mapper.createArrayNode();
        for (JsonNode line : data.get("transit_lines")) {
            if (line.get("city_id").asLong() != cityId) {
                continue;
            }
            for (JsonNode station : line.get("stations")) {
                ObjectNode poi = mapper.createObjectNode().put("id", station.get("poi_id").asText()).put("type_title", "Subway station")
                        .put("description", station.get("name").asText()).put("short_description", line.get("name").asText())
                        .put("type", 2).put("is_manually_selected", false).put("walking_time_to_wlp", 0);
                poi.set("location", mapper.createObjectNode().put("lat", station.get("lat").asDouble()).put("lng", station.get("lng").asDouble()));
                poi.set("display_configuration", mapper.createObjectNode().put("is_on_map", true).put("is_favorite", false)
                        .put("should_display_text_on_map", false).put("primary_color", line.get("color").asText())
                        .put("secondary_color", "#FFFFFF").put("action_on_dropoff_tap", "public_transit_timetable")
                        .put("action_on_pickup_tap", "public_transit_timetable_read_only"));
                pois.add(poi);
            }
        }
        return pois;
    }

    private static int nearestStation(JsonNode line, JsonNode latLng) {
        int nearest = 0;
        for (int i = 1; i < line.get("stations").size(); i++) {
            if (distanceKm(line.get("stations").get(i), latLng) < distanceKm(line.get("stations").get(nearest), latLng)) {
                nearest = i;
            }
        }
        return nearest;
    }

    /** Minutes the line takes between two of its stations: its minutes per km over the track between them. */
    private static long lineMinutes(JsonNode line, int from, int to) {
        double km = 0;
        for (int i = Math.min(from, to); i < Math.max(from, to); i++) {
            km += distanceKm(line.get("stations").get(i), line.get("stations").get(i + 1));
        }
        return Math.round(km * line.get("minutes_per_km").asDouble());
    }

    /**
     * The first departure from the station towards the line's far end at or after ts (seconds): trains leave each end every
     * headway minutes from the hour and reach the station after the line's minutes from that end.
     */
    private static long departure(JsonNode line, int station, boolean towardsLast, long ts) {
        long offset = 60 * lineMinutes(line, towardsLast ? 0 : line.get("stations").size() - 1, station);
        long headway = 60 * line.get("headway_minutes").asLong();
        return Math.floorDiv(ts - offset + headway - 1, headway) * headway + offset;
    }

    private static String terminus(JsonNode line, boolean towardsLast) {
        return line.get("stations").get(towardsLast ? line.get("stations").size() - 1 : 0).get("name").asText();
    }

    /** The station's next four departures each way from the asked time, soonest first. */
    private MockResponse timetable(String poiId, long fromTs) {
        for (JsonNode line : data.get("transit_lines")) {
            for (int i = 0; i < line.get("stations").size(); i++) {
                if (!line.get("stations").get(i).get("poi_id").asText().equals(poiId)) {
                    continue;
                }
                List<ObjectNode> slots = new ArrayList<>();
                for (boolean towardsLast : new boolean[]{true, false}) {
                    if (i == (towardsLast ? line.get("stations").size() - 1 : 0)) {
                        continue;
                    }
                    long ts = departure(line, i, towardsLast, fromTs);
                    for (int n = 0; n < 4; n++, ts += 60 * line.get("headway_minutes").asLong()) {
                        slots.add(mapper.createObjectNode().put("header", line.get("name").asText() + " to " + terminus(line, towardsLast))
                                .put("footer", line.get("stations").get(i).get("name").asText()).put("icon_type", "train")
                                .put("from_ts", ts).put("to_ts", 0).put("should_show_select_button", true)
                                .put("select_button_text", "Select"));
                    }
                }
                slots.sort(java.util.Comparator.comparingLong(slot -> slot.get("from_ts").asLong()));
                ObjectNode response = mapper.createObjectNode().put("timezone", "America/New_York")
                        .put("selection_instructions", "Choose your train")
                        .put("departure_message", "Departures from " + line.get("stations").get(i).get("name").asText());
                response.set("timetable_entries", mapper.valueToTree(slots));
                return ok(response);
            }
        }
        return error(400, "PoiNotFound", "This station has no timetable");
    }

    private ObjectNode stationLocation(JsonNode station) {
        ObjectNode location = mapper.createObjectNode().put("description", station.get("name").asText());
        location.set("latlng", mapper.createObjectNode().put("lat", station.get("lat").asDouble()).put("lng", station.get("lng").asDouble()));
        return location;
    }

    private ObjectNode leg(String type, String instructions, long fromTs, long toTs, String price) {
        ObjectNode leg = mapper.createObjectNode().put("type", type).put("leg_instructions", instructions)
                .put("pickup_title", "Departure").put("dropoff_title", "Arrival").put("price_str", price);
        leg.set("pickup_time", mapper.createObjectNode().put("timestamp", fromTs).put("timezone", "America/New_York"));
        leg.set("dropoff_time", mapper.createObjectNode().put("timestamp", toTs).put("timezone", "America/New_York"));
        return leg;
    }

    /**
     * A Via ride to the station of a held line nearest the pick-up, the line to its station nearest the drop-off and a walk
     * from there; offered when that station is within 1 km of the drop-off, the pick-up 200 m or more from its own station and
     * the line carries the rider 3 km or more. The trip's legs are kept under the proposal for its legs details.
     */
    private ObjectNode multilegOffer(long riderId, JsonNode origin, JsonNode destination, int passengers) {
        for (JsonNode line : data.get("transit_lines")) {
            int a = nearestStation(line, origin.path("latlng"));
            int b = nearestStation(line, destination.path("latlng"));
            JsonNode first = line.get("stations").get(a);
            JsonNode last = line.get("stations").get(b);
            double viaKm = distanceKm(origin.path("latlng"), first);
            double walkKm = distanceKm(last, destination.path("latlng"));
            if (viaKm < 0.2 || walkKm > 1 || distanceKm(first, last) < 3) {
                continue;
            }
            JsonNode via = data.get("suppliers").get(0);
            int viaCost = (int) Math.round(passengers * (via.get("base_fare").asInt() + via.get("fare_per_km").asInt() * viaKm));
            int fare = passengers * line.get("fare_cents").asInt();
            long pickupTs = System.currentTimeMillis() / 1000 + 5 * 60;
            int viaMinutes = 3 + (int) Math.round(viaKm * 3);
            long stationTs = pickupTs + viaMinutes * 60;
            long departureTs = departure(line, a, b > a, stationTs);
            long arrivalTs = departureTs + 60 * lineMinutes(line, a, b);
            long walkEndTs = arrivalTs + 60 * Math.round(walkKm * 12);
            String lineName = line.get("name").asText();

            long proposalId = nextProposalId++;
            String uuid = UUID.randomUUID().toString();
            ObjectNode rideInfo = mapper.createObjectNode().put("ride_cost", viaCost + fare)
                    .put("ride_cost_as_string", money(viaCost + fare)).put("passengers", passengers).put("rider_id", riderId)
                    .put("should_show_booking_confirmation", false).put("show_tipping", false);
            rideInfo.set("origin", origin.deepCopy());
            rideInfo.set("destination", stationLocation(first));
            rideInfo.set("pickup", legStop(origin, 5));
            rideInfo.set("dropoff", legStop(stationLocation(first), 5 + viaMinutes));
            ObjectNode proposal = mapper.createObjectNode().put("proposal_id", proposalId).put("proposal_uuid", uuid)
                    .put("proposal_type", "multi_leg_public_transportation").put("ride_supplier", "PUBLIC_TRANSPORT")
                    .put("currency", "USD").put("time_to_expiry", 120.0).put("low_emission", false).put("qr_badge_displayed", false);
            proposal.set("ride_info", rideInfo);
            proposals.put(proposalId, proposal);

            ObjectNode train = leg("subway", "Take the " + lineName + " to " + last.get("name").asText(), departureTs, arrivalTs, money(fare))
                    .put("line_name", line.get("line").asText()).put("line_color", line.get("color").asText())
                    .put("final_destination", terminus(line, b > a)).put("pickup_description", first.get("name").asText());
            ObjectNode trip = mapper.createObjectNode().put("uuid", uuid)
                    .put("title", destination.path("description").asText())
                    .put("requested_pickup_title", origin.path("description").asText())
                    .put("requested_dropoff_title", destination.path("description").asText());
            trip.putArray("legs").add(leg("via", "Ride with Via to " + first.get("name").asText(), pickupTs, stationTs, money(viaCost)))
                    .add(train).add(leg("walking", "Walk to " + destination.path("description").asText(), arrivalTs, walkEndTs, null));
            trip.putArray("stops").add(origin.deepCopy()).add(stationLocation(first)).add(stationLocation(last)).add(destination.deepCopy());
            trip.putArray("trip_prices").add(mapper.createObjectNode().put("label", "Total").put("price", money(viaCost + fare)))
                    .add(mapper.createObjectNode().put("label", lineName).put("price", money(fare)))
                    .add(mapper.createObjectNode().put("label", "Via").put("price", money(viaCost)));
            trips.put(proposalId, trip);

            ObjectNode offer = mapper.createObjectNode().put("proposal_type", "IMMEDIATE").put("ride_supplier", "PUBLIC_TRANSPORT")
                    .put("currency", "USD").put("ride_category_label", "Via and " + lineName).put("wav", false)
                    .put("call_to_action_button_text", "See the route").put("show_public_transport_wfr", false);
            offer.set("proposal", proposal);
            return offer;
        }
        return null;
    }

    private ObjectNode header(String label, JsonNode time) {
        ObjectNode header = mapper.createObjectNode().put("label", label);
        header.set("time", time.deepCopy());
        return header;
    }

    /** What a ride booked on a multi-leg proposal tells of its whole trip: its title, first departure, arrival and stops. */
    private ObjectNode interModalData(ObjectNode trip) {
        ObjectNode data = mapper.createObjectNode().put("proposal_uuid", trip.get("uuid").asText()).put("title", trip.get("title").asText());
        JsonNode legs = trip.get("legs");
        data.set("legs_headers", mapper.createObjectNode()
                .<ObjectNode>set("main", header("Departure", legs.get(0).get("pickup_time")))
                .set("secondary", header("Arrival", legs.get(legs.size() - 1).get("dropoff_time"))));
        ArrayNode stops = data.putArray("legs");
        for (int i = 0; i + 1 < trip.get("stops").size(); i++) {
            stops.add(mapper.createObjectNode().<ObjectNode>set("pickup", legStop(trip.get("stops").get(i), 0))
                    .set("dropoff", legStop(trip.get("stops").get(i + 1), 0)));
        }
        return data;
    }

    /** The legs of the multi-leg proposal of that uuid; while its ride is on (accepted or boarded) the Via leg is the current one. */
    private MockResponse legsDetails(String uuid, String rideStatus) {
        for (ObjectNode trip : trips.values()) {
            if (!trip.get("uuid").asText().equals(uuid)) {
                continue;
            }
            JsonNode legs = trip.get("legs");
            ObjectNode response = mapper.createObjectNode().put("uuid", uuid)
                    .put("requested_pickup_title", trip.get("requested_pickup_title").asText())
                    .put("requested_dropoff_title", trip.get("requested_dropoff_title").asText());
            response.set("scheduled_header", header("Departure", legs.get(0).get("pickup_time")));
            response.set("eta_header", header("Arrival", legs.get(legs.size() - 1).get("dropoff_time")));
            response.set("call_to_action", mapper.createObjectNode().put("button_text", "Close"));
            ArrayNode shown = legs.deepCopy();
            ((ObjectNode) shown.get(0)).put("is_current", rideStatus.equals("ACCEPTED") || rideStatus.equals("BOARDED"));
            response.set("legs", shown);
            response.set("trip_prices", trip.get("trip_prices").deepCopy());
            return ok(response);
        }
        return error(400, "ProposalExpired", "This route is no longer available");
    }

    /** Whether the server hands the rider of a ride waiting for its driver a boarding pass to show when boarding. */
    public void setBoardingPasses(boolean boardingPasses) {
        this.boardingPasses = boardingPasses;
    }

    /** A copy of the ride the rider with this email holds now (null when none), as the server sees it. */
    public JsonNode currentRide(String email) {
        ObjectNode ride = rides.get(riderWith("email", email));
        return ride == null ? null : ride.deepCopy();
    }

    /** The number that relays a call to the ride's driver: the city's relay line, extended by the ride. */
    private MockResponse maskedPhone(long riderId) {
        ObjectNode ride = rides.get(riderId);
        if (ride == null || !ride.path("show_masked_number").asBoolean()) {
            return error(400, "NoDriverAssigned", "No driver is assigned to your ride yet");
        }
        return ok(mapper.createObjectNode().put("masked_phone",
                data.get("relay_phone_prefix").asText() + String.format("%04d", ride.get("ride_id").asLong() % 10000)));
    }

    /** Boards the rider once the driver is there: a code, when sent, must be the van's (the app may have checked it itself). */
    private MockResponse board(long riderId, long rideId, String qrCode) {
        ObjectNode ride = ride(riderId, rideId);
        if (ride == null || !ride.get("status").asText().equals("ACCEPTED")) {
            return error(400, "RideNotFound", "This ride can't be boarded now");
        }
        ObjectNode info = (ObjectNode) ride.get("ride_info");
        if (qrCode != null && !qrCode.equals(info.path("van_info").path("qr_code").asText())) {
            return error(400, "WrongQrCode", "This code doesn't belong to your van");
        }
        ride.put("status", "BOARDED");
        info.put("header", "On the way to " + info.path("destination").path("description").asText());
        return ok(mapper.createObjectNode().put("ride_id", rideId));
    }

    private int freeSeats(JsonNode rideInfo) {
        for (JsonNode driver : data.get("drivers")) {
            if (driver.get("driver_id").asLong() == rideInfo.path("driver_id").asLong()) {
                return driver.get("free_seats").asInt();
            }
        }
        return 0;
    }

    private ObjectNode announcement(String title, String body, String... labelsAndActions) {
        ObjectNode announcement = mapper.createObjectNode().put("title", title).put("body", body);
        ArrayNode buttons = announcement.putArray("buttons");
        for (int i = 0; i < labelsAndActions.length; i += 2) {
            buttons.add(mapper.createObjectNode().put("label", labelsAndActions[i]).put("action", labelsAndActions[i + 1]));
        }
        return announcement;
    }

    /** The fare for another number of passengers (the same per passenger), if the van has seats for them. */
    private MockResponse estimatePassengers(long riderId, long rideId, int count) {
        ObjectNode ride = ride(riderId, rideId);
        if (ride == null) {
            return error(400, "RideNotFound", "This ride is no longer active");
        }
        JsonNode info = ride.get("ride_info");
        int seats = freeSeats(info);
        int price = info.path("ride_cost").asInt() / Math.max(1, info.path("passengers").asInt()) * count;
        ObjectNode response = mapper.createObjectNode().put("ride_id", rideId).put("success", count <= seats)
                .put("estimated_price", price).put("display_text", money(price));
        response.set("announcement", count <= seats
                ? announcement("Ride with " + count + " passengers?", "Your ride will cost " + money(price), "Confirm", "estimate_yes", "Not now", "estimate_dismiss")
                : announcement("No room for " + count + " passengers", "This van has " + seats + " free seats", "OK", "estimate_dismiss"));
        return ok(response);
    }

    /** Changes the ride's passengers and its fare when the van has seats for them; refuses otherwise. */
    private MockResponse updatePassengers(long riderId, long rideId, int count) {
        ObjectNode ride = ride(riderId, rideId);
        if (ride == null) {
            return error(400, "RideNotFound", "This ride is no longer active");
        }
        ObjectNode info = (ObjectNode) ride.get("ride_info");
        boolean possible = count >= 1 && count <= freeSeats(info);
        if (possible) {
            int cost = info.path("ride_cost").asInt() / Math.max(1, info.path("passengers").asInt()) * count;
            info.put("passengers", count).put("ride_cost", cost).put("ride_cost_as_string", money(cost));
        }
        ObjectNode response = mapper.createObjectNode().put("ride_id", rideId).put("possible", possible).put("success", possible)
                .put("new_count", info.path("passengers").asInt()).put("display_text", info.path("ride_cost_as_string").asText());
        response.set("announcement", possible
                ? announcement("You're " + count + " passengers now", "Your ride costs " + info.path("ride_cost_as_string").asText(), "OK", "update_possible")
                : announcement("No room for " + count + " passengers", "This van has " + freeSeats(info) + " free seats",
                        "Book a new ride", "update_impossible_rebook", "Keep my ride", "update_impossible_dismiss"));
        return ok(response);
    }

    /** What the rider can do about the ride: call the driver while waiting for them, and backend.json's actions about the ride. */
    private MockResponse tripSupportActions(long riderId) {
        ObjectNode ride = rides.get(riderId);
        if (ride == null) {
            return error(400, "RideNotFound", "This ride is no longer active");
        }
        ObjectNode response = mapper.createObjectNode().put("header_for_actions",
                "Your ride to " + ride.path("ride_info").path("destination").path("description").asText());
        ArrayNode actions = response.putArray("action_list");
        if (ride.get("status").asText().equals("ACCEPTED") && ride.path("show_masked_number").asBoolean()) {
            actions.add(mapper.createObjectNode().put("action_id", "call_driver").put("action_icon_id", "ts_action_call_driver")
                    .put("list_item_title", "Call " + ride.path("ride_info").path("driver_info").path("name").path("first_name").asText()));
        }
        ObjectNode rider = riders.get(riderId);
        for (JsonNode offered : data.get("trip_support_actions")) {
            ObjectNode action = offered.deepCopy();
            JsonNode parameters = action.at("/action/action_parameters");
            if (parameters.isObject()) {
                ObjectNode enrichment = ((ObjectNode) parameters).with("enrichment_data").put("rider_id", riderId)
                        .put("ride_id", ride.get("ride_id").asLong())
                        .put("rider_email", rider.at("/rider_profile/contact/email").asText())
                        .put("rider_phone", rider.at("/rider_profile/contact/phone").asText());
                if (enrichment.has("url")) {
                    enrichment.put("url", enrichment.get("url").asText() + "?ride_id=" + ride.get("ride_id").asLong());
                }
            }
            actions.add(action);
        }
        return ok(response);
    }

    /** The configuration of backend.json, whose web log-in pages are this server's. */
    private ObjectNode configuration() {
        ObjectNode configuration = data.get("configuration").deepCopy();
        for (JsonNode integration : configuration.path("integrations")) {
            for (String url : new String[]{"login_url", "redirect_url"}) {
                if (integration.has(url)) {
                    ((ObjectNode) integration).put(url, server.url(integration.get(url).asText()).toString());
                }
            }
        }
        return configuration;
    }

    /**
     * The sign-in service's page for a web log-in: a form that asks for the email; signed in, it redirects to the
     * redirect_uri it was given with a code the log-in validation takes for that email.
     */
    private MockResponse ssoSignIn(HttpUrl url) {
        String email = url.queryParameter("email");
        if (email == null || email.isEmpty()) {
            StringBuilder page = new StringBuilder("<html><body><form method=\"get\">");
            for (String name : url.queryParameterNames()) {
                page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                        .append(url.queryParameter(name)).append("\">");
            }
            page.append("<input type=\"email\" name=\"email\"><button type=\"submit\">Sign in</button></form></body></html>");
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html").setBody(page.toString());
        }
        String code = UUID.randomUUID().toString();
        ssoCodes.put(code, email);
        return new MockResponse().setResponseCode(302).setHeader("Location",
                server.url(url.queryParameter("redirect_uri")).newBuilder().addQueryParameter("code", code).build());
    }

    /**
     * A log-in through a sign-in service: the Google id token (a JWT) or the web log-in's code names an email, whose
     * rider is logged in; an email no rider has gets the details a new account starts from.
     */
    private MockResponse externalLogin(String integration, String token) {
        JsonNode claims = null;
        if ("IDM_GOOGLE".equals(integration)) {
            String[] parts = token.split("\\.");
            try {
                claims = parts.length < 2 ? null : mapper.readTree(Base64.getUrlDecoder().decode(parts[1]));
            } catch (IOException | IllegalArgumentException e) {
                claims = null;
            }
        } else if (ssoCodes.containsKey(token)) {
            claims = mapper.createObjectNode().put("email", ssoCodes.remove(token)).put("sub", token);
        }
        if (claims == null || claims.path("email").asText().isEmpty()) {
            return error(400, "ExternalLoginError", "The sign-in could not be verified; please try again");
        }
        String email = claims.get("email").asText();
        Long riderId = riderWith("email", email);
        ObjectNode response = mapper.createObjectNode();
        if (riderId != null) {
            response.set("existing_rider", mapper.createObjectNode().set("whos_asking", session(riderId)));
            return ok(response);
        }
        String[] name = claims.path("name").asText().split(" ", 2);
        ObjectNode details = mapper.createObjectNode().put("email", email).put("first_name", name[0])
                .put("last_name", name.length > 1 ? name[1] : "").put("override_block_signup", false)
                .put("missing_details_message", "Add your phone number to finish signing up");
        details.set("external_login_details", mapper.createObjectNode().put("external_account_service_name", integration)
                .put("external_account_user_id", claims.path("sub").asText()));
        response.set("new_rider_account", details);
        return ok(response);
    }

    /**
     * The tip options of the rider's ride on board (or ended); with one of them (chosen_index) or the rider's own amount
     * (custom_cents_amount), tips its driver as after the ride.
     */
    private MockResponse rideTip(long riderId, JsonNode body) {
        ObjectNode ride = rides.get(riderId);
        if (ride == null || !ride.get("status").asText().equals("BOARDED") && !ride.get("status").asText().equals("FINISHED")) {
            return error(400, "TippingError", "Only a ride on board or ended can be tipped");
        }
        if (!body.has("chosen_index") && !body.has("custom_cents_amount")) {
            return ok(tipping(ride));
        }
        return tip(riderId, ride, body);
    }
}
