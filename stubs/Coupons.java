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
 * Stands in for the coupon list (GET /read/api/v1.0/user/get_coupon on ottapi.tvportal.example:8000,
 * tag 1041): pages the coupons of stubs/coupons.tsv by pageno and size and answers
 * {"data":{"coupon":[{description, code, categories, url, title, store}]}}; prices keep the feed's
 * "&#8377;" entity.
 */
public final class Coupons {

    private static final String[] FIELDS = {"store", "categories", "title", "description", "code", "url"};
    private static final List<Map<String, String>> coupons = new ArrayList<>();

    private Coupons() { }

    static void register() {
        try {
            for (String line : Files.readAllLines(Path.of("stubs", "coupons.tsv"), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t", -1);
                Map<String, String> c = new LinkedHashMap<>();
                for (int i = 0; i < FIELDS.length; i++) c.put(FIELDS[i], f[i]);
                coupons.add(c);
            }
        } catch (IOException e) {
            throw new IllegalStateException("no stubs/coupons.tsv", e);
        }
        StubServer.route("/read/api/v1.0/user/get_coupon", Coupons::handle);
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        int size = Integer.parseInt(ex.param("size", "10"));
        int from = (Integer.parseInt(ex.param("pageno", "1")) - 1) * size;
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = Math.max(0, from); i < coupons.size() && i < from + size; i++) page.add(coupons.get(i));
        ex.json(200, Map.of("data", Map.of("coupon", page)));
    }
}
