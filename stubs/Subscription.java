package stubs;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the subscription status service (POST https://portal.tvapp.example/api/tvappIndia/
 * subscription, tag 1018), which is billing: a body {"mobile":"..."} is answered
 * {"Response":{"is_sucsses":false,"error_msg","error_code","Plane_Expire":"Yes"}} for every mobile,
 * unless a test has called {@link #makePaid}; then it answers is_sucsses true with that plan and
 * Plane_Expire "No".
 */
public final class Subscription {

    private static final Map<String, Map<String, Object>> paid = new ConcurrentHashMap<>();

    private Subscription() { }

    static void register() {
        StubServer.route("/api/tvappIndia/subscription", Subscription::handle);
    }

    /** Test-only: from now on the mobile has the plan (name, description, start, expiry dates). */
    public static void makePaid(String mobile, String plan, String description, String start, String expiry) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("is_sucsses", true);
        r.put("User_Distributor", "Stand-in distributor");
        r.put("Plane_Name", plan);
        r.put("Plane_Description", description);
        r.put("Plane_Start_date", start);
        r.put("Plane_Expiry_date", expiry);
        r.put("Plane_Expire", "No");
        paid.put(mobile, r);
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        if (!"POST".equals(ex.method())) {
            ex.error(405, "POST only");
            return;
        }
        String mobile = ex.json().has("mobile") && !ex.json().get("mobile").isJsonNull()
                ? ex.json().get("mobile").getAsString() : "";
        Map<String, Object> r = paid.get(mobile);
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("is_sucsses", false);
            r.put("error_msg", mobile.isEmpty() ? "Mobile number missing" : "No active plan for " + mobile);
            r.put("error_code", mobile.isEmpty() ? "400" : "404");
            r.put("Plane_Expire", "Yes");
        }
        ex.json(200, Map.of("Response", r));
    }
}
