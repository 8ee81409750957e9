/*
 * Part of the backend stand-in (see Backend.java): the CatalogApi endpoints for live shows,
 * their categories, RTMP keys, viewers and top streamers.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.error;
import static stubs.backend.Backend.notFound;

final class Shows {

    static void register(Backend b) {
        final Store s = b.store;
        b.on("GET", "/catalog/v1.0/showCategories", r -> Backend.page(r, categories(s)));
        b.on("GET", "/catalog/v1.0/liveShows", r -> Backend.page(r, list(s, r.q("categoryId"), r.q("status"), s.user(r))));
        b.on("GET", "/catalog/v1.0/liveShow/{id}", r -> s.showJson(show(s, r.p("id")), Users.viewer(s, r)));
        b.on("GET", "/catalog/v1.0/liveShow/{id}/comments", r -> Catalog.comments(s, show(s, r.p("id")).id, r.qi("limit", 20)));
        b.on("GET", "/catalog/v1.0/liveShow/{id}/liveViewers", r -> Backend.page(r, viewers(s, show(s, r.p("id")))));
        b.on("GET", "/catalog/v1.0/liveShows/topStreamers", r -> topStreamers(s, Users.viewer(s, r)));
        b.on("POST", "/catalog/v1.0/shows", r -> create(s, r, s.me(r)));
        b.on("PUT", "/catalog/v1.0/show/{id}", r -> {
            Store.User me = s.me(r);
            Store.Show show = own(s, me, r.p("id"));
            edit(s, show, r.form());
            return liveShow(s, show, me, r);
        });
        b.on("POST", "/catalog/v1.0/show/{id}/heartbeat", r -> {
            Store.Show show = running(s, s.me(r), r.p("id"));
            show.lastBeat = Store.now();
            return s.showJson(show, null);
        });
        b.on("POST", "/catalog/v1.0/show/{id}/startBroadcasting", r -> {
            Store.Show show = running(s, s.me(r), r.p("id"));
            show.isBroadcasting = true;
            show.startedAt = Store.now();
            return s.showJson(show, null);
        });
        b.on("POST", "/catalog/v1.0/show/{id}/stop", r -> s.showJson(stop(s, running(s, s.me(r), r.p("id"))), null));
        b.on("GET", "/catalog/v1.0/shows/getLiveGame", r -> liveGame(s, s.me(r)));
        b.on("GET", "/catalog/v1.0/shows/getRtmp", r -> rtmp(s, s.me(r), r));
        b.on("POST", "/catalog/v1.0/shows/resetRtmp", r -> {
            Store.User me = s.me(r);
            s.rtmpKeys.put(me.id, s.token());
            return rtmp(s, me, r);
        });
    }

    static Store.Show show(Store s, String id) {
        Store.Show show = s.shows.get(id);
        if (show == null) throw notFound("Live show " + id);
        return show;
    }

    static Store.Show own(Store s, Store.User me, String id) {
        Store.Show show = show(s, id);
        if (!show.profileId.equals(me.id)) throw error(403, "gfx4030001", "Only the streamer can change this show");
        return show;
    }

    static Store.Show running(Store s, Store.User me, String id) {
        Store.Show show = own(s, me, id);
        if ("finished".equals(show.status)) throw error(409, "gfx4090001", "The show has ended");
        return show;
    }

    static List<Store.Show> newestFirst(Store s) {
        List<Store.Show> list = new ArrayList<Store.Show>(s.shows.values());
        list.sort((a, b) -> Long.compare(b.startedAt, a.startedAt));
        return list;
    }

    static JsonArray list(Store s, String categoryId, String status, Store.User viewer) {
        JsonArray list = new JsonArray();
        for (Store.Show show : newestFirst(s)) {
            if ((categoryId == null || categoryId.equals(show.categoryId)) && (status == null || status.equals(show.status))) {
                list.add(s.showJson(show, viewer));
            }
        }
        return list;
    }

    /** CategoryLiveShowEntity: each category with its shows that are live now. */
    static JsonArray categories(Store s) {
        JsonArray list = new JsonArray();
        for (JsonObject category : s.categories.values()) {
            JsonObject o = category.deepCopy();
            o.add("showItems", list(s, Backend.str(category, "id"), "live", null));
            list.add(o);
        }
        return list;
    }

    /** Starts a show of the caller, ending any show of theirs still running. */
    static JsonObject create(Store s, Backend.Req r, Store.User me) {
        Map<String, Backend.Part> form = r.form();
        if (!form.containsKey("name")) throw Backend.bad("name is required");
        Store.Show show = new Store.Show();
        edit(s, show, form);
        for (Store.Show running : s.shows.values()) {
            if (running.profileId.equals(me.id) && !"finished".equals(running.status)) stop(s, running);
        }
        show.id = s.next("sh");
        show.profileId = me.id;
        show.status = "live";
        show.startedAt = Store.now();
        show.type = form.containsKey("type") ? form.get("type").text() : null;
        show.isBroadcasting = !"GAME".equals(show.type) || form.containsKey("isBroadcasting") && Boolean.parseBoolean(form.get("isBroadcasting").text());
        s.shows.put(show.id, show);
        return liveShow(s, show, me, r);
    }

    static void edit(Store s, Store.Show show, Map<String, Backend.Part> form) {
        if (form.containsKey("categoryId")) {
            String categoryId = form.get("categoryId").text();
            if (!s.categories.containsKey(categoryId)) throw error(400, "gfx4000003", "Unknown live show category " + categoryId);
            show.categoryId = categoryId;
        }
        if (form.containsKey("name")) show.name = form.get("name").text();
        if (form.containsKey("description")) show.description = form.get("description").text();
        if (form.containsKey("quality")) show.quality = form.get("quality").text();
        Backend.Part thumbnail = form.get("thumbnail");
        if (thumbnail != null && thumbnail.data.length > 0) show.thumbnail = s.upload(thumbnail, "show");
    }

    /** LiveShowEntity: the show with the streamer's RTMP ingest. */
    static JsonObject liveShow(Store s, Store.Show show, Store.User me, Backend.Req r) {
        JsonObject o = new JsonObject();
        o.add("show", s.showJson(show, me));
        o.add("rtmp", rtmp(s, me, r));
        return o;
    }

    static Store.Show stop(Store s, Store.Show show) {
        show.status = "finished";
        show.finishedAt = Store.now();
        show.isBroadcasting = false;
        s.feed.push(show.id, CommentFeed.message(s, s.users.get(show.profileId), "stop", show.name + " has ended"), null);
        return show;
    }

    static JsonObject liveGame(Store s, Store.User me) {
        for (Store.Show show : newestFirst(s)) {
            if (show.profileId.equals(me.id) && "GAME".equals(show.type) && !"finished".equals(show.status)) return s.showJson(show, me);
        }
        throw notFound("Live game");
    }

    /** RTMPShowEntity: ingest address and key on this machine, made on first use. */
    static JsonObject rtmp(Store s, Store.User me, Backend.Req r) {
        String key = s.rtmpKeys.get(me.id);
        if (key == null) s.rtmpKeys.put(me.id, key = s.token());
        boolean broadcasting = false;
        for (Store.Show show : s.shows.values()) {
            broadcasting |= show.profileId.equals(me.id) && show.isBroadcasting && !"finished".equals(show.status);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", "rtmp-" + me.id);
        o.addProperty("profileId", me.id);
        o.addProperty("url", "rtmp://" + r.hostName() + ":" + s.rtmpPort + "/live/");
        o.addProperty("key", key);
        o.addProperty("playbackUrl", "/files/live/" + key + ".m3u8");
        o.addProperty("isBroadcasting", broadcasting);
        return o;
    }

    /** Logged-in viewers on the show's comment feed, with the gencash each gave in this show. */
    static JsonArray viewers(Store s, Store.Show show) {
        JsonArray list = new JsonArray();
        for (Store.User u : s.feed.viewers(show.id)) {
            int given = 0;
            for (Store.Tx t : s.txs) {
                if (show.id.equals(t.showId) && u.id.equals(t.userId)) given += t.gencash;
            }
            JsonObject p = s.profile(u, null);
            p.addProperty("gencash", given);
            p.addProperty("status", "online");
            list.add(p);
        }
        return list;
    }

    /** Everyone who has streamed, most followed first. */
    static JsonArray topStreamers(Store s, Store.User viewer) {
        List<Store.User> streamers = new ArrayList<Store.User>();
        for (Store.Show show : s.shows.values()) {
            Store.User u = s.users.get(show.profileId);
            if (!streamers.contains(u)) streamers.add(u);
        }
        streamers.sort((a, b) -> Integer.compare(s.count(b.id, true), s.count(a.id, true)));
        JsonArray list = new JsonArray();
        for (Store.User u : streamers) list.add(s.publicProfile(u, viewer));
        return list;
    }
}
