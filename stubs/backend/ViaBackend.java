package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend (the maker's servers behind ViaApi): one local HTTP server (okhttp's MockWebServer
 * with this dispatcher) that answers the endpoints the app calls from what each request carries and what it holds:
 * the cities and configuration of backend.json, and the riders, sessions and verification codes it was sent.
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
    private final Set<Long> blocked = new HashSet<>();
    private final Random random = new Random();
    private long nextRiderId = 1001;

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

    /** Blocks a rider: their log-in is refused with the announcement the server holds for blocked accounts. */
    public void block(long riderId) {
        blocked.add(riderId);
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
            case "/account/general/config/get":
                return ok(configStrings(body.path("keys")));
            case "/account/rider/live_support/action_list/get":
                return ok(supportActions());
            case "/account/rider/live_support/action_view/get":
                return supportActionView(body.path("action_id").asText());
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

    private MockResponse supportActionView(String actionId) {
        for (JsonNode action : data.get("support_actions")) {
            if (action.get("action_id").asText().equals(actionId) && action.has("view")) {
                return ok(action.get("view").deepCopy());
            }
        }
        return error(400, null, "This support action is not available");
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
}
