package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the content API (GET /read/api/v1.0/subscription/get_contents on the app's API
 * hosts, port 8000): filters the catalog in stubs/catalog.tsv by the query's category, genre and
 * name ("All" matches any; name matches case-insensitively within the entry's name), pages it by
 * pageno and size, and answers {"data":{"contents":[...]}} in the shape the app's parsers read.
 * zone and language are ignored.
 */
public final class ContentApi {

    static final String MEDIA = "http://media.streaming.example:8080/stream/";
    static final String IMAGES = "http://img.streaming.example/img/common/";
    static final List<Map<String, Object>> catalog = new ArrayList<>();

    private ContentApi() { }

    static void register() {
        load(Path.of("stubs", "catalog.tsv"));
        StubServer.route("/read/api/v1.0/subscription/get_contents", ContentApi::getContents);
    }

    private static void getContents(StubServer.Exchange ex) throws IOException {
        String category = ex.param("category", "All");
        String genre = ex.param("genre", "All");
        String name = ex.param("name", "All").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : catalog) {
            if (matches(category, e.get("list")) && matches(genre, e.get("genre"))
                    && ("all".equals(name) || e.get("name").toString().toLowerCase(Locale.ROOT).contains(name))) {
                found.add(e);
            }
        }
        int size = Integer.parseInt(ex.param("size", String.valueOf(Math.max(1, found.size()))));
        int from = (Integer.parseInt(ex.param("pageno", "1")) - 1) * size;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(0, from); i < found.size() && i < from + size; i++) {
            Map<String, Object> entry = new LinkedHashMap<>(found.get(i));
            entry.remove("list");
            page.add(entry);
        }
        ex.json(200, Map.of("data", Map.of("contents", page)));
    }

    private static boolean matches(String wanted, Object value) {
        return "All".equalsIgnoreCase(wanted) || wanted.equalsIgnoreCase(value.toString());
    }

    private static void load(Path file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("no catalog at " + file.toAbsolutePath(), e);
        }
        Map<String, Integer> numbers = new HashMap<>();
        int seq = 0;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            String list = f[0];
            int player = Integer.parseInt(f[2]);
            String[] languages = f[5].split(",");
            for (int i = 1; i <= Integer.parseInt(f[3]); i++) {
                seq++;
                int number = numbers.merge(list, 1, Integer::sum);
                String language = languages[(i - 1) % languages.length];
                String image = IMAGES + "c" + seq + ".jpg";
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("list", list);
                e.put("_id", "c" + seq);
                e.put("content_id", String.valueOf(1000 + seq));
                e.put("name", f[4] + " " + i);
                e.put("player", player);
                e.put("url", url(player, seq));
                e.put("image", image);
                e.put("logo", image);
                e.put("description", f[4] + " " + i + ", " + f[1]);
                e.put("category", f.length > 6 ? f[6] : list);
                e.put("genre", f[1]);
                e.put("language", language);
                e.put("languages", List.of(Map.of("name", language)));
                e.put("sub_priority", number);
                e.put("number", String.valueOf(number));
                catalog.add(e);
            }
        }
    }

    /** Streams for the stream players; video ids for 1, playlist ids for 6 (playlist) and 21 (series). */
    private static String url(int player, int seq) {
        switch (player) {
            case 1: return String.format("vid%05d", seq);
            case 6: case 21: return String.format("pl%05d", seq);
            default: return MEDIA + seq + "/index.m3u8";
        }
    }
}
