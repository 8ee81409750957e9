/*
 * Part of the backend stand-in (see Backend.java): the LoyaltyApi endpoints (packs, gifts, bullet
 * comments, wallet transactions), the SubscriptionApi endpoints (packages, receipts, vouchers)
 * and the app settings of AppSettingsApi and UserApi.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.bad;
import static stubs.backend.Backend.error;
import static stubs.backend.Backend.notFound;
import static stubs.backend.Backend.required;
import static stubs.backend.Backend.str;

final class Wallet {

    /** Query values as Retrofit sends the app's enums (by constant name), to their serialized names. */
    static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        NAMES.put("DIAMOND", "diamond");
        NAMES.put("GIFT", "goods");
        NAMES.put("GENCASH", "gencash");
        NAMES.put("PURCHASE_DIAMOND_HISTORY", "deposit");
        NAMES.put("CASHOUT_GENCASH_HISTORY", "withdraw");
    }

    static void register(Backend b) {
        final Store s = b.store;
        b.on("GET", "/loyalty/v1.0/packs", r -> packs(s, r.q("type") == null ? "diamond" : name(r.q("type"))));
        b.on("GET", "/loyalty/v1.0/gifts", r -> gifts(s, s.gifts));
        b.on("GET", "/loyalty/v1.0/bulletComments", r -> gifts(s, s.bullets));
        b.on("POST", "/loyalty/v1.0/transactions", r -> loyalty(s, s.me(r), r.json()));
        b.on("GET", "/loyalty/v1.0/transactions", r -> Backend.page(r, transactions(s, s.me(r), purpose(r.q("purpose")))));
        b.on("GET", "/subscription/v1.1/packages", r -> values(s.packages));
        b.on("POST", "/subscription/v1.0/transactions", r -> {
            Store.User me = s.me(r);
            JsonObject body = r.json();
            return "voucher".equals(str(body, "type")) ? redeem(s, me, required(body, "code")) : receipt(s, body);
        });
        b.on("GET", "/screen/v1.0/settings", r -> {
            JsonObject values = new JsonObject();
            for (String key : r.qs("keys")) {
                if (s.settings.has(key)) values.add(key, s.settings.get(key));
            }
            return values;
        });
        b.on("GET", "/screen/v1.0/setting/{key}", r -> {
            String key = r.p("key");
            if (!s.settings.has(key)) throw notFound("Setting " + key);
            JsonObject setting = new JsonObject();
            setting.addProperty("key", key);
            setting.add("value", s.settings.get(key));
            return setting;
        });
    }

    static String name(String value) {
        return NAMES.containsKey(value) ? NAMES.get(value) : value;
    }

    static String purpose(String value) {
        String purpose = "DIAMOND".equals(value) ? "deposit" : "GIFT".equals(value) ? "transfer" : name(value);
        if (purpose == null) throw bad("purpose is required");
        return purpose;
    }

    static JsonArray values(Map<String, JsonObject> map) {
        JsonArray list = new JsonArray();
        for (JsonObject o : map.values()) list.add(o);
        return list;
    }

    static JsonArray packs(Store s, String type) {
        JsonArray list = new JsonArray();
        for (JsonObject pack : s.packs.values()) {
            if (type.equals(str(pack, "type"))) list.add(pack);
        }
        return list;
    }

    /** GiftEntity: a gift (or bullet comment) with its category, packs and icons. */
    static JsonArray gifts(Store s, List<JsonObject> seeded) {
        JsonArray list = new JsonArray();
        for (JsonObject g : seeded) {
            JsonObject o = new JsonObject();
            o.add("id", g.get("id"));
            o.addProperty("name", str(g, "name"));
            if (g.has("categoryId")) o.add("category", s.giftCategories.get(str(g, "categoryId")));
            JsonArray packs = new JsonArray();
            for (JsonElement id : g.getAsJsonArray("packs")) packs.add(s.packs.get(id.getAsString()));
            o.add("packs", packs);
            JsonArray icons = new JsonArray();
            icons.add(icon("static", "/files/gifts/" + str(g, "id") + ".png", 0));
            icons.add(icon("animated", "/files/gifts/" + str(g, "id") + "-animated.png", 2.5));
            o.add("icons", icons);
            list.add(o);
        }
        return list;
    }

    static JsonObject icon(String type, String url, double duration) {
        JsonObject icon = new JsonObject();
        icon.addProperty("type", type);
        icon.addProperty("width", 96);
        icon.addProperty("height", 96);
        icon.addProperty("duration", duration);
        icon.addProperty("url", url);
        return icon;
    }

    /** One endpoint, three purposes: a diamond purchase, a gift or bullet comment, a cash-out. */
    static Object loyalty(Store s, Store.User me, JsonObject body) {
        String purpose = required(body, "purpose");
        if ("deposit".equals(purpose)) return receipt(s, body);
        if ("transfer".equals(purpose)) return transfer(s, me, body);
        if ("withdraw".equals(purpose)) return cashOut(s, me, body);
        throw bad("Unknown purpose " + purpose);
    }

    /**
     * A store receipt has to be confirmed with the store that sold it, which cannot be reached
     * from here: a well-formed receipt for a known product is still refused.
     */
    static Object receipt(Store s, JsonObject body) {
        JsonObject receipt = body.getAsJsonObject("receipt");
        String product = required(receipt, "productId");
        required(receipt, "purchaseToken");
        boolean known = false;
        JsonArray offers = values(s.packs);
        offers.addAll(values(s.packages));
        for (JsonElement offer : offers) {
            JsonObject payments = offer.getAsJsonObject().getAsJsonObject("payments");
            known |= payments != null && product.equals(str(payments.getAsJsonObject("play"), "gatewayId"));
        }
        if (!known) throw notFound("Product " + product);
        throw error(400, "gfl4000002", "The store could not confirm this purchase");
    }

    /** A gift or bullet comment: diamonds from the sender, gencash to the receiver, shown in the feed. */
    static JsonObject transfer(Store s, Store.User me, JsonObject body) {
        String packId = required(body, "packId");
        JsonObject pack = s.packs.get(packId);
        if (pack == null || !"goods".equals(str(pack, "type"))) throw notFound("Gift pack " + packId);
        Store.User receiver = Users.user(s, required(body, "receiverId"));
        if (receiver == me) throw bad("You cannot send a gift to yourself");
        String showId = str(body, "showId");
        if (showId != null) Shows.show(s, showId);
        int cost = Integer.parseInt(str(pack, "price"));
        int gencash = pack.get("amount").getAsInt();
        if (me.diamonds < cost) throw error(402, "gfl4020001", "Not enough diamonds");
        me.diamonds -= cost;
        receiver.gencash += gencash;
        Store.Tx t = s.tx(me, "transfer", "success");
        t.packId = packId;
        t.receiverId = receiver.id;
        t.showId = showId;
        t.comment = str(body, "comment");
        t.diamonds = cost;
        t.gencash = gencash;
        if (showId != null) {
            JsonObject gift = giftOf(s.gifts, packId);
            String text = t.comment != null ? t.comment : str(gift != null ? gift : giftOf(s.bullets, packId), "name");
            JsonObject message = CommentFeed.message(s, me, gift == null ? "bullet" : "gift", text);
            message.addProperty("amount", 1);
            message.addProperty("gencash", gencash);
            if (gift != null) {
                JsonObject received = new JsonObject();
                received.addProperty("name", str(gift, "name"));
                received.addProperty("category", str(gift, "level"));
                received.addProperty("icon", "/files/gifts/" + str(gift, "id") + "-animated.png");
                received.addProperty("duration", 2.5);
                message.add("gift", received);
            }
            s.feed.push(showId, message, null);
        }
        return s.txJson(t);
    }

    static JsonObject giftOf(List<JsonObject> gifts, String packId) {
        for (JsonObject g : gifts) {
            for (JsonElement id : g.getAsJsonArray("packs")) {
                if (id.getAsString().equals(packId)) return g;
            }
        }
        return null;
    }

    /** ResultCashoutEntity: gencash paid out at the rate of the gencash pack. */
    static JsonObject cashOut(Store s, Store.User me, JsonObject body) {
        int gencash = body.has("gencash") ? body.get("gencash").getAsInt() : 0;
        if (gencash <= 0) throw bad("gencash must be more than 0");
        String payableType = str(body, "payableType") != null ? str(body, "payableType") : "bank-transfer";
        if (payableType.equals("bank-transfer")) {
            for (String key : new String[]{"bank", "receiverName", "receiverAccount"}) required(body, key);
        }
        if (me.gencash < gencash) throw error(402, "gfl4020002", "Not enough gencash");
        JsonObject pack = packs(s, "gencash").get(0).getAsJsonObject();
        me.gencash -= gencash;
        Store.Tx t = s.tx(me, "withdraw", "pending");
        t.packId = str(pack, "id");
        t.payableType = payableType;
        t.gencash = gencash;
        t.amount = gencash * Integer.parseInt(str(pack, "price")) + ".00";
        t.currency = str(pack, "currency");
        t.bank = str(body, "bank");
        t.receiverName = str(body, "receiverName");
        t.receiverAccount = str(body, "receiverAccount");
        JsonObject operation = new JsonObject();
        operation.addProperty("id", String.valueOf(t.id));
        operation.addProperty("payableType", t.payableType);
        operation.addProperty("amount", t.amount);
        operation.addProperty("currency", t.currency);
        operation.addProperty("gencash", gencash + ".00");
        operation.addProperty("status", t.status);
        operation.addProperty("bank", t.bank);
        operation.addProperty("receiverName", t.receiverName);
        operation.addProperty("receiverAccount", t.receiverAccount);
        operation.addProperty("updatedAt", t.updatedAt);
        JsonObject result = new JsonObject();
        result.addProperty("id", String.valueOf(t.id));
        result.addProperty("packId", Integer.parseInt(t.packId));
        result.addProperty("accountId", me.id);
        result.addProperty("purpose", t.purpose);
        result.addProperty("status", t.status);
        result.addProperty("createdAt", t.createdAt);
        result.addProperty("updatedAt", t.updatedAt);
        result.add("operation", operation);
        JsonObject answer = new JsonObject();
        answer.add("results", result);
        return answer;
    }

    /** The caller's wallet transactions of one purpose, newest first. */
    static JsonArray transactions(Store s, Store.User me, String purpose) {
        JsonArray list = new JsonArray();
        for (Store.Tx t : s.txs) {
            if (t.userId.equals(me.id) && purpose.equals(t.purpose) && t.packId != null) list.add(s.txJson(t));
        }
        return list;
    }

    /** A voucher from the data grants its package once. */
    static JsonArray redeem(Store s, Store.User me, String code) {
        Store.Voucher voucher = s.vouchers.get(code.trim().toUpperCase());
        if (voucher == null) throw error(404, "gfs4040001", "Unknown voucher code " + code);
        if (voucher.usedBy != null) throw error(409, "gfs4090001", "Voucher " + code + " was already redeemed");
        voucher.usedBy = me.id;
        s.subscribe(me, voucher.packageId);
        Store.Tx t = s.tx(me, "deposit", "success");
        t.payableType = "voucher";
        t.packageId = voucher.packageId;
        JsonArray list = new JsonArray();
        list.add(s.txJson(t));
        return list;
    }
}
