package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the portal's web pages that WebviewActivity shows (http://tvportal.example/
 * aboutus.php and /Privacy%20Policy.php): each line of stubs/pages.tsv (path, title, body) is
 * served at its path as a plain HTML page; any other path under the same names answers 404.
 */
public final class WebPages {

    private static final Map<String, String[]> pages = new LinkedHashMap<>();

    private WebPages() { }

    static void register() {
        try {
            for (String line : Files.readAllLines(Path.of("stubs", "pages.tsv"), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                pages.put(f[0], f);
                StubServer.route(f[0], WebPages::handle);
            }
        } catch (IOException e) {
            throw new IllegalStateException("no stubs/pages.tsv", e);
        }
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        String[] page = pages.get(ex.path());
        if (page == null) {
            ex.error(404, "no page " + ex.path());
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head>"
                + "<body><h1>" + page[1] + "</h1>" + page[2] + "</body></html>";
        ex.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
