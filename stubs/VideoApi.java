/*
 * Builds Video records from ContentApi catalog entries and the stubs/videos.tsv row for their
 * genre, then serves them as JSON on the videos and playlistItems routes.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the video service's data API (https://www.googleapis.com, port 443, TLS):
 * GET /youtube/v3/videos?id=<ids, comma-separated>&part=snippet,statistics answers
 * {"items":[{id, snippet, statistics}]} with the parts asked for, one item per known id (unknown
 * ids are left out); GET /youtube/v3/playlistItems?playlistId=<id>&maxResults=<n> answers the
 * playlist's first n videos (5 when absent, at most 50) as {"items":[{snippet{…, position,
 * resourceId{videoId}}}]}, 404 for an unknown playlist. The ids are the catalog's (ContentApi:
 * vid0NNNN videos, pl0NNNN playlists); episodes, channels and counts come from stubs/videos.tsv.
 */
public final class VideoApi {

    /** One video of the service. */
    static final class Video {
        String id, title, description, channel, playlistId;
        int position;
        long[] counts;
    }

    private static final Map<String, String[]> genres = new HashMap<>();

    private VideoApi() { }

    static void register() {
        try {
            for (String line : Files.readAllLines(Path.of("stubs", "videos.tsv"), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                genres.put(f[0], f);
            }
        } catch (IOException e) {
            throw new IllegalStateException("no stubs/videos.tsv", e);
        }
        StubServer.route("/youtube/v3/videos", VideoApi::videos);
        StubServer.route("/youtube/v3/playlistItems", VideoApi::playlistItems);
    }

    /** The videos of playlist id, in order, or null when no catalog entry has that playlist. */
    static List<Video> playlist(String id) {
        Map<String, Object> e = entry(id);
        if (e == null || !id.startsWith("pl")) return null;
        String[] row = genres.getOrDefault(e.get("genre").toString(), genres.get("*"));
        int n = Integer.parseInt(row[1]);
        List<Video> list = new ArrayList<>();
        for (int k = 1; k <= n; k++) {
            Video v = video(e, row, id + "-" + k, k);
            v.title = e.get("name") + ", Episode " + k;
            v.description = "Episode " + k + " of " + n + " of " + e.get("name") + ". " + row[8];
            v.playlistId = id;
            v.position = k - 1;
            list.add(v);
        }
        return list;
    }

    /** A catalog video (vid0NNNN) or a playlist's episode (pl0NNNN-k); null when unknown. */
    static Video video(String id) {
        int dash = id.lastIndexOf('-');
        if (dash > 0) {
            List<Video> list = playlist(id.substring(0, dash));
            for (Video v : list == null ? List.<Video>of() : list) {
                if (v.id.equals(id)) return v;
            }
            return null;
        }
        Map<String, Object> e = entry(id);
        if (e == null || !id.startsWith("vid")) return null;
        return video(e, genres.getOrDefault(e.get("genre").toString(), genres.get("*")), id, 1);
    }

    private static Video video(Map<String, Object> e, String[] row, String id, int k) {
        Video v = new Video();
        v.id = id;
        v.title = e.get("name").toString();
        v.description = e.get("description") + ". " + row[8];
        v.channel = row[2];
        v.counts = new long[5];
        for (int i = 0; i < 5; i++) v.counts[i] = Long.parseLong(row[3 + i]) / k;
        return v;
    }

    private static Map<String, Object> entry(String url) {
        for (Map<String, Object> e : ContentApi.catalog) {
            if (url.equals(e.get("url"))) return e;
        }
        return null;
    }

    static String thumbnail(Video v) {
        return ContentApi.IMAGES + v.id + ".jpg";
    }

    private static Map<String, Object> snippet(Video v) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("channelId", "UC" + v.channel.replace(" ", ""));
        s.put("title", v.title);
        s.put("description", v.description);
        s.put("thumbnails", Map.of("high", Map.of("url", thumbnail(v), "width", 480, "height", 360)));
        s.put("channelTitle", v.channel);
        return s;
    }

    /**
     * The public API rejects a request lacking credentials or the part parameter, but this stub
     * checks neither: no key is read, and an empty part yields items with only kind and id.
     */
    private static void videos(StubServer.Exchange ex) throws IOException {
        String ids = ex.param("id", "");
        String part = ex.param("part", "");
        if (ids.isEmpty()) {
            ex.error(400, "No filter selected");
            return;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : ids.split(",")) {
            Video v = video(id.trim());
            if (v == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("kind", "youtube#video");
            item.put("id", v.id);
            if (part.contains("snippet")) item.put("snippet", snippet(v));
            if (part.contains("statistics")) {
                String[] names = {"viewCount", "likeCount", "dislikeCount", "commentCount", "favoriteCount"};
                Map<String, Object> stats = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) stats.put(names[i], String.valueOf(v.counts[i]));
                item.put("statistics", stats);
            }
            items.add(item);
        }
        ex.json(200, Map.of("kind", "youtube#videoListResponse", "items", items));
    }

    private static void playlistItems(StubServer.Exchange ex) throws IOException {
        String id = ex.param("playlistId", "");
        List<Video> list = playlist(id);
        if (list == null) {
            ex.error(id.isEmpty() ? 400 : 404, id.isEmpty() ? "No filter selected" : "playlistNotFound: " + id);
            return;
        }
        int max = Math.min(50, Math.max(0, Integer.parseInt(ex.param("maxResults", "5"))));
        List<Map<String, Object>> items = new ArrayList<>();
        // Only this first slice is ever served: the stub emits no nextPageToken, whereas the
        // public API returns one when more items remain.
        for (Video v : list.subList(0, Math.min(max, list.size()))) {
            Map<String, Object> snippet = snippet(v);
            snippet.put("playlistId", v.playlistId);
            snippet.put("position", v.position);
            snippet.put("resourceId", Map.of("kind", "youtube#video", "videoId", v.id));
            items.add(Map.of("kind", "youtube#playlistItem", "id", v.id, "snippet", snippet));
        }
        ex.json(200, Map.of("kind", "youtube#playlistItemListResponse", "items", items,
                "pageInfo", Map.of("totalResults", list.size(), "resultsPerPage", max)));
    }
}
