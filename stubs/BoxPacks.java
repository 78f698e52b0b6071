package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the billing server's box packs: GET /read/api/v1.0/subscription/get_box_packs/<Mac_id>
 * (tag 1014, sent by ProfileFragment). Answers {"STATUS":"0","Response":[{"bouquet_name","mrp","mac_id"}]}
 * with the packs the box holds, or {"STATUS":"1","Response":[]} when it holds none. A box holds no pack
 * unless a test's own call to give() gives it one. Mac ids match without regard to case.
 */
public final class BoxPacks {

    private static final String PATH = "/read/api/v1.0/subscription/get_box_packs/";
    private static final Map<String, List<Map<String, Object>>> packs = new HashMap<>();

    private BoxPacks() { }

    static void register() {
        StubServer.route(PATH, BoxPacks::handle);
    }

    /** For tests only: the box macId now holds the pack bouquet at price mrp. */
    public static synchronized void give(String macId, String bouquet, int mrp) {
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("bouquet_name", bouquet);
        pack.put("mrp", mrp);
        pack.put("mac_id", macId);
        packs.computeIfAbsent(macId.toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(pack);
    }

    static synchronized void handle(StubServer.Exchange ex) throws IOException {
        if (!"GET".equals(ex.method())) {
            ex.error(405, "GET only");
            return;
        }
        List<Map<String, Object>> held = packs.getOrDefault(
                ex.path().substring(PATH.length()).toUpperCase(Locale.ROOT), List.of());
        ex.json(200, Map.of("STATUS", held.isEmpty() ? "1" : "0", "Response", held));
    }
}
