package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the media servers the players stream from (port 8080): the catalog's streams
 * (media.streaming.example/stream/&lt;n&gt;/index.m3u8) and the EPG's live stream
 * (2533ch3.tvportal.example/live/...). A playlist is computed from its path: a name starting with
 * "master" gets a master playlist naming two variants beside it (chunklist_360p.m3u8,
 * chunklist_720p.m3u8); any other .m3u8 a media playlist of three 6 s segments, closed with
 * ENDLIST unless the path is under /live/. Other paths (segments, other formats' manifests) answer
 * 404: the decoder is the host's. Counts the requests it answered, by path.
 */
public final class MediaApi {

    private static final Map<String, Integer> served = new ConcurrentHashMap<>();

    private MediaApi() { }

    static void register() {
        StubServer.route("/stream/", MediaApi::handle);
        StubServer.route("/live/", MediaApi::handle);
    }

    /** For tests: how many requests for this path it answered (with a playlist for a .m3u8). */
    public static int served(String path) {
        return served.getOrDefault(path, 0);
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        String path = ex.path();
        String name = path.substring(path.lastIndexOf('/') + 1);
        served.merge(path, 1, Integer::sum);
        if (!name.endsWith(".m3u8")) {
            ex.error(404, "no media at " + path);
            return;
        }
        String stem = name.substring(0, name.length() - 5);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        if (stem.startsWith("master")) {
            for (int height : new int[]{360, 720}) {
                m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 2000)
                        .append(",RESOLUTION=").append(height * 16 / 9).append('x').append(height)
                        .append("\nchunklist_").append(height).append("p.m3u8\n");
            }
        } else {
            m3u8.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) {
                m3u8.append("#EXTINF:6.0,\n").append(stem).append('_').append(i).append(".ts\n");
            }
            if (!path.startsWith("/live/")) m3u8.append("#EXT-X-ENDLIST\n");
        }
        ex.send(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }
}
