package stubs;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the box status service, the TV box's licence check (GET
 * /read/api/v1.0/box/get_status/&lt;Mac_id&gt; on the app's API host, port 8000, tag "1016" in
 * StartupActivity). It always refuses (ANDROID.md §4): for the box named in the path it answers,
 * in the bracketed shape StartupActivity parses, STATUS "0" with error_number "3003" and a message
 * naming that box. It never answers customer_status "CON".
 */
public final class BoxApi {

    static final String PATH = "/read/api/v1.0/box/get_status/";

    private BoxApi() { }

    static void register() {
        StubServer.route(PATH, BoxApi::handle);
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        String box = ex.path().substring(PATH.length());
        Map<String, String> refusal = Map.of("error_number", "3003",
                "error_msg", "Box " + box + " is not registered with any operator.");
        ex.json(200, List.of(Map.of("STATUS", "0", "Response", List.of(refusal))));
    }
}
