/*
 * Part of the backend stand-in (see Backend.java): its in-memory state, seeded from seed.json,
 * and the JSON forms of that state that the app's entities read.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.GSON;
import static stubs.backend.Backend.error;
import static stubs.backend.Backend.str;

final class Store {

    static final long DAY = 24L * 60 * 60 * 1000;

    static final class User {
        String id, email, password, name, mobile, bio, avatar, telco;
        int diamonds, gencash;
        long createdAt;
        List<Sub> subscriptions = new ArrayList<Sub>();
    }

    static final class Sub {
        String packageId;
        int days;
        long endAt, updatedAt;
    }

    static final class Session {
        String userId, access, refresh;
        long accessUntil, refreshUntil;
    }

    static final class Otp {
        String code;
        long sentAt;
    }

    static final class Relation {
        String id, follower, following;
    }

    static final class Show {
        String id, name, description, profileId, categoryId, status, type, quality, thumbnail;
        long startedAt, finishedAt, lastBeat;
        int minutesAgo, minutes;
        boolean isBroadcasting;
    }

    static final class Tx {
        int id;
        String userId, purpose, status, payableType, packId, packageId, receiverId, showId, comment;
        String bank, receiverName, receiverAccount, amount, currency;
        int gencash, diamonds, minutesAgo;
        long createdAt, updatedAt;
    }

    static final class History {
        String mediaType, mediaSubType, mediaId, seriesId;
        long position, length, updatedAt;
    }

    static final class Voucher {
        String code, packageId, usedBy;
    }

    final SecureRandom random = new SecureRandom();
    final long tokenMs = Long.getLong("backend.tokenSeconds", 3600) * 1000;
    final long refreshMs = Long.getLong("backend.refreshSeconds", 30L * 24 * 3600) * 1000;
    final long otpRetryMs = Long.getLong("backend.otpRetrySeconds", 30) * 1000;
    int httpPort;
    int rtmpPort;
    CommentFeed feed;
    private int seq = 1000;

    JsonObject settings;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, Otp> otps = new HashMap<String, Otp>();
    final List<Relation> relations = new ArrayList<Relation>();
    final Map<String, JsonObject> media = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> categories = new LinkedHashMap<String, JsonObject>();
    final Map<String, Show> shows = new LinkedHashMap<String, Show>();
    final Map<String, String> rtmpKeys = new HashMap<String, String>();
    final Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> packages = new LinkedHashMap<String, JsonObject>();
    final Map<String, Voucher> vouchers = new HashMap<String, Voucher>();
    final Map<String, JsonObject> packs = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> giftCategories = new LinkedHashMap<String, JsonObject>();
    final List<JsonObject> gifts = new ArrayList<JsonObject>();
    final List<JsonObject> bullets = new ArrayList<JsonObject>();
    final List<Tx> txs = new ArrayList<Tx>();
    final Map<String, Map<String, History>> histories = new HashMap<String, Map<String, History>>();
    final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, String> shortLinks = new HashMap<String, String>();

    static long now() {
        return System.currentTimeMillis();
    }

    String next(String prefix) {
        return prefix + (++seq);
    }

    static Store load() throws IOException {
        Store s = new Store();
        JsonObject seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, JsonObject.class);
        }
        long now = now();
        s.settings = seed.getAsJsonObject("settings");
        for (User u : GSON.fromJson(seed.get("users"), User[].class)) {
            u.createdAt = now - 90 * DAY;
            for (Sub sub : u.subscriptions) {
                sub.endAt = now + sub.days * DAY;
                sub.updatedAt = now;
            }
            s.users.put(u.id, u);
        }
        for (Relation rel : GSON.fromJson(seed.get("relations"), Relation[].class)) {
            rel.id = s.next("r");
            s.relations.add(rel);
        }
        index(seed, "media", s.media);
        index(seed, "showCategories", s.categories);
        index(seed, "packageGroups", s.groups);
        index(seed, "packages", s.packages);
        index(seed, "packs", s.packs);
        index(seed, "giftCategories", s.giftCategories);
        for (Show show : GSON.fromJson(seed.get("shows"), Show[].class)) {
            show.startedAt = now - show.minutesAgo * 60000L;
            if ("finished".equals(show.status)) show.finishedAt = show.startedAt + show.minutes * 60000L;
            s.shows.put(show.id, show);
        }
        for (Voucher v : GSON.fromJson(seed.get("vouchers"), Voucher[].class)) s.vouchers.put(v.code.toUpperCase(), v);
        for (JsonElement e : seed.getAsJsonArray("gifts")) s.gifts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("bulletComments")) s.bullets.add(e.getAsJsonObject());
        for (Tx t : GSON.fromJson(seed.get("transactions"), Tx[].class)) {
            t.id = ++s.seq;
            t.createdAt = t.updatedAt = now - t.minutesAgo * 60000L;
            s.txs.add(t);
        }
        return s;
    }

    private static void index(JsonObject seed, String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    // ---- users and sessions

    static String bearer(String header) {
        if (header == null || header.trim().isEmpty()) return null;
        return header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
    }

    /** The caller, or null for a guest; a token that is sent must be valid. */
    User user(Backend.Req r) {
        String token = bearer(r.header("Authorization"));
        if (token == null) return null;
        Session session = sessions.get(token);
        if (session == null) throw error(401, "gfu4010101", "Unknown access token");
        if (session.accessUntil < now()) throw error(401, "gfu4010104", "Access token expired");
        return users.get(session.userId);
    }

    User me(Backend.Req r) {
        User u = user(r);
        if (u == null) throw error(401, "gfu4010101", "Login required");
        return u;
    }

    /** The user of a valid access token, or null. */
    User byToken(String token) {
        Session session = token == null ? null : sessions.get(bearer(token));
        return session == null || session.accessUntil < now() ? null : users.get(session.userId);
    }

    User byLogin(String login) {
        for (User u : users.values()) {
            if (login != null && (login.equalsIgnoreCase(u.email) || login.equals(u.mobile))) return u;
        }
        return null;
    }

    User newUser(String email, String password, String name, String mobile) {
        User u = new User();
        u.id = next("");
        u.email = email;
        u.password = password;
        u.name = name;
        u.mobile = mobile;
        u.createdAt = now();
        users.put(u.id, u);
        return u;
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Opens a session: the login answer with both tokens, account, profile and telco. */
    JsonObject login(User u) {
        Session session = new Session();
        session.userId = u.id;
        session.access = token();
        session.refresh = token();
        session.accessUntil = now() + tokenMs;
        session.refreshUntil = now() + refreshMs;
        sessions.put(session.access, session);
        JsonObject answer = userJson(u);
        answer.addProperty("accessToken", session.access);
        answer.addProperty("refreshToken", session.refresh);
        return answer;
    }

    Relation relation(String follower, String following) {
        for (Relation rel : relations) {
            if (rel.follower.equals(follower) && rel.following.equals(following)) return rel;
        }
        return null;
    }

    int count(String id, boolean followers) {
        int n = 0;
        for (Relation rel : relations) {
            if (id.equals(followers ? rel.following : rel.follower)) n++;
        }
        return n;
    }

    /** ProfileEntity; with a viewer, mutual and profileRelationId tell whether the viewer follows. */
    JsonObject profile(User u, User viewer) {
        JsonObject p = new JsonObject();
        p.addProperty("id", u.id);
        p.addProperty("accountId", u.id);
        p.addProperty("email", u.email);
        p.addProperty("name", u.name);
        p.addProperty("bio", u.bio);
        p.addProperty("avatar", u.avatar != null ? u.avatar : "/files/avatars/" + u.id + ".png");
        p.addProperty("gencash", u.gencash);
        if (viewer != null) {
            Relation rel = relation(viewer.id, u.id);
            if (rel != null) p.addProperty("profileRelationId", rel.id);
            p.addProperty("mutual", rel != null);
        }
        return p;
    }

    /** PublicProfileEntity: profile, follower counts and the latest show. */
    JsonObject publicProfile(User u, User viewer) {
        JsonObject relation = new JsonObject();
        relation.addProperty("totalFollowers", count(u.id, true));
        relation.addProperty("totalFollowings", count(u.id, false));
        relation.addProperty("isFollower", viewer != null && relation(u.id, viewer.id) != null);
        relation.addProperty("isFollowing", viewer != null && relation(viewer.id, u.id) != null);
        JsonObject p = new JsonObject();
        p.add("profile", profile(u, viewer));
        p.add("relation", relation);
        Show latest = null;
        for (Show show : shows.values()) {
            if (show.profileId.equals(u.id) && (latest == null || show.startedAt > latest.startedAt)) latest = show;
        }
        if (latest != null) p.add("latestShow", showJson(latest, viewer));
        return p;
    }

    /** UserEntity: account, profile and telco. */
    JsonObject userJson(User u) {
        JsonObject account = new JsonObject();
        account.addProperty("id", u.id);
        account.addProperty("userId", u.id);
        account.addProperty("username", u.email != null ? u.email : u.mobile);
        account.addProperty("name", u.name);
        account.addProperty("email", u.email);
        account.addProperty("mobile", u.mobile);
        account.addProperty("createdAt", u.createdAt);
        account.addProperty("diamonds", u.diamonds);
        account.addProperty("gencash", u.gencash);
        account.addProperty("followers", count(u.id, true));
        account.addProperty("following", count(u.id, false));
        JsonArray subs = new JsonArray();
        Sub latest = null;
        for (Sub sub : u.subscriptions) {
            if (sub.endAt < now()) continue;
            JsonObject pkg = packages.get(sub.packageId);
            JsonObject group = groupOf(sub.packageId);
            JsonObject groupJson = new JsonObject();
            groupJson.addProperty("id", str(group, "id"));
            groupJson.addProperty("name", str(group, "name"));
            groupJson.add("default", group.get("default"));
            JsonObject e = new JsonObject();
            e.addProperty("packageId", Integer.parseInt(sub.packageId));
            e.addProperty("packageName", str(pkg, "name"));
            e.addProperty("packagePrice", str(pkg, "price"));
            e.add("packageGroup", groupJson);
            e.addProperty("endAt", sub.endAt);
            e.addProperty("updatedAt", sub.updatedAt);
            subs.add(e);
            if (latest == null || sub.endAt > latest.endAt) latest = sub;
        }
        account.add("subscriptions", subs);
        if (latest != null) account.addProperty("subscription", str(packages.get(latest.packageId), "name"));
        JsonObject user = new JsonObject();
        user.add("account", account);
        user.add("profile", profile(u, null));
        if (u.telco != null) {
            JsonObject telco = new JsonObject();
            telco.addProperty("operator", u.telco);
            telco.addProperty("msisdn", u.mobile);
            user.add("telco", telco);
        }
        return user;
    }

    // ---- catalog and entitlement

    /** A catalog item by id: seeded media, or a finished live show as its replay. */
    JsonObject media(String id) {
        JsonObject m = media.get(id);
        if (m != null) return m;
        Show show = shows.get(id);
        if (show == null || !"finished".equals(show.status)) return null;
        JsonObject replay = new JsonObject();
        replay.addProperty("id", show.id);
        replay.addProperty("type", "show");
        replay.addProperty("titleLocalized", show.name);
        replay.addProperty("descriptionShortLocalized", show.description);
        replay.addProperty("duration", (show.finishedAt - show.startedAt) / 60000);
        replay.addProperty("contentRights", "free");
        replay.add("show", showJson(show, null));
        return replay;
    }

    /** A copy of m with poster attachments and, to the given depth, its items expanded. */
    JsonObject expand(JsonObject m, int depth) {
        JsonObject o = m.deepCopy();
        o.remove("items");
        String id = str(m, "id");
        JsonObject attachments = new JsonObject();
        for (String kind : new String[]{"thumbnail_portrait", "thumbnail_landscape", "banner_portrait", "poster_landscape"}) {
            JsonObject file = new JsonObject();
            file.addProperty("fileUrl", "/files/posters/" + id + "-" + kind + ".png");
            attachments.add(kind, file);
        }
        if ("show".equals(str(m, "type"))) {
            JsonObject replay = new JsonObject();
            replay.addProperty("fileUrl", "/files/video/" + id + ".mpd");
            attachments.add("vod_raw", replay);
        }
        o.add("attachments", attachments);
        if (depth > 0 && m.has("items")) o.add("items", children(m, depth - 1));
        return o;
    }

    JsonArray children(JsonObject m, int depth) {
        JsonArray items = new JsonArray();
        if (m.has("items")) {
            for (JsonElement e : m.getAsJsonArray("items")) {
                JsonObject child = media(e.getAsString());
                if (child != null) items.add(expand(child, depth));
            }
        }
        return items;
    }

    JsonObject groupOf(String packageId) {
        for (JsonObject g : groups.values()) {
            for (JsonElement e : g.getAsJsonArray("packages")) {
                if (e.getAsString().equals(packageId)) return g;
            }
        }
        throw error(500, "gfx5000002", "Package " + packageId + " is in no group");
    }

    /** Whether a package group's subscription opens this item. */
    static boolean grants(JsonObject group, JsonObject m) {
        if (group.has("includePremium") && group.get("includePremium").getAsBoolean()) return true;
        JsonArray ids = group.getAsJsonArray("mediaIds");
        if (ids == null) return false;
        for (JsonElement e : ids) {
            if (e.getAsString().equals(str(m, "id")) || e.getAsString().equals(str(m, "seriesId"))) return true;
        }
        return false;
    }

    static boolean free(JsonObject m) {
        String rights = str(m, "contentRights");
        return rights == null || rights.startsWith("free");
    }

    boolean entitled(User u, JsonObject m) {
        if (free(m)) return true;
        if (u == null) return false;
        for (Sub sub : u.subscriptions) {
            if (sub.endAt > now() && grants(groupOf(sub.packageId), m)) return true;
        }
        return false;
    }

    /** VideoNotSubscribed, with the package groups (NotSubscribedErrorEntity) that open the item. */
    Backend.ApiError notSubscribed(JsonObject m) {
        JsonArray offers = new JsonArray();
        for (JsonObject g : groups.values()) {
            if (!grants(g, m)) continue;
            JsonObject offer = g.deepCopy();
            offer.remove("mediaIds");
            JsonArray list = new JsonArray();
            for (JsonElement id : g.getAsJsonArray("packages")) list.add(packages.get(id.getAsString()));
            offer.add("packages", list);
            offers.add(offer);
        }
        return new Backend.ApiError(403, "gfc4030205", "Subscribe to watch " + str(m, "titleLocalized"), offers);
    }

    // ---- live shows

    JsonObject showJson(Show s, User viewer) {
        User owner = users.get(s.profileId);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("description", s.description);
        o.addProperty("viewers", feed == null ? 0 : feed.viewers(s.id).size());
        o.addProperty("streamUrl", "/files/live/" + s.id + ".m3u8");
        o.addProperty("thumbnail", s.thumbnail != null ? s.thumbnail : "/files/posters/" + s.id + "-show.png");
        if (s.categoryId != null) o.add("showCategory", categories.get(s.categoryId));
        o.addProperty("status", s.status);
        o.add("profile", profile(owner, viewer));
        o.addProperty("startedAt", s.startedAt);
        o.addProperty("isFollowing", viewer != null && relation(viewer.id, owner.id) != null);
        o.addProperty("isBroadcasting", s.isBroadcasting);
        o.addProperty("type", s.type);
        if (s.finishedAt > 0) o.addProperty("finishedAt", s.finishedAt);
        return o;
    }

    // ---- money

    Tx tx(User u, String purpose, String status) {
        Tx t = new Tx();
        t.id = ++seq;
        t.userId = u.id;
        t.purpose = purpose;
        t.status = status;
        t.createdAt = t.updatedAt = now();
        txs.add(0, t);
        return t;
    }

    /** PaymentInfoEntity: a transaction with its pack or subscription package. */
    JsonObject txJson(Tx t) {
        JsonObject o = GSON.toJsonTree(t).getAsJsonObject();
        o.remove("minutesAgo");
        o.remove("userId");
        JsonObject pack = t.packId == null ? null : packs.get(t.packId);
        if (pack != null) {
            JsonObject p = new JsonObject();
            for (String key : new String[]{"id", "type", "amount", "price", "currency"}) p.add(key, pack.get(key));
            if ("withdraw".equals(t.purpose)) {
                // A cash-out's own figures: its id, the gencash cashed out and the amount paid for it.
                p.addProperty("id", t.id);
                p.addProperty("amount", t.gencash);
                p.addProperty("price", t.amount);
                p.addProperty("currency", t.currency);
            }
            o.add("pack", p);
        }
        if (t.packageId != null) {
            JsonObject pkg = packages.get(t.packageId);
            JsonObject product = new JsonObject();
            for (String key : new String[]{"id", "name", "duration", "durationType", "price", "currency"}) product.add(key, pkg.get(key));
            JsonObject sub = new JsonObject();
            sub.addProperty("id", String.valueOf(t.id));
            sub.addProperty("startAt", t.createdAt);
            sub.addProperty("endAt", t.createdAt + days(pkg) * DAY);
            sub.addProperty("status", t.status);
            sub.add("package", product);
            o.add("subscription", sub);
        }
        return o;
    }

    static int days(JsonObject pkg) {
        String unit = str(pkg, "durationType");
        int per = "month".equals(unit) ? 30 : "week".equals(unit) ? 7 : 1;
        return Integer.parseInt(str(pkg, "duration")) * per;
    }

    /** Grants a package: extends a running subscription to it or starts one now. */
    void subscribe(User u, String packageId) {
        Sub sub = null;
        for (Sub s : u.subscriptions) {
            if (s.packageId.equals(packageId) && s.endAt > now()) sub = s;
        }
        if (sub == null) {
            sub = new Sub();
            sub.packageId = packageId;
            sub.endAt = now();
            u.subscriptions.add(sub);
        }
        sub.endAt += days(packages.get(packageId)) * DAY;
        sub.updatedAt = now();
    }

    /** Keeps an uploaded file and answers its server path. */
    String upload(Backend.Part part, String prefix) {
        String name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/uploads/" + next(prefix + "-") + "-" + name;
        uploads.put(path, part.data);
        return path;
    }
}
