/*
 * Stand-in for the app's backend, which can't be had here: relations (follows, fans, friends,
 * friend requests, blocklist, remarks, phone contacts), private-message costs and coin packets,
 * and the coin wallet: balances, transfers, gifts, promotion, copyright, ad orders and records.
 * Coins move only between users; buying coins (order/charge) always answers unpaid.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.backend.BackendServer.ok;
import static standin.backend.Store.arr;
import static standin.backend.Store.num;
import static standin.backend.Store.obj;
import static standin.backend.Store.str;

final class SocialApi {
    private SocialApi() {
    }

    static void register(final BackendServer s) {
        final Store st = s.store;

        // ---------------------------------------------------------------- relations
        s.on("/api/relation/followTo", r -> {
            String me = r.me().get("id").getAsString();
            String other = st.user(r.need("follow_id")).get("id").getAsString();
            if ("1".equals(r.s("type"))) {
                if (me.equals(other) || st.blacklist.containsKey(other + ">" + me) || st.blacklist.containsKey(me + ">" + other)) {
                    throw new BackendServer.ApiError(403, "cannot follow");
                }
                if (!st.follows.containsKey(me + ">" + other)) {
                    st.follows.put(me + ">" + other, System.currentTimeMillis());
                }
            } else {
                st.follows.remove(me + ">" + other);
            }
            JsonObject d = new JsonObject();
            d.addProperty("relation", st.relation(me, other));
            return ok(d);
        });
        s.on("/api/relation/follows", r -> {
            String id = r.s("userId").isEmpty() ? r.me().get("id").getAsString() : r.s("userId");
            List<String> all = st.followed(id);
            List<String> page = after(all, r.s("lastId"));
            JsonObject d = new JsonObject();
            d.add("follows", st.contacts(page, r.meId()));
            d.addProperty("followsNextKey", page.isEmpty() ? "" : page.get(page.size() - 1));
            d.addProperty("followTotal", all.size());
            return ok(d);
        });
        s.on("/api/relation/follower", r -> {
            String id = r.s("userId").isEmpty() ? r.me().get("id").getAsString() : r.s("userId");
            List<String> all = st.fans(id);
            List<String> page = after(all, r.s("lastId"));
            JsonObject d = new JsonObject();
            JsonArray fans = st.contacts(page, r.meId());
            d.add("followers", fans);
            d.add("list", fans);
            d.add("newFollowers", new JsonArray());
            d.addProperty("followersNextKey", page.isEmpty() ? "" : page.get(page.size() - 1));
            d.addProperty("followerTotal", all.size());
            d.addProperty("newFollowerTotal", 0);
            d.addProperty("lastCallTime", String.valueOf(System.currentTimeMillis()));
            return ok(d);
        });
        s.on("/api/relation/hotFansList", r -> {
            String me = r.meId();
            List<String> ids = new ArrayList<>();
            final Map<String, Integer> fans = new HashMap<>();
            for (String id : st.users.keySet()) {
                if (!id.equals(me) && st.relation(me, id) == 0) {
                    ids.add(id);
                    fans.put(id, st.fans(id).size());
                }
            }
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Integer.compare(fans.get(b), fans.get(a));
                }
            });
            JsonArray l = st.contacts(Store.page(ids, r.i("page", 0)), me);
            JsonObject d = new JsonObject();
            d.add("list", l);
            d.add("followers", l);
            d.addProperty("followerTotal", ids.size());
            return ok(d);
        });
        s.on("/api/relation/friend", r -> {
            List<String> all = st.friends(r.me().get("id").getAsString());
            List<String> page = after(all, r.s("lastId"));
            JsonObject d = new JsonObject();
            d.add("friends", st.contacts(page, r.meId()));
            d.addProperty("friendsNextKey", page.isEmpty() ? "" : page.get(page.size() - 1));
            d.addProperty("friendTotal", all.size());
            return ok(d);
        });
        s.on("/api/relation/newFollower", r -> {
            String me = r.me().get("id").getAsString();
            long since = InitApi.parseLong(r.s("lastCallTime"));
            List<String> fresh = new ArrayList<>();
            for (String id : st.fans(me)) {
                if (st.follows.get(id + ">" + me) > since) {
                    fresh.add(id);
                }
            }
            JsonArray a = st.contacts(after(fresh, r.s("lastId")), me);
            for (JsonElement e : a) {
                e.getAsJsonObject().addProperty("isNew", 1);
            }
            JsonObject d = new JsonObject();
            d.add("newFollowers", a);
            d.addProperty("newFollowerTotal", fresh.size());
            return ok(d);
        });
        s.on("/api/relation/blacklist/add", r -> {
            String me = r.me().get("id").getAsString();
            String other = st.user(r.need("userId")).get("id").getAsString();
            st.blacklist.put(me + ">" + other, System.currentTimeMillis());
            st.follows.remove(me + ">" + other);
            st.follows.remove(other + ">" + me);
            return ok();
        });
        s.on("/api/relation/blacklist/del", r -> {
            st.blacklist.remove(r.me().get("id").getAsString() + ">" + r.need("userId"));
            return ok();
        });
        s.on("/api/relation/blacklist/list", r -> {
            String me = r.me().get("id").getAsString();
            List<String> ids = new ArrayList<>();
            for (String k : st.blacklist.keySet()) {
                if (k.startsWith(me + ">")) {
                    ids.add(k.substring(me.length() + 1));
                }
            }
            JsonObject d = new JsonObject();
            d.add("list", st.contacts(ids, me));
            return ok(d);
        });
        s.on("/api/relation/addRemarks", r -> {
            String me = r.me().get("id").getAsString();
            st.user(r.need("userId"));
            st.remarks.put(me + ">" + r.s("userId"), r.s("remarks"));
            return ok();
        });
        s.on("/api/relation/contacts", r -> {
            String me = r.me().get("id").getAsString();
            JsonArray a = new JsonArray();
            for (String m : AccountApi.list(r.s("mobiles"))) {
                String digits = m.replaceAll("[^0-9]", "");
                for (JsonObject u : st.users.values()) {
                    if (!digits.isEmpty() && digits.endsWith(str(u, "mobile")) && !str(u, "mobile").isEmpty()
                            && num(u, "search_by_mobile") == 1 && !me.equals(str(u, "id"))) {
                        JsonObject c = st.contact(str(u, "id"), me);
                        c.addProperty("mobile", m);
                        c.addProperty("isRegist", 1);
                        a.add(c);
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("list", a);
            return ok(d);
        });
        s.on("/api/relation/request", r -> {
            String me = r.me().get("id").getAsString();
            String to = st.user(r.need("to_id")).get("id").getAsString();
            if (me.equals(to) || st.blacklist.containsKey(to + ">" + me)) {
                throw new BackendServer.ApiError(403, "cannot ask");
            }
            for (JsonObject q : st.requests) {
                if (me.equals(str(q, "from")) && to.equals(str(q, "to")) && num(q, "status") == 0) {
                    q.addProperty("create_time", System.currentTimeMillis());
                    return ok();
                }
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", st.newId());
            q.addProperty("from", me);
            q.addProperty("to", to);
            q.addProperty("source", r.s("source"));
            q.addProperty("status", 0);
            q.addProperty("create_time", System.currentTimeMillis());
            st.requests.add(q);
            return ok();
        });
        s.on("/api/relation/requestTotal", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("requestTotal", pending(st, r.me().get("id").getAsString()).size());
            return ok(d);
        });
        s.on("/api/relation/requestList", r -> {
            String me = r.me().get("id").getAsString();
            List<JsonObject> l = pending(st, me);
            JsonArray a = new JsonArray();
            int from = Math.max(0, r.i("offset", 0));
            for (JsonObject q : l.subList(Math.min(from, l.size()), Math.min(l.size(), from + Store.PAGE))) {
                JsonObject c = st.contact(str(q, "from"), me);
                c.addProperty("id", str(q, "id"));
                c.addProperty("customer_id", str(q, "from"));
                c.addProperty("source", str(q, "source"));
                c.addProperty("create_time", String.valueOf(num(q, "create_time")));
                a.add(c);
            }
            JsonObject d = new JsonObject();
            d.add("requestList", a);
            d.addProperty("requestTotal", l.size());
            return ok(d);
        });
        s.on("/api/relation/requestConfirm", r -> {
            String me = r.me().get("id").getAsString();
            for (JsonObject q : st.requests) {
                if (str(q, "id").equals(r.s("request_id")) && me.equals(str(q, "to"))) {
                    q.addProperty("status", 1);
                    long now = System.currentTimeMillis();
                    if (!st.follows.containsKey(me + ">" + str(q, "from"))) {
                        st.follows.put(me + ">" + str(q, "from"), now);
                    }
                    if (!st.follows.containsKey(str(q, "from") + ">" + me)) {
                        st.follows.put(str(q, "from") + ">" + me, now);
                    }
                    return ok();
                }
            }
            throw new BackendServer.ApiError(404, "no such request");
        });

        // ---------------------------------------------------------------- messages and coin packets
        s.on("/api/pm/to", r -> {
            String me = r.me().get("id").getAsString();
            JsonObject to = st.user(r.need("to_id"));
            if (st.blacklist.containsKey(str(to, "id") + ">" + me)) {
                throw new BackendServer.ApiError(403, "you are blocked");
            }
            JsonObject d = new JsonObject();
            d.addProperty("coin", String.valueOf(num(r.user, "balance")));
            return ok(d);
        });
        s.on("/api/chat/addTimes", r -> {
            JsonObject u = r.me();
            st.user(r.need("userId"));
            u.addProperty("chat_times", num(u, "chat_times") + r.i("times", 1));
            return ok();
        });
        s.on("/api/pm/find", r -> {
            JsonObject d = new JsonObject();
            List<String> ids = new ArrayList<>();
            for (String id : AccountApi.list(r.s("ids"))) {
                if (st.users.containsKey(id)) {
                    ids.add(id);
                }
            }
            d.add("pms", st.contacts(ids, r.meId()));
            return ok(d);
        });
        s.on("/api/order/pm/moneyList", r -> {
            String me = r.me().get("id").getAsString();
            Map<String, Integer> from = new LinkedHashMap<>();
            for (JsonObject p : st.redPackets) {
                if (me.equals(str(p, "to")) && num(p, "received") == 0) {
                    Integer n = from.get(str(p, "from"));
                    from.put(str(p, "from"), (n == null ? 0 : n) + (int) num(p, "money"));
                }
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Integer> e : from.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", e.getKey());
                o.addProperty("money", String.valueOf(e.getValue()));
                a.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("list", a);
            return ok(d);
        });
        s.on("/api/order/pm/list", r -> {
            String me = r.me().get("id").getAsString();
            JsonArray a = new JsonArray();
            for (JsonObject p : st.redPackets) {
                if (me.equals(str(p, "to")) && r.s("userId").equals(str(p, "from")) && num(p, "received") == 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(p, "id"));
                    o.addProperty("money", str(p, "money"));
                    a.add(o);
                }
            }
            JsonObject d = new JsonObject();
            d.add("ids", a);
            return ok(d);
        });
        s.on("/api/order/pm/receive", r -> {
            JsonObject u = r.me();
            for (JsonObject p : st.redPackets) {
                if (str(p, "id").equals(r.s("id")) && str(u, "id").equals(str(p, "to"))) {
                    if (num(p, "received") == 1) {
                        throw new BackendServer.ApiError(400, "already received");
                    }
                    p.addProperty("received", 1);
                    st.coins(u, (int) num(p, "money"), 3, "coin packet", str(p, "from"));
                    return balance(st, u);
                }
            }
            throw new BackendServer.ApiError(404, "no such packet");
        });
        s.on("/api/order/pm/coin", r -> {
            JsonObject u = r.me();
            JsonObject to = st.user(r.need("to_id"));
            int count = positive(r, "count");
            st.coins(u, -count, 4, "coin packet", str(to, "id"));
            JsonObject p = new JsonObject();
            p.addProperty("id", st.newId());
            p.addProperty("from", str(u, "id"));
            p.addProperty("to", str(to, "id"));
            p.addProperty("money", count);
            p.addProperty("received", 0);
            st.redPackets.add(p);
            return balance(st, u);
        });
        s.on("/api/order/pm/transfer", r -> {
            JsonObject u = r.me();
            JsonObject to = st.user(r.need("to_id"));
            if (to == u) {
                throw new BackendServer.ApiError(403, "cannot transfer to yourself");
            }
            int count = positive(r, "count");
            st.coins(u, -count, 5, "transfer", str(to, "id"));
            st.coins(to, count, 5, "transfer", str(u, "id"));
            return balance(st, u);
        });
        s.on("/api/ware/getPM", r -> balance(st, r.me()));

        // ---------------------------------------------------------------- wallet and orders
        s.on("/api/ware/getBalance", r -> balance(st, r.me()));
        s.on("/api/ware/getChargeWare", r -> {
            JsonObject d = obj(st.seed, "chargeWare").deepCopy();
            d.addProperty("balance", String.valueOf(num(r.me(), "balance")));
            return ok(d);
        });
        s.on("/api/order/charge", r -> {
            r.me();
            throw new BackendServer.ApiError(402, "payment not completed");
        });
        s.on("/api/wallet/getRecordType", r -> ok(arr(st.seed, "recordTypes")));
        s.on("/api/wallet/record", r -> {
            String me = r.me().get("id").getAsString();
            int type = r.i("type", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : st.walletRecords) {
                if (me.equals(str(w, "user")) && (type == 0 || type == num(w, "type"))) {
                    l.add(w);
                }
            }
            Collections.reverse(l);
            List<JsonObject> page = Store.after(l, "id", r.s("nextKey"));
            JsonArray a = new JsonArray();
            for (JsonObject w : page) {
                a.add(w);
            }
            JsonObject d = new JsonObject();
            d.add("record", a);
            d.addProperty("nextKey", page.size() < Store.PAGE ? "" : str(page.get(page.size() - 1), "id"));
            return ok(d);
        });
        s.on("/api/ware/getPromoteConfig", r -> {
            JsonObject d = obj(st.seed, "promoteConfig").deepCopy();
            d.addProperty("balance", num(r.me(), "balance"));
            return ok(d);
        });
        s.on("/api/order/promote", r -> {
            JsonObject u = r.me();
            JsonObject w = st.work(r.need("opusId"));
            if (!str(w, "customer_id").equals(str(u, "id"))) {
                throw new BackendServer.ApiError(403, "not your work");
            }
            st.coins(u, -positive(r, "money"), 6, "promotion", null);
            w.addProperty("promote", 1);
            return ok();
        });
        s.on("/api/ware/getTitleConfig", r -> ok(obj(st.seed, "titleConfig")));
        s.on("/api/order/title/list", r -> {
            String me = r.me().get("id").getAsString();
            JsonArray a = new JsonArray();
            for (JsonObject o : st.orders) {
                if (me.equals(str(o, "customer_id"))) {
                    a.add(o);
                }
            }
            JsonObject d = new JsonObject();
            d.add("list", a);
            return ok(d);
        });
        s.on("/api/order/title/deal", r -> {
            String me = r.me().get("id").getAsString();
            for (JsonObject o : st.orders) {
                if (str(o, "id").equals(r.s("orderId")) && me.equals(str(o, "customer_id"))) {
                    // type 1 accepts and 2 refuses; the order then shows as 10 (accepted) or 20 (refused).
                    o.addProperty("status", r.i("type", 0) * 10);
                    o.addProperty("refuse_reason", r.s("reason"));
                    return ok();
                }
            }
            throw new BackendServer.ApiError(404, "no such order");
        });
        s.on("/api/ware/getCopyrightCost", r -> {
            JsonObject d = obj(st.seed, "copyrightCost").deepCopy();
            d.addProperty("balance", String.valueOf(num(r.me(), "balance")));
            return ok(d);
        });
        s.on("/api/order/applyCopyright", r -> {
            JsonObject u = r.me();
            if (!"2".equals(str(obj(u, "auth"), "status"))) {
                throw new BackendServer.ApiError(402, "real-name verification needed");
            }
            JsonObject w = st.work(r.need("opusId"));
            if (!str(w, "customer_id").equals(str(u, "id"))) {
                throw new BackendServer.ApiError(403, "not your work");
            }
            // the app's type: 1 the melody, 2 the lyrics, 3 both (PayCopyRightActivity)
            int type = r.i("type", 0);
            boolean melody = type == 1 || type == 3, lyric = type == 2 || type == 3;
            if (melody && num(w, "melodyCopyright") == 1 || lyric && num(w, "lyricCopyright") == 1) {
                JsonObject o = BackendServer.answer(404, "copyright already held");
                o.addProperty("haveCopyright", "1");
                return o;
            }
            JsonObject cost = obj(st.seed, "copyrightCost");
            st.coins(u, (int) -((melody ? num(cost, "melody") : 0) + (lyric ? num(cost, "lyric") : 0)), 7, "copyright", null);
            w.addProperty("melodyCopyright", melody ? 1 : num(w, "melodyCopyright"));
            w.addProperty("lyricCopyright", lyric ? 1 : num(w, "lyricCopyright"));
            JsonObject o = ok();
            o.addProperty("balance", String.valueOf(num(u, "balance")));
            o.addProperty("haveCopyright", "1");
            return o;
        });

        // ---------------------------------------------------------------- gifts
        s.on("/api/ware/getGift", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("balance", String.valueOf(r.user == null ? 0 : num(r.user, "balance")));
            d.add("gift", arr(st.seed, "gifts"));
            return ok(d);
        });
        s.on("/api/order/giveGift", r -> giveGift(st, r));
        s.on("/api2/order/giveGift", r -> giveGift(st, r));
        s.on("/api/gift/list", r -> {
            String me = r.me().get("id").getAsString();
            Map<String, Integer> own = gifts(st, me);
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(st.seed, "gifts")) {
                JsonObject g = e.getAsJsonObject();
                int used = 0;
                for (JsonObject rec : st.giftRecords) {
                    if (me.equals(str(rec, "user")) && "use".equals(str(rec, "kind")) && str(g, "id").equals(str(rec, "gift_id"))) {
                        used += num(rec, "count");
                    }
                }
                Integer left = own.get(str(g, "id"));
                if (used > 0 || left != null && left > 0) {
                    JsonObject b = new JsonObject();
                    b.addProperty("gift_id", str(g, "id"));
                    b.addProperty("name", str(g, "name"));
                    b.addProperty("icon", str(g, "icon"));
                    b.addProperty("like_num", num(g, "like_num"));
                    b.addProperty("top_num", num(g, "top_num"));
                    b.addProperty("use_count", used);
                    b.addProperty("unuse_count", left == null ? 0 : left);
                    b.addProperty("role", 1);
                    a.add(b);
                }
            }
            JsonObject d = new JsonObject();
            d.add("gifts", a);
            return ok(d);
        });
        s.on("/api/gift/use", r -> {
            JsonObject u = r.me();
            JsonObject w = st.work(r.need("opus_id"));
            Map<String, Integer> own = gifts(st, str(u, "id"));
            int count = positive(r, "count");
            Integer left = own.get(r.s("gift_id"));
            if (left == null || left < count) {
                throw new BackendServer.ApiError(400, "not enough gifts");
            }
            own.put(r.s("gift_id"), left - count);
            JsonObject g = Store.find(arr(st.seed, "gifts"), "id", r.s("gift_id"));
            w.addProperty("boostNum", num(w, "boostNum") + count * (g == null ? 0 : num(g, "like_num")));
            giftRecord(st, "use", str(u, "id"), str(u, "id"), w, g, count, 0);
            st.giftRecords.get(st.giftRecords.size() - 1).addProperty("role", r.s("type"));
            return ok();
        });
        // type 2: gifts given to me, with the giver; type 1: gifts I used on my works, with how (role 1 like, 2 top).
        s.on("/api/gift/record", r -> {
            String me = r.me().get("id").getAsString();
            boolean received = "2".equals(r.s("type"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : st.giftRecords) {
                if (received ? "give".equals(str(g, "kind")) && me.equals(str(g, "to"))
                        : "use".equals(str(g, "kind")) && me.equals(str(g, "user"))) {
                    l.add(g);
                }
            }
            Collections.reverse(l);
            int from = Math.max(0, r.i("offset", 0));
            JsonArray a = new JsonArray();
            for (JsonObject g : l.subList(Math.min(from, l.size()), Math.min(l.size(), from + Store.PAGE))) {
                JsonObject o = g.deepCopy();
                JsonObject other = st.users.get(str(g, "from"));
                o.addProperty("customer_id", other == null ? "" : str(other, "id"));
                o.addProperty("nick_name", other == null ? "" : str(other, "nick_name"));
                o.addProperty("icon", other == null ? "" : str(other, "icon"));
                if (received) {
                    o.addProperty("role", "1");
                }
                a.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("record", a);
            return ok(d);
        });
        s.on("/api/gift/trueLove", r -> {
            String me = r.me().get("id").getAsString();
            final Map<String, Integer> given = new LinkedHashMap<>();
            for (JsonObject g : st.giftRecords) {
                if ("give".equals(str(g, "kind")) && me.equals(str(g, "to"))) {
                    Integer n = given.get(str(g, "from"));
                    given.put(str(g, "from"), (n == null ? 0 : n) + (int) num(g, "money"));
                }
            }
            List<String> ids = new ArrayList<>(given.keySet());
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Integer.compare(given.get(b), given.get(a));
                }
            });
            JsonArray a = new JsonArray();
            for (String id : Store.page(ids, r.i("page", 0))) {
                JsonObject o = new JsonObject();
                o.add("userInfo", st.userInfo(id, me));
                o.addProperty("money", String.valueOf(given.get(id)));
                o.addProperty("customer_id", id);
                a.add(o);
            }
            return ok(a);
        });
    }

    private static List<String> after(List<String> l, String key) {
        int from = key.isEmpty() || "0".equals(key) ? 0 : l.indexOf(key) + 1;
        if (from == 0 && !key.isEmpty() && !"0".equals(key)) {
            from = l.size();
        }
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Store.PAGE)));
    }

    private static List<JsonObject> pending(Store st, String me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject q : st.requests) {
            if (me.equals(str(q, "to")) && num(q, "status") == 0) {
                l.add(q);
            }
        }
        Collections.reverse(l);
        return l;
    }

    private static int positive(Req r, String name) {
        int n = r.i(name, 0);
        if (n <= 0) {
            throw new BackendServer.ApiError(9100, "bad " + name);
        }
        return n;
    }

    /** BalanceResponse. */
    private static JsonObject balance(Store st, JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("serviceId", str(obj(st.seed, "config"), "serviceId"));
        d.addProperty("rate", str(obj(st.seed, "config"), "coinRate"));
        d.addProperty("balance", num(u, "balance"));
        d.addProperty("real_count", String.valueOf(num(u, "balance")));
        return ok(d);
    }

    private static Map<String, Integer> gifts(Store st, String id) {
        Map<String, Integer> m = st.userGifts.get(id);
        if (m == null) {
            m = new HashMap<>();
            st.userGifts.put(id, m);
        }
        return m;
    }

    /** Buys count gifts with coins and gives them to the work's author, who then owns them. */
    private static JsonObject giveGift(Store st, Req r) {
        JsonObject u = r.me();
        JsonObject g = Store.find(arr(st.seed, "gifts"), "id", r.need("id"));
        if (g == null) {
            throw new BackendServer.ApiError(404, "no such gift");
        }
        JsonObject w = st.work(r.need("opusId"));
        int count = positive(r, "count");
        int money = (int) (count * num(g, "price"));
        String to = str(w, "customer_id");
        st.coins(u, -money, 2, "gift " + str(g, "name"), to);
        Map<String, Integer> own = gifts(st, to);
        Integer n = own.get(str(g, "id"));
        own.put(str(g, "id"), (n == null ? 0 : n) + count);
        giftRecord(st, "give", str(u, "id"), to, w, g, count, money);
        JsonObject o = ok();
        o.addProperty("balance", num(u, "balance"));
        return o;
    }

    private static void giftRecord(Store st, String kind, String from, String to, JsonObject w, JsonObject g, int count, int money) {
        JsonObject rec = new JsonObject();
        rec.addProperty("kind", kind);
        rec.addProperty("user", from);
        rec.addProperty("from", from);
        rec.addProperty("to", to);
        rec.addProperty("opus_id", str(w, "id"));
        rec.addProperty("opus_name", str(w, "name"));
        rec.addProperty("gift_id", g == null ? "" : str(g, "id"));
        rec.addProperty("gift_name", g == null ? "" : str(g, "name"));
        rec.addProperty("gift_icon", g == null ? "" : str(g, "icon"));
        rec.addProperty("count", count);
        rec.addProperty("money", money);
        rec.addProperty("create_time", System.currentTimeMillis());
        st.giftRecords.add(rec);
    }
}
