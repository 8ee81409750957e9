/*
 * Part of the backend stand-in (see Backend.java): the UserApi and RefreshTokenApi endpoints,
 * the telco login proxy and the link shortener.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static stubs.backend.Backend.GSON;
import static stubs.backend.Backend.bad;
import static stubs.backend.Backend.error;
import static stubs.backend.Backend.notFound;
import static stubs.backend.Backend.required;
import static stubs.backend.Backend.str;

final class Users {

    static final long OTP_VALID_MS = 5 * 60 * 1000;

    static void register(Backend b) {
        final Store s = b.store;
        b.on("POST", "/user/v1.1/sessions", r -> s.login(login(s, r.json())));
        b.on("POST", "/user/v1.0/sessions/otp", r -> sendOtp(s, required(r.json(), "mobile")));
        b.on("POST", "/user/v1.0/sessions/hutch", r -> s.login(telco(s, r.header("msisdn"))));
        b.on("POST", "/user/v1.1/sessions/refresh", r -> refresh(s, Store.bearer(r.header("Authorization")), r.json()));
        b.on("DELETE", "/user/v1.0/sessions", r -> {
            s.me(r);
            s.sessions.remove(Store.bearer(r.header("Authorization")));
            return new JsonObject();
        });
        b.on("POST", "/user/v1.0/accounts", r -> signUp(s, r.json()));
        b.on("GET", "/user/v1.1/accounts", r -> s.userJson(s.me(r)));
        b.on("PUT", "/user/v1.1/profile/{id}", r -> updateProfile(s, r));
        b.on("POST", "/user/v1.0/passwords", r -> changePassword(s.me(r), r.json()));
        b.on("POST", "/user/v1.0/passwords/forget", r -> forgotPassword(s, required(r.json(), "email")));
        b.on("GET", "/user/v1.0/relations", r -> {
            Store.User me = s.me(r);
            return Backend.page(r, relations(s, me, "followers".equals(r.q("type")), me));
        });
        b.on("POST", "/user/v1.0/relations", r -> follow(s, s.me(r), required(r.json(), "profileId")));
        b.on("DELETE", "/user/v1.0/relation/{id}", r -> unfollow(s, s.me(r), r.p("id")));
        b.on("GET", "/user/v1.1/profile/{id}/public", r -> s.publicProfile(user(s, r.p("id")), viewer(s, r)));
        b.on("GET", "/user/v1.1/profile/{id}/relations", r ->
                Backend.page(r, relations(s, user(s, r.p("id")), !"following".equals(r.q("type")), s.user(r))));
        b.on("POST", "/v1/shortLinks", r -> shortLink(s, r.json(), r.base));
    }

    static Store.User user(Store s, String id) {
        Store.User u = s.users.get(id);
        if (u == null) throw notFound("Profile " + id);
        return u;
    }

    /** The viewer named by the viewerId query, else the caller. */
    static Store.User viewer(Store s, Backend.Req r) {
        Store.User viewer = r.q("viewerId") == null ? null : s.users.get(r.q("viewerId"));
        return viewer != null ? viewer : s.user(r);
    }

    /** One endpoint, three bodies: a social token, a mobile number with its code, or a password. */
    static Store.User login(Store s, JsonObject body) {
        if (str(body, "token") != null) return social(s, str(body, "token"));
        String username = required(body, "username");
        if (str(body, "otp") != null) return checkOtp(s, username, str(body, "otp"));
        Store.User u = s.byLogin(username);
        if (u == null || u.password == null || !u.password.equals(str(body, "password"))) {
            throw error(400, "gfu4000101", "Wrong username or password");
        }
        return u;
    }

    /** A social ID token (JWT): its email claim names the account, which is opened on first use. */
    static Store.User social(Store s, String token) {
        JsonObject claims = null;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException e) {
                claims = null;
            }
        }
        String email = str(claims, "email");
        if (email == null) throw error(400, "gfu4000102", "The social login token could not be read");
        Store.User u = s.byLogin(email);
        return u != null ? u : s.newUser(email, null, str(claims, "name") != null ? str(claims, "name") : email, null);
    }

    static JsonObject sendOtp(Store s, String mobile) {
        Store.Otp last = s.otps.get(mobile);
        if (last != null && Store.now() - last.sentAt < s.otpRetryMs) {
            throw error(403, "gfu4030502", "Wait a moment before asking for another code");
        }
        Store.Otp otp = new Store.Otp();
        otp.code = String.format("%06d", s.random.nextInt(1000000));
        otp.sentAt = Store.now();
        s.otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp.code);
        JsonObject answer = new JsonObject();
        answer.addProperty("mobile", mobile);
        answer.addProperty("expiredAt", otp.sentAt + OTP_VALID_MS);
        return answer;
    }

    /** A right code logs the number in, opening an account for a number not seen before. */
    static Store.User checkOtp(Store s, String mobile, String code) {
        Store.Otp otp = s.otps.get(mobile);
        if (otp == null || !otp.code.equals(code) || Store.now() - otp.sentAt > OTP_VALID_MS) {
            throw error(400, "gfu4000103", "Wrong or expired code");
        }
        s.otps.remove(mobile);
        Store.User u = s.byLogin(mobile);
        return u != null ? u : s.newUser(null, null, mobile, mobile);
    }

    /** The telco proxy knows the subscriber from the msisdn header its network adds. */
    static Store.User telco(Store s, String msisdn) {
        if (msisdn == null) throw error(403, "gfu4030101", "Not connected through the telco network");
        Store.User u = s.byLogin(msisdn);
        if (u == null) u = s.newUser(null, null, msisdn, msisdn);
        u.telco = "hutch";
        return u;
    }

    static JsonObject refresh(Store s, String refreshToken, JsonObject body) {
        Store.Session old = s.sessions.get(str(body, "accessToken"));
        if (old == null || !old.refresh.equals(refreshToken) || old.refreshUntil < Store.now()) {
            throw error(401, "gfu4010105", "Refresh token is not valid");
        }
        s.sessions.remove(old.access);
        return s.login(s.users.get(old.userId));
    }

    static JsonObject signUp(Store s, JsonObject body) {
        String email = required(body, "email");
        String password = required(body, "password");
        String name = required(body, "name");
        if (!email.contains("@")) throw bad("email is not an email address");
        if (s.byLogin(email) != null) throw error(409, "gfu4090101", "Email is already registered");
        return s.userJson(s.newUser(email, password, name, null));
    }

    static JsonObject updateProfile(Store s, Backend.Req r) {
        Store.User u = s.me(r);
        if (!u.id.equals(r.p("id"))) throw error(403, "gfx4030001", "Only your own profile can be changed");
        Map<String, Backend.Part> form = r.form();
        if (form.containsKey("name")) u.name = form.get("name").text();
        if (form.containsKey("bio")) u.bio = form.get("bio").text();
        Backend.Part avatar = form.get("avatar");
        if (avatar != null && avatar.data.length > 0) u.avatar = s.upload(avatar, "avatar");
        return s.profile(u, null);
    }

    static JsonObject changePassword(Store.User u, JsonObject body) {
        String password = required(body, "password");
        if (u.password != null && !u.password.equals(str(body, "currentPassword"))) {
            throw error(400, "gfu4000104", "Current password is wrong");
        }
        if (!password.equals(str(body, "confirmPassword"))) throw error(400, "gfu4000105", "Passwords do not match");
        u.password = password;
        return new JsonObject();
    }

    static JsonObject forgotPassword(Store s, String email) {
        Store.User u = s.byLogin(email);
        if (u == null || u.email == null) throw notFound("Account " + email);
        String code = s.token();
        System.out.println("Password reset code for " + u.email + ": " + code);
        JsonObject answer = new JsonObject();
        answer.addProperty("email", u.email);
        return answer;
    }

    /** Followers of u (or whom u follows) as profiles seen by viewer. */
    static JsonArray relations(Store s, Store.User u, boolean followers, Store.User viewer) {
        JsonArray list = new JsonArray();
        for (Store.Relation rel : s.relations) {
            if (u.id.equals(followers ? rel.following : rel.follower)) {
                list.add(s.profile(s.users.get(followers ? rel.follower : rel.following), viewer));
            }
        }
        return list;
    }

    /** Answers the followed profile whose id is the new relation's id, as the app reads it. */
    static JsonObject follow(Store s, Store.User me, String profileId) {
        Store.User target = user(s, profileId);
        if (target == me) throw bad("You cannot follow yourself");
        if (s.relation(me.id, target.id) != null) throw error(409, "gfu4090102", "Already following " + target.name);
        Store.Relation rel = new Store.Relation();
        rel.id = s.next("r");
        rel.follower = me.id;
        rel.following = target.id;
        s.relations.add(rel);
        JsonObject p = s.profile(target, me);
        p.addProperty("id", rel.id);
        return p;
    }

    static JsonObject unfollow(Store s, Store.User me, String relationId) {
        for (Store.Relation rel : s.relations) {
            if (rel.id.equals(relationId) && rel.follower.equals(me.id)) {
                s.relations.remove(rel);
                return new JsonObject();
            }
        }
        throw notFound("Relation " + relationId);
    }

    /** ShareEntity for dynamicLinkInfo.link: one short code per distinct link. */
    static Backend.Raw shortLink(Store s, JsonObject body, String base) {
        JsonObject info = body.getAsJsonObject("dynamicLinkInfo");
        String link = required(info, "link");
        String code = s.shortLinks.get(link);
        if (code == null) {
            code = Integer.toString(s.shortLinks.size() + 1, 36) + Integer.toString(link.hashCode() & 0xfff, 36);
            s.shortLinks.put(link, code);
        }
        String prefix = str(info, "domainUriPrefix");
        String shortLink = (prefix != null && !prefix.isEmpty() ? prefix : base) + "/" + code;
        JsonObject answer = new JsonObject();
        answer.addProperty("shortLink", shortLink);
        answer.addProperty("previewLink", shortLink + "?d=1");
        return new Backend.Raw(answer);
    }
}
