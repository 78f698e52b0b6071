package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for ip-api.com (GET /json, port 80): locates the caller's address by the longest
 * matching prefix in stubs/geoip.tsv and answers {status, lat, lon, city, countryCode, isp, query};
 * an address in no range answers {"status":"fail"}.
 */
public final class IpApi {

    private static final List<String[]> ranges = new ArrayList<>();

    private IpApi() { }

    static void register() {
        try {
            for (String line : Files.readAllLines(Path.of("stubs", "geoip.tsv"), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) ranges.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("no stubs/geoip.tsv", e);
        }
        StubServer.route("/json", IpApi::handle);
    }

    /** Adds a range as a line of stubs/geoip.tsv would; for tests only. */
    public static void addRange(String line) {
        ranges.add(line.split("\t"));
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        String address = ex.http.getRemoteAddress().getAddress().getHostAddress();
        String[] best = null;
        for (String[] r : ranges) {
            if (address.startsWith(r[0]) && (best == null || r[0].length() > best[0].length())) best = r;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", best == null ? "fail" : "success");
        if (best != null) {
            answer.put("lat", Double.parseDouble(best[1]));
            answer.put("lon", Double.parseDouble(best[2]));
            answer.put("city", best[3]);
            answer.put("countryCode", best[4]);
            answer.put("isp", best[5]);
        }
        answer.put("query", address);
        ex.json(200, answer);
    }
}
