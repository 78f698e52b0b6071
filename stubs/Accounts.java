package stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the account API (POST /write/api/v1.0/user/add_user, /login and /verify_otp on
 * api.streaming.example; the app reaches them over https, port 443). Registration stores the
 * user and issues a 6-digit OTP for the mobile; a mobile already registered is refused (409).
 * Sign-in checks the stored password and answers a fresh token with user_id = mobile and the
 * user's name, email and country code. verify_otp checks the code last issued for the mobile,
 * once. Failures answer 200 with success false, as the app alerts on any other status.
 */
public final class Accounts {

    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Map<String, String> otps = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private Accounts() { }

    static void register() {
        StubServer.route("/write/api/v1.0/user/", Accounts::handle);
    }

    /** For tests only: the OTP last issued to mobile (null when none was). */
    public static String otpFor(String mobile) {
        return otps.get(mobile);
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        JsonObject in = ex.json();
        String mobile = text(in, "mobile");
        switch (ex.path().substring("/write/api/v1.0/user/".length())) {
            case "add_user":
                for (String field : new String[]{"name", "mobile", "email", "country_code", "password"}) {
                    if (text(in, field).isEmpty()) { fail(ex, "400", field + " is required"); return; }
                }
                if (users.putIfAbsent(mobile, in) != null) { fail(ex, "409", "Mobile already registered"); return; }
                otps.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
                ex.json(200, Map.of("success", true));
                return;
            case "login":
                JsonObject user = users.get(mobile);
                if (user == null || !text(user, "password").equals(text(in, "password"))) {
                    fail(ex, "401", "Invalid mobile number or password");
                    return;
                }
                ex.json(200, Map.of("success", true, "data", Map.of("token", UUID.randomUUID().toString(), "user_id", mobile,
                        "name", text(user, "name"), "email", text(user, "email"), "country_code", text(user, "country_code"))));
                return;
            case "verify_otp":
                if (!users.containsKey(mobile) || !text(in, "otp").equals(otps.get(mobile))) {
                    fail(ex, "401", "Invalid OTP");
                    return;
                }
                otps.remove(mobile);
                ex.json(200, Map.of("success", true));
                return;
            default:
                ex.error(404, "no stand-in for " + ex.path());
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void fail(StubServer.Exchange ex, String code, String message) throws IOException {
        ex.json(200, Map.of("success", false, "data", message, "error_code", code));
    }
}
