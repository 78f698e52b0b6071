package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the content-detail API (GET /api/contentdetail/parentId/<id> on
 * api.streaming.example:8000, read by ContentLoader through Retrofit): answers the playlist of the
 * catalog entry whose _id is <id> (ContentApi; its url is a playlist id, VideoApi) as a JSON array
 * [{_id, title, video_id, thumbnail}], one element per video in order. 401 without a bearer token,
 * 404 when the id names no entry with a playlist.
 */
public final class ContentDetail {

    private static final String PATH = "/api/contentdetail/parentId/";

    private ContentDetail() { }

    static void register() {
        StubServer.route(PATH, ContentDetail::handle);
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        String auth = ex.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            ex.error(401, "no bearer token");
            return;
        }
        String parentId = ex.path().substring(PATH.length());
        List<VideoApi.Video> videos = null;
        for (Map<String, Object> e : ContentApi.catalog) {
            if (parentId.equals(e.get("_id"))) videos = VideoApi.playlist(e.get("url").toString());
        }
        if (videos == null) {
            ex.error(404, "no playlist for parent id " + parentId);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (VideoApi.Video v : videos) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("_id", parentId + "-" + (v.position + 1));
            item.put("title", v.title);
            item.put("video_id", v.id);
            item.put("thumbnail", VideoApi.thumbnail(v));
            list.add(item);
        }
        ex.json(200, list);
    }
}
