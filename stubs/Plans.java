package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the plan API on ottapi.example:8000: GET
 * /read/api/v1.0/subscription/get_package/<region> lists the plans of that region from
 * stubs/packages.tsv; GET /read/api/v1.0/subscription/get_subscriberList/<user_id> answers the
 * user's trial flag, false unless a test offered that user a trial (billing: no trial by default).
 */
public final class Plans {

    private static final List<String[]> packages = new ArrayList<>();
    private static final Set<String> trials = ConcurrentHashMap.newKeySet();

    private Plans() { }

    static void register() {
        try {
            for (String line : Files.readAllLines(Path.of("stubs", "packages.tsv"), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) packages.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("no stubs/packages.tsv", e);
        }
        StubServer.route("/read/api/v1.0/subscription/get_package/", Plans::packages);
        StubServer.route("/read/api/v1.0/subscription/get_subscriberList/", Plans::subscriber);
    }

    /** For tests only: offers userId a free trial. */
    public static void offerTrial(String userId) {
        trials.add(userId);
    }

    private static void packages(StubServer.Exchange ex) throws IOException {
        String region = ex.path().substring(ex.path().lastIndexOf('/') + 1);
        List<Map<String, Object>> data = new ArrayList<>();
        for (String[] p : packages) {
            if (!p[0].equals(region)) continue;
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("_id", p[1]);
            plan.put("name", p[2]);
            plan.put("amount", p[3].equals("Free") ? p[3] : (Object) Integer.valueOf(p[3]));
            data.add(plan);
        }
        ex.json(200, Map.of("success", true, "data", data));
    }

    private static void subscriber(StubServer.Exchange ex) throws IOException {
        String userId = ex.path().substring(ex.path().lastIndexOf('/') + 1);
        ex.json(200, Map.of("success", true, "data", Map.of(
                "user_info", Map.of("user_id", userId, "is_trial_period", trials.contains(userId)),
                "subscribers_info", List.of())));
    }
}
