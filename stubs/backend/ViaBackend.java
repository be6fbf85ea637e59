package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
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
 * the cities and configuration of backend.json, and the riders, sessions and verification codes it was sent, with each
 * rider's profiles (personas), cards, ride credit, pass, promo codes and past rides. A purchase is charged to the rider's
 * card, which the gateway declines unless a test set it paid.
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
    private final Map<Long, ObjectNode> personas = new HashMap<>();
    private final Map<Long, ArrayNode> paymentEvents = new HashMap<>();
    private final Map<Long, HashSet<String>> usedPromoCodes = new HashMap<>();
    private final Random random = new Random();
    private long nextRiderId = 1001;
    private long nextId = 5001;
    private boolean paid;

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

    /** Whether the card gateway accepts the charges made from now on (it declines them otherwise). */
    public void setPaid(boolean paid) {
        this.paid = paid;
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

    /** Records a ride the rider took (pickup time in seconds) in the rider's history; returns the ride id. */
    public long addPastRide(long riderId, String origin, String destination, double pickupTs, int priceInCents, String driverName) {
        long rideId = nextId++;
        ObjectNode ride = mapper.createObjectNode().put("ride_id", rideId).put("number_of_passengers", 1)
                .put("pickup_ts", pickupTs).put("driver_name", driverName).put("van_type", "Mercedes Metris")
                .put("van_license_plate", "T" + rideId).put("total_price", money(priceInCents))
                .put("ride_cost_str", money(priceInCents)).put("ride_supplier", "VIA").put("persona_type", "PERSONAL");
        ride.putArray("origin_address").add(origin);
        ride.putArray("destination_address").add(destination);
        ObjectNode event = mapper.createObjectNode().put("event_type", "RIDE").put("event_ts", pickupTs)
                .put("amount", -priceInCents / 100.0).put("amount_str", "-" + money(priceInCents))
                .put("credit_amount", -priceInCents / 100.0).put("credit_amount_str", "-" + money(priceInCents));
        event.set("ride_details", ride);
        paymentEvents.get(riderId).add(event);
        return rideId;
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
            case "/account/rider/get":
                return ok(account(riderId));
            case "/account/rider/share/get":
                return ok(shareOptions(riders.get(riderId).path("referral_code").asText()));
            case "/rider/trip/poi/get":
                return ok(mapper.createObjectNode().set("pois", mapper.createArrayNode()));
            case "/ops/rider/city/polygon/get":
                return ok(servicePolygons(body.path("city_id").asLong()));
            case "/account/rider/password/change":
                return changePassword(riderId, body);
            case "/account/rider/logout":
                tokens.remove(riderId);
                return ok(mapper.createObjectNode());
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
            polygons.add(mapper.createObjectNode().put("city_id", cityId).set("polygon", points));
        }
        return mapper.createObjectNode().set("polygons", polygons);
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
}
