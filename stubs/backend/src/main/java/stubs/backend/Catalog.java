/*
 * Part of the backend stand-in (see Backend.java): the CatalogApi endpoints for pages, playlists,
 * videos, search and live channels, the video access checks of UserApi, the HistoryApi
 * endpoints, and the media files (/files/...) that the catalog's addresses point at.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import static stubs.backend.Backend.bad;
import static stubs.backend.Backend.notFound;
import static stubs.backend.Backend.required;
import static stubs.backend.Backend.str;

final class Catalog {

    static final List<String> VIDEO_TYPES = Arrays.asList("movie", "episode", "show", "stream", "webview");

    static void register(Backend b) {
        final Store s = b.store;
        b.on("GET", "/catalog/v1.1/pages", r -> pages(s));
        b.on("GET", "/catalog/v1.1/playlist/{id}", r -> playlist(s, r));
        b.on("GET", "/catalog/v1.1/playlist/{id}/items", r -> Backend.page(r, s.children(item(s, r.p("id")), 2)));
        b.on("GET", "/catalog/v1.1/playlists/getByProfileId", r -> Backend.page(r, replays(s, r)));
        b.on("GET", "/catalog/v1.1/packageGroup/{id}/items", r -> Backend.page(r, groupItems(s, r.p("id"))));
        b.on("GET", "/catalog/v1.0/video/{id}", r -> s.expand(video(s, r.p("id")), 1));
        b.on("GET", "/catalog/v1.1/video/{id}/access", r -> access(s, video(s, r.p("id")), s.user(r)));
        b.on("GET", "/catalog/v1.1/video/{id}/publicAccess", r -> access(s, video(s, r.p("id")), null));
        b.on("GET", "/catalog/v1.0/searches", r -> Backend.page(r, search(s, r)));
        b.on("GET", "/catalog/v1.1/tags/distinct", r -> genres(s, r.q("type")));
        b.on("GET", "/catalog/v1.1/liveChannels", r -> Backend.page(r, channels(s, r.q("interactive"))));
        b.on("GET", "/catalog/v1.1/liveChannel/{id}", r -> s.expand(channel(s, r.p("id")), 0));
        b.on("GET", "/catalog/v1.1/liveChannel/{id}/access", r -> access(s, channel(s, r.p("id")), s.user(r)));
        // Also a live show's: the comment view asks here until it knows the show it is attached to.
        b.on("GET", "/catalog/v1.1/liveChannel/{id}/comments", r -> comments(s,
                s.shows.containsKey(r.p("id")) ? r.p("id") : str(channel(s, r.p("id")), "id"), 20));
        b.on("GET", "/heartbeat/v1.0/histories", r -> Backend.page(r, histories(s, s.me(r), null)));
        b.on("GET", "/heartbeat/v1.0/histories/selected", r -> histories(s, s.user(r), r.qs("mediaIds[]")));
        b.on("GET", "/heartbeat/v1.0/histories/continue", r -> continueWatching(s, s.me(r)));
        b.on("GET", "/heartbeat/v1.0/histories/series/{seriesId}", r -> seriesHistory(s, s.user(r), r.p("seriesId")));
        b.on("POST", "/heartbeat/v1.1/histories", r -> storeHistory(s, "u:" + s.me(r).id, r.json()));
        b.on("POST", "/heartbeat/v1.1/histories/guest", r -> {
            JsonObject body = r.json();
            return storeHistory(s, "d:" + required(body.getAsJsonObject("device"), "uuid"), body);
        });
    }

    static JsonObject item(Store s, String id) {
        JsonObject m = s.media(id);
        if (m == null) throw notFound("Media " + id);
        return m;
    }

    static JsonObject video(Store s, String id) {
        JsonObject m = item(s, id);
        if (!VIDEO_TYPES.contains(str(m, "type"))) throw notFound("Video " + id);
        return m;
    }

    static JsonObject channel(Store s, String id) {
        JsonObject m = item(s, id);
        if (!"liveTV".equals(str(m, "type"))) throw notFound("Live channel " + id);
        return m;
    }

    static JsonArray pages(Store s) {
        JsonArray pages = new JsonArray();
        for (JsonObject m : s.media.values()) {
            if ("page".equals(str(m, "type"))) pages.add(s.expand(m, 3));
        }
        return pages;
    }

    /** A page, playlist or series with its items; a page query keeps ten top items of that page. */
    static JsonObject playlist(Store s, Backend.Req r) {
        JsonObject o = s.expand(item(s, r.p("id")), 3);
        if (r.q("page") != null && o.has("items")) o.add("items", Backend.page(o.getAsJsonArray("items"), r.qi("page", 1), 10).body.get("data"));
        return o;
    }

    /** Replays of finished live shows, newest first, of one profile (all profiles without one). */
    static JsonArray replays(Store s, Backend.Req r) {
        List<Store.Show> finished = new ArrayList<Store.Show>();
        for (Store.Show show : s.shows.values()) {
            boolean mine = r.q("profileId") == null || r.q("profileId").equals(show.profileId);
            if (mine && "finished".equals(show.status)) finished.add(show);
        }
        finished.sort((a, b) -> Long.compare(b.finishedAt, a.finishedAt));
        JsonArray list = new JsonArray();
        for (Store.Show show : finished) list.add(s.expand(s.media(show.id), 1));
        return list;
    }

    static JsonArray groupItems(Store s, String groupId) {
        JsonObject group = s.groups.get(groupId);
        if (group == null) throw notFound("Package group " + groupId);
        JsonArray list = new JsonArray();
        for (JsonObject m : s.media.values()) {
            String type = str(m, "type");
            boolean title = "movie".equals(type) || "series".equals(type);
            if (title && !Store.free(m) && Store.grants(group, m)) list.add(s.expand(m, 1));
        }
        return list;
    }

    /** VideoAccessEntity: where to play the item, for a caller entitled to it. */
    static JsonObject access(Store s, JsonObject m, Store.User u) {
        if (!s.entitled(u, m)) throw s.notSubscribed(m);
        String id = str(m, "id");
        String type = str(m, "type");
        JsonObject a = new JsonObject();
        if ("liveTV".equals(type)) {
            a.addProperty("stream", str(m, "url"));
            a.addProperty("url", str(m, "url"));
        } else {
            a.addProperty("stream", "/files/video/" + id + ".mpd");
            a.addProperty("durationInSeconds", m.get("duration").getAsLong() * 60);
            a.addProperty("subtitle", "/files/subtitles/" + id + ".srt");
        }
        String rights = str(m, "contentRights");
        if (rights != null && rights.endsWith("_drm")) a.addProperty("drmToken", s.token());
        a.addProperty("type", type);
        return a;
    }

    /** Items of a search type whose title holds the term and that carry any of the genres. */
    static JsonArray search(Store s, Backend.Req r) {
        String type = r.q("type");
        String term = r.q("search") == null ? "" : r.q("search").toLowerCase();
        List<String> genres = r.q("genres") == null ? new ArrayList<String>() : Arrays.asList(r.q("genres").toLowerCase().split(","));
        JsonArray list = new JsonArray();
        for (JsonObject m : s.media.values()) {
            String mType = str(m, "type");
            boolean interactive = m.has("interactive") && m.get("interactive").getAsBoolean();
            boolean typeMatches = "channel".equals(type) ? "liveTV".equals(mType) && !interactive
                    : "interactive".equals(type) ? "liveTV".equals(mType) && interactive
                    : mType != null && mType.equals(type);
            String title = str(m, "titleLocalized") != null ? str(m, "titleLocalized") : str(m, "nameLocalized");
            if (typeMatches && title != null && title.toLowerCase().contains(term) && (genres.isEmpty() || genres(m).removeAll(genres))) {
                list.add(s.expand(m, 1));
            }
        }
        return list;
    }

    static List<String> genres(JsonObject m) {
        List<String> list = new ArrayList<String>();
        JsonObject tags = m.getAsJsonObject("tags");
        if (tags != null && tags.has("genres")) {
            for (JsonElement e : tags.getAsJsonArray("genres")) list.add(e.getAsString().toLowerCase());
        }
        return list;
    }

    /** TagsEntity: the distinct genres of the catalog (only genre tags exist). */
    static JsonObject genres(Store s, String type) {
        if (!"genre".equals(type)) throw bad("Only genre tags exist");
        TreeSet<String> all = new TreeSet<String>();
        for (JsonObject m : s.media.values()) all.addAll(genres(m));
        JsonArray tags = new JsonArray();
        for (String genre : all) tags.add(genre);
        JsonObject o = new JsonObject();
        o.add("tags", tags);
        return o;
    }

    static JsonArray channels(Store s, String interactive) {
        JsonArray list = new JsonArray();
        for (JsonObject m : s.media.values()) {
            boolean isInteractive = m.has("interactive") && m.get("interactive").getAsBoolean();
            if ("liveTV".equals(str(m, "type")) && (interactive == null || Boolean.parseBoolean(interactive) == isInteractive)) {
                list.add(s.expand(m, 0));
            }
        }
        return list;
    }

    /** The latest comments of a channel or show feed, newest first. */
    static JsonArray comments(Store s, String feedId, int limit) {
        List<JsonObject> all = s.comments.get(feedId);
        JsonArray list = new JsonArray();
        for (int i = all == null ? -1 : all.size() - 1; i >= 0 && list.size() < limit; i--) list.add(all.get(i));
        return list;
    }

    // ---- watch history, per user ("u:id") or per guest device ("d:uuid")

    static JsonObject storeHistory(Store s, String owner, JsonObject body) {
        String id = required(body, "mediaId");
        JsonObject m = s.shows.containsKey(id) ? s.showJson(s.shows.get(id), null) : item(s, id);
        Store.History h = new Store.History();
        h.mediaType = required(body, "mediaType");
        h.mediaId = str(m, "id");
        h.mediaSubType = str(body, "mediaSubType") != null ? str(body, "mediaSubType") : str(m, "type");
        h.seriesId = str(body, "seriesId") != null ? str(body, "seriesId") : str(m, "seriesId");
        h.position = body.has("position") ? body.get("position").getAsLong() : 0;
        h.length = body.has("length") ? body.get("length").getAsLong() : 0;
        h.updatedAt = Store.now();
        Map<String, Store.History> mine = s.histories.get(owner);
        if (mine == null) s.histories.put(owner, mine = new HashMap<String, Store.History>());
        mine.remove(h.mediaId);
        mine.put(h.mediaId, h);
        return historyJson(s, h);
    }

    /** HistoryEntity: the position in seconds with the item it belongs to. */
    static JsonObject historyJson(Store s, Store.History h) {
        JsonObject m = s.media(h.mediaId);
        JsonObject position = new JsonObject();
        position.addProperty("dash", h.position);
        JsonObject o = new JsonObject();
        o.addProperty("mediaType", h.mediaType);
        o.addProperty("mediaSubType", h.mediaSubType);
        o.addProperty("mediaId", h.mediaId);
        o.add("position", position);
        o.addProperty("length", h.length);
        o.addProperty("updatedAt", h.updatedAt);
        if (m != null) {
            o.add("mediaInfo", s.expand(m, 0));
            o.addProperty("nextId", str(m, "nextId"));
        }
        o.addProperty("seriesId", h.seriesId);
        return o;
    }

    /** The user's histories, most recent first; only the given media ids when ids is not null. */
    static List<Store.History> recent(Store s, Store.User u, List<String> ids) {
        List<Store.History> list = new ArrayList<Store.History>();
        Map<String, Store.History> mine = u == null ? null : s.histories.get("u:" + u.id);
        if (mine != null) {
            for (Store.History h : mine.values()) {
                if (ids == null || ids.contains(h.mediaId)) list.add(h);
            }
        }
        list.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        return list;
    }

    static JsonArray histories(Store s, Store.User u, List<String> ids) {
        JsonArray list = new JsonArray();
        for (Store.History h : recent(s, u, ids)) list.add(historyJson(s, h));
        return list;
    }

    /** Videos left unfinished (under 95% watched), one per series, most recent first. */
    static JsonArray continueWatching(Store s, Store.User u) {
        JsonArray list = new JsonArray();
        List<String> seriesSeen = new ArrayList<String>();
        for (Store.History h : recent(s, u, null)) {
            if (h.seriesId != null) {
                if (seriesSeen.contains(h.seriesId)) continue;
                seriesSeen.add(h.seriesId);
            }
            boolean unfinished = "video".equals(h.mediaType) && h.length > 0 && h.position < h.length * 95 / 100;
            if (unfinished && list.size() < 20) list.add(historyJson(s, h));
        }
        return list;
    }

    /** The latest watched episode of a series. */
    static JsonObject seriesHistory(Store s, Store.User u, String seriesId) {
        for (Store.History h : recent(s, u, null)) {
            if (seriesId.equals(h.seriesId)) return historyJson(s, h);
        }
        throw notFound("History of series " + seriesId);
    }

    // ---- files: uploads, generated posters (PNG), subtitles (SRT), video manifests (DASH) and live streams (HLS)

    static Backend.FileBody file(Store s, String path) throws IOException {
        byte[] upload = s.uploads.get(path);
        if (upload != null) return new Backend.FileBody(path.endsWith(".png") ? "image/png" : "application/octet-stream", upload);
        if (path.endsWith(".png")) return new Backend.FileBody("image/png", poster(path));
        if (path.startsWith("/files/subtitles/") && path.endsWith(".srt")) {
            JsonObject m = item(s, path.substring(17, path.length() - 4));
            return new Backend.FileBody("application/x-subrip", subtitles(m).getBytes(StandardCharsets.UTF_8));
        }
        if (path.matches("/files/live/[^/]+\\.m3u8")) {
            String key = path.substring(12, path.length() - 5);
            Store.Show show = s.shows.get(key);
            // A show's stream is there only while the show is live and its streamer sends it.
            if (show != null && !(show.isBroadcasting && "live".equals(show.status))) throw notFound("Stream of show " + key);
            return new Backend.FileBody("application/vnd.apple.mpegurl", live(key).getBytes(StandardCharsets.UTF_8));
        }
        if (path.matches("/files/live/[^/]+/\\d+\\.aac")) return new Backend.FileBody("audio/aac", silence());
        if (path.startsWith("/files/video/") && path.endsWith(".mpd")) {
            JsonObject m = video(s, path.substring(13, path.length() - 4));
            return new Backend.FileBody("application/dash+xml", dash(m).getBytes(StandardCharsets.UTF_8));
        }
        throw notFound("File " + path);
    }

    /**
     * The DASH manifest of a video: its length, three video qualities and its subtitles in
     * Indonesian. The qualities name no media files: no video decoder runs on this machine, so
     * players list them and never ask for them.
     */
    static String dash(JsonObject m) {
        String id = str(m, "id");
        StringBuilder mpd = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\"")
                .append(" minBufferTime=\"PT2S\" mediaPresentationDuration=\"PT").append(m.get("duration").getAsLong() * 60).append("S\">\n")
                .append(" <Period id=\"0\" start=\"PT0S\">\n  <AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">\n");
        for (int height : new int[]{360, 480, 720}) {
            mpd.append("   <Representation id=\"").append(height).append("p\" codecs=\"avc1.4d401f\" width=\"").append(height * 16 / 9)
                    .append("\" height=\"").append(height).append("\" bandwidth=\"").append(height * 2500).append("\"/>\n");
        }
        return mpd.append("  </AdaptationSet>\n  <AdaptationSet contentType=\"text\" mimeType=\"application/x-subrip\" lang=\"ind\">\n")
                .append("   <Representation id=\"subtitles\" bandwidth=\"100\"><BaseURL>../subtitles/").append(id).append(".srt</BaseURL></Representation>\n")
                .append("  </AdaptationSet>\n </Period>\n</MPD>\n").toString();
    }

    /**
     * A live stream as HLS: the three latest two-second segments of a clock that started with this
     * process. The segments are AAC audio (silence, as no camera or studio feeds this machine).
     */
    static String live(String key) {
        long sequence = (System.currentTimeMillis() - STARTED) / 2000;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:")
                .append(sequence).append('\n');
        for (long n = sequence; n < sequence + 3; n++) m3u8.append("#EXTINF:2.0,\n").append(key).append('/').append(n).append(".aac\n");
        return m3u8.toString();
    }

    static final long STARTED = System.currentTimeMillis();

    /** Two seconds of silence in ADTS frames: AAC-LC, 44.1 kHz, mono, 1024 samples a frame. */
    static byte[] silence() {
        byte[] frame = {0x21, 0x10, 0x04, 0x60, (byte) 0x8c, 0x1c};
        int length = 7 + frame.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 44100 * 2 / 1024; i++) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xf1, 0x50, (byte) (0x40 | length >> 11), (byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1f), (byte) 0xfc}, 0, 7);
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** A 160x90 picture in a color drawn from its path. */
    static byte[] poster(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int color = java.awt.Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.8f);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) image.setRGB(x, y, y > 80 ? 0 : color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Subtitles that show the item's title and then each sentence of its description. */
    static String subtitles(JsonObject m) {
        List<String> lines = new ArrayList<String>();
        lines.add(str(m, "titleLocalized"));
        String description = str(m, "descriptionLongLocalized");
        if (description != null) lines.addAll(Arrays.asList(description.split("(?<=\\.)\\s+")));
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            srt.append(i + 1).append('\n').append(time(i * 4 + 1)).append(",000 --> ").append(time(i * 4 + 4))
                    .append(",000\n").append(lines.get(i)).append("\n\n");
        }
        return srt.toString();
    }

    static String time(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
