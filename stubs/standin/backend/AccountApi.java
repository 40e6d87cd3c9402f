/*
 * Stand-in for the app's backend, which can't be had here: accounts (sign-in by SMS code,
 * password, login id or third-party id; passwords, phones, e-mail), the user's own profile,
 * settings, album, real-name data (kept "under review": no reviewer works here), other users'
 * profiles, invitations, zing balance and viewing history.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.backend.BackendServer.ok;
import static standin.backend.Store.arr;
import static standin.backend.Store.num;
import static standin.backend.Store.str;

final class AccountApi {
    private AccountApi() {
    }

    static void register(final BackendServer s) {
        final Store st = s.store;

        s.on("/api/account/login", r -> {
            JsonObject u;
            boolean created = false;
            if (!r.s("authCode").isEmpty()) {
                String cc = r.need("countryCode");
                String phone = r.need("cellphone");
                checkCode(st, cc + "-" + phone, r.s("authCode"));
                u = st.userByPhone(cc, phone);
                if (u == null) {
                    u = st.newUser();
                    u.addProperty("country_code", cc);
                    u.addProperty("mobile", phone);
                    created = true;
                }
            } else if (!r.s("unionId").isEmpty()) {
                String field = "union_" + r.s("channelType");
                u = null;
                for (JsonObject x : st.users.values()) {
                    if (r.s("unionId").equals(str(x, field))) {
                        u = x;
                    }
                }
                if (u == null) {
                    u = st.newUser();
                    u.addProperty(field, r.s("unionId"));
                    created = true;
                }
            } else {
                u = null;
                for (JsonObject x : st.users.values()) {
                    boolean byPhone = r.s("cellphone").equals(str(x, "mobile")) && r.s("countryCode").equals(str(x, "country_code"));
                    if (!str(x, "mobile").isEmpty() && byPhone || !r.s("login_id").isEmpty() && r.s("login_id").equals(str(x, "login_id"))) {
                        u = x;
                    }
                }
                if (u == null) {
                    throw new BackendServer.ApiError(209, "please register");
                }
                if (str(u, "password").isEmpty() || !str(u, "password").equals(r.s("password_new"))) {
                    throw new BackendServer.ApiError(208, "wrong password");
                }
            }
            return login(st, u, created);
        });
        s.on("/api/account/setPassword", r -> {
            r.me().addProperty("password", password(r.s("password")));
            return ok();
        });
        s.on("/api/account/bindMP", r -> {
            String cc = r.need("countryCode");
            String phone = r.need("cellphone");
            checkCode(st, cc + "-" + phone, r.s("authCode"));
            JsonObject u = st.userByPhone(cc, phone);
            boolean created = u == null;
            if (created) {
                u = st.newUser();
                u.addProperty("country_code", cc);
                u.addProperty("mobile", phone);
            }
            if (!r.s("password").isEmpty()) {
                u.addProperty("password", r.s("password"));
            }
            if (!r.s("unionId").isEmpty()) {
                u.addProperty("union_" + r.s("channelType"), r.s("unionId"));
            }
            return login(st, u, created);
        });
        s.on("/api/account/bindUnion", r -> {
            r.me().addProperty("union_" + r.s("channelType"), r.need("unionId"));
            return ok();
        });
        s.on("/api/account/verifyPassword", r -> {
            JsonObject u = r.me();
            if (!str(u, "password").equals(r.s("password"))) {
                throw new BackendServer.ApiError(208, "wrong password");
            }
            return verified(u);
        });
        s.on("/api/account/verifySafeEmail", r -> {
            JsonObject u = r.me();
            if (str(u, "email").isEmpty() || !str(u, "email").equals(r.s("email"))) {
                throw new BackendServer.ApiError(400, "not your e-mail");
            }
            return verified(u);
        });
        s.on("/api/account/verifySafePhone", r -> {
            JsonObject u = r.me();
            String phone = str(u, "security_mobile").isEmpty() ? str(u, "mobile") : str(u, "security_mobile");
            if (!phone.equals(r.s("cellphone"))) {
                throw new BackendServer.ApiError(400, "not your phone");
            }
            return verified(u);
        });
        s.on("/api/account/modifyPwd", r -> {
            JsonObject u = r.me();
            checkVerified(u, r.s("token"));
            u.addProperty("password", password(r.s("password")));
            return ok();
        });
        s.on("/api/account/bindEmail", r -> {
            JsonObject u = r.me();
            checkVerified(u, r.s("token"));
            checkCode(st, "email-" + r.need("email"), r.s("authCode"));
            u.addProperty("email", r.s("email"));
            return ok();
        });
        s.on("/api/account/modifySafePhone", r -> {
            JsonObject u = r.me();
            checkVerified(u, r.s("token"));
            checkCode(st, r.s("countryCode") + "-" + r.need("cellphone"), r.s("authCode"));
            u.addProperty("security_country_code", r.s("countryCode"));
            u.addProperty("security_mobile", r.s("cellphone"));
            return ok();
        });
        s.on("/api/account/modifyLoginPhone", r -> {
            JsonObject u = r.me();
            checkVerified(u, r.s("token"));
            String cc = r.s("countryCode");
            String phone = r.need("cellphone");
            checkCode(st, cc + "-" + phone, r.s("authCode"));
            JsonObject other = st.userByPhone(cc, phone);
            if (other != null && other != u) {
                throw new BackendServer.ApiError(204, "phone already registered");
            }
            u.addProperty("country_code", cc);
            u.addProperty("mobile", phone);
            return ok();
        });
        s.on("/api/account/modifyPwdByPhone", r -> {
            String cc = r.s("countryCode");
            String phone = r.need("cellphone");
            checkCode(st, cc + "-" + phone, r.s("authCode"));
            JsonObject u = st.userByPhone(cc, phone);
            if (u == null) {
                throw new BackendServer.ApiError(9200, "no such user");
            }
            u.addProperty("password", password(r.s("password")));
            return ok();
        });
        s.on("/api/account/refreshYunxinToken", r -> {
            for (JsonObject u : st.users.values()) {
                if (str(u, "yunxinId").equals(r.s("yunxinId"))) {
                    u.addProperty("yunxinToken", UUID.randomUUID().toString().replace("-", ""));
                    JsonObject o = ok();
                    o.addProperty("yunxinToken", str(u, "yunxinToken"));
                    return o;
                }
            }
            throw new BackendServer.ApiError(9200, "no such user");
        });

        // The signed-in user's own data and settings.
        s.on("/api2/getPersonData", r -> ok(person(st, r.me())));
        s.on("/api/getPersonData", r -> ok(person(st, r.me())));
        s.on("/api/setting/personalInfo", r -> {
            JsonObject u = r.me();
            String nick = r.s("nick_name");
            if (!nick.isEmpty()) {
                for (JsonObject x : st.users.values()) {
                    if (x != u && nick.equals(str(x, "nick_name"))) {
                        throw new BackendServer.ApiError(206, "nickname taken");
                    }
                }
            }
            for (String k : new String[]{"icon", "nick_name", "sex", "country_id", "city_id", "birthday", "constellation", "sign"}) {
                if (r.form.containsKey(k) && (!r.s(k).isEmpty() || k.equals("sign"))) {
                    u.addProperty(k, r.s(k));
                }
            }
            return ok();
        });
        s.on("/api/setting/privacy", r -> settings(r, "open_personal_msg", "open_money", "open_receive_msg", "search_by_mobile", "search_by_login_id"));
        s.on("/api/setting/push", r -> settings(r, "push_switch", "push_detail_msg"));
        s.on("/api2/setting/preference", r -> settings(r, "discover_wifi_auto", "discover_4G_auto", "favor_setting"));
        s.on("/api/setting/advice", r -> {
            r.me();
            r.need("content");
            return InitApi.report(st, r, "advice");
        });
        s.on("/api/photos/list", r -> {
            JsonObject d = new JsonObject();
            d.add("photos", photos(r.me()));
            return ok(d);
        });
        s.on("/api/photos/add", r -> {
            JsonObject u = r.me();
            for (String url : list(r.need("urls"))) {
                JsonObject p = new JsonObject();
                p.addProperty("id", st.newId());
                p.addProperty("url", url);
                p.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
                u.getAsJsonArray("photos").add(p);
            }
            return ok();
        });
        s.on("/api/photos/del", r -> {
            JsonObject u = r.me();
            List<String> ids = list(r.need("photos_ids"));
            JsonArray kept = new JsonArray();
            for (JsonElement e : arr(u, "photos")) {
                if (!ids.contains(str(e.getAsJsonObject(), "id"))) {
                    kept.add(e);
                }
            }
            u.add("photos", kept);
            return ok();
        });
        s.on("/api/auth", r -> {
            JsonObject u = r.me();
            JsonObject a = new JsonObject();
            a.addProperty("status", "1");
            for (String k : new String[]{"type", "real_name", "card_number", "photo_1_url", "photo_2_url", "photo_3_url"}) {
                a.addProperty(k, r.s(k));
            }
            a.addProperty("refusal_reason", "");
            u.add("auth", a);
            Notices.realName(u);
            return authInfo(u);
        });
        s.on("/api/auth/info", r -> authInfo(r.me()));

        // Other users.
        s.on("/api/userInfo/get", r -> {
            String id = r.need("userId");
            JsonObject u = st.user(id);
            String me = r.meId();
            JsonObject d = new JsonObject();
            d.addProperty("relation", st.relation(me, id));
            d.addProperty("user_type", num(u, "user_type"));
            d.addProperty("follow_num", st.followed(id).size());
            d.addProperty("follower_num", st.fans(id).size());
            d.addProperty("opus_num", st.opusNum(id));
            d.addProperty("video_num", st.userWorks(id, 1).size());
            d.addProperty("music_num", st.userWorks(id, 2).size());
            for (String k : new String[]{"nick_name", "sex", "birthday", "icon", "login_id", "city_id", "level", "sign", "open_money", "balance"}) {
                d.add(k, u.get(k));
            }
            String remark = st.remarks.get(me + ">" + id);
            d.addProperty("remarks", remark == null ? "" : remark);
            d.addProperty("isInMyBlacklist", st.blacklist.containsKey(me + ">" + id) ? 1 : 0);
            d.addProperty("like_count", likedWorks(st, id).size());
            d.add("photos", photos(u));
            int gifts = 0;
            for (JsonObject g : st.giftRecords) {
                if (id.equals(str(g, "to"))) {
                    gifts += num(g, "count");
                }
            }
            d.addProperty("giftCount", gifts);
            return ok(d);
        });
        s.on("/api/userInfo/getUserAbout", r -> {
            String id = r.need("userId");
            st.user(id);
            int consumed = 0, received = 0;
            Map<String, JsonObject> byGift = new LinkedHashMap<>();
            for (JsonObject g : st.giftRecords) {
                if (id.equals(str(g, "from"))) {
                    consumed += num(g, "money");
                }
                if (id.equals(str(g, "to"))) {
                    received += num(g, "money");
                    JsonObject row = byGift.get(str(g, "gift_id"));
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("icon", str(g, "gift_icon"));
                        row.addProperty("name", str(g, "gift_name"));
                        row.addProperty("count", 0);
                        byGift.put(str(g, "gift_id"), row);
                    }
                    row.addProperty("count", num(row, "count") + num(g, "count"));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("consumeMoney", String.valueOf(consumed));
            d.addProperty("receivedMoney", String.valueOf(received));
            JsonArray gifts = new JsonArray();
            for (JsonObject g : byGift.values()) {
                gifts.add(g);
            }
            d.add("giftInfo", gifts);
            return ok(d);
        });
        s.on("/api2/user/inviterInfo", r -> {
            for (JsonObject u : st.users.values()) {
                if (str(u, "invite_code").equalsIgnoreCase(r.need("invite_code"))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("customer_id", str(u, "id"));
                    d.addProperty("str", str(u, "nick_name"));
                    return ok(d);
                }
            }
            throw new BackendServer.ApiError(404, "no such invite code");
        });
        s.on("/api2/user/invite", r -> {
            JsonObject u = r.me();
            JsonObject inviter = st.user(r.need("inviter_id"));
            if (!str(u, "inviter_id").isEmpty() || inviter == u) {
                throw new BackendServer.ApiError(400, "already bound");
            }
            u.addProperty("inviter_id", str(inviter, "id"));
            int award = (int) num(Store.obj(st.seed, "invitation"), "awardEach");
            InitApi.yinzuan(inviter, award);
            inviter.addProperty("invite_yinzuan", num(inviter, "invite_yinzuan") + award);
            return ok();
        });
        s.on("/api2/user/getZingBalance", r -> {
            JsonObject o = ok();
            o.addProperty("balance", r.me().get("zing_balance").getAsDouble());
            o.addProperty("zingToBoostRate", num(Store.obj(st.seed, "config"), "zingToBoostRate"));
            return o;
        });
        s.on("/api2/userInfo/zing/list", r -> {
            String me = r.meId();
            r.me();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject z : st.zingRecords) {
                if (me.equals(str(z, "user"))) {
                    l.add(z);
                }
            }
            Collections.reverse(l);
            JsonArray a = new JsonArray();
            for (JsonObject z : Store.page(l, r.i("page", 0))) {
                a.add(z);
            }
            return ok(a);
        });

        // Viewing history (written by postRead / postReadVideo).
        s.on("/api2/userInfo/history/list", r -> {
            String me = r.me().get("id").getAsString();
            LinkedHashMap<String, Long> h = st.history.get(me);
            List<String> ids = h == null ? new ArrayList<String>() : new ArrayList<>(h.keySet());
            Collections.reverse(ids);
            JsonArray a = new JsonArray();
            for (String id : Store.page(ids, r.i("page", 0))) {
                JsonObject w = st.works.get(id);
                if (w != null && num(w, "status") != Store.DELETED) {
                    JsonObject o = st.opus(w, me);
                    o.addProperty("create_time", String.valueOf(h.get(id)));
                    a.add(o);
                }
            }
            JsonObject o = ok(a);
            o.addProperty("count", ids.size());
            return o;
        });
        s.on("/api2/userInfo/history/del", r -> {
            String me = r.me().get("id").getAsString();
            LinkedHashMap<String, Long> h = st.history.get(me);
            if (h != null) {
                if (r.i("type", 0) == 0) {
                    h.clear();
                } else {
                    h.keySet().removeAll(list(r.s("ids")));
                }
            }
            return ok();
        });
    }

    /** LoginModel, with a fresh session token. */
    private static JsonObject login(Store st, JsonObject u, boolean created) {
        JsonObject d = new JsonObject();
        d.addProperty("customer_id", str(u, "id"));
        d.addProperty("login_id", str(u, "login_id"));
        d.addProperty("nick_name", str(u, "nick_name"));
        d.addProperty("password", str(u, "password").isEmpty() ? "0" : "1");
        d.addProperty("icon", str(u, "icon"));
        d.addProperty("isRegister", created);
        d.addProperty("yunxinId", str(u, "yunxinId"));
        d.addProperty("yunxinToken", str(u, "yunxinToken"));
        d.addProperty("wx_unionid", str(u, "union_1"));
        d.addProperty("qq_unionid", str(u, "union_2"));
        d.addProperty("facebook_unionid", str(u, "union_3"));
        d.addProperty("line_unionid", str(u, "union_4"));
        d.addProperty("token", st.signIn(u));
        d.addProperty("level", num(u, "level"));
        d.addProperty("pushSwitch", str(u, "push_switch"));
        d.addProperty("userType", str(u, "user_type"));
        return ok(d);
    }

    /** The code must be the last one sent to that number or address; it is used up. */
    private static void checkCode(Store st, String key, String code) {
        String sent = st.smsCodes.get(key);
        if (sent == null) {
            throw new BackendServer.ApiError(202, "code expired");
        }
        if (!sent.equals(code)) {
            throw new BackendServer.ApiError(201, "wrong code");
        }
        st.smsCodes.remove(key);
    }

    private static String password(String p) {
        if (p.isEmpty()) {
            throw new BackendServer.ApiError(207, "bad password");
        }
        return p;
    }

    /** VerifyResponse: a token that the next change of password, phone or e-mail must bring. */
    private static JsonObject verified(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("verify_token", token);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        return ok(d);
    }

    /** A verification token, when one is sent, must be the one last handed out. */
    private static void checkVerified(JsonObject u, String token) {
        if (!token.isEmpty() && !token.equals(str(u, "verify_token"))) {
            throw new BackendServer.ApiError(400, "verification expired");
        }
    }

    private static JsonObject settings(Req r, String... names) {
        JsonObject u = r.me();
        for (String k : names) {
            if (!r.s(k).isEmpty()) {
                u.addProperty(k, r.i(k, 0));
            }
        }
        return ok();
    }

    private static JsonArray photos(JsonObject u) {
        JsonArray a = new JsonArray();
        JsonArray p = arr(u, "photos");
        for (int i = p.size() - 1; i >= 0; i--) {
            a.add(p.get(i));
        }
        return a;
    }

    private static JsonObject authInfo(JsonObject u) {
        JsonObject a = Store.obj(u, "auth");
        if (!a.has("status")) {
            a.addProperty("status", "0");
        }
        JsonObject d = new JsonObject();
        d.add("auth", a);
        return ok(d);
    }

    static List<JsonObject> likedWorks(Store st, String id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : st.works.values()) {
            if (st.likes.contains(id + ">" + str(w, "id")) && num(w, "status") == Store.SHOWN) {
                l.add(w);
            }
        }
        Store.sortNewest(l);
        return l;
    }

    /** PersonInfoModel. */
    private static JsonObject person(Store st, JsonObject u) {
        String id = str(u, "id");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"login_id", "nick_name", "icon", "sex", "birthday", "city_id", "country_id", "sign",
                "email", "mobile", "security_mobile", "security_country_code", "invite_code", "level", "balance",
                "user_type", "open_personal_msg", "open_money", "open_receive_msg", "search_by_mobile", "search_by_login_id",
                "push_switch", "push_detail_msg", "discover_wifi_auto", "discover_4G_auto", "favor_setting"}) {
            d.add(k, u.get(k));
        }
        d.addProperty("country_code", str(u, "country_code"));
        d.addProperty("wx_unionid", str(u, "union_1"));
        d.addProperty("qq_unionid", str(u, "union_2"));
        d.addProperty("facebook_unionid", str(u, "union_3"));
        d.addProperty("line_unionid", str(u, "union_4"));
        d.addProperty("auth_status", str(Store.obj(u, "auth"), "status").isEmpty() ? "0" : str(Store.obj(u, "auth"), "status"));
        d.addProperty("auth_type", str(Store.obj(u, "auth"), "type"));
        d.addProperty("total_balance", num(u, "balance"));
        d.addProperty("zing_balance", String.valueOf(u.get("zing_balance").getAsDouble()));
        d.addProperty("follow_num", st.followed(id).size());
        d.addProperty("follower_num", st.fans(id).size());
        d.addProperty("opus_num", st.opusNum(id));
        d.addProperty("like_count", likedWorks(st, id).size());
        d.addProperty("haveSetPwd", str(u, "password").isEmpty() ? 0 : 1);
        d.addProperty("total_yinzuan", num(u, "total_yinzuan"));
        d.addProperty("share_yinzuan", num(u, "share_yinzuan"));
        d.addProperty("invite_yinzuan", num(u, "invite_yinzuan"));
        d.addProperty("total_sign", num(u, "total_sign"));
        d.addProperty("inviter_status", str(u, "inviter_id").isEmpty() ? 0 : 1);
        JsonObject inviter = st.users.get(str(u, "inviter_id"));
        d.addProperty("inviter_info", inviter == null ? "" : str(inviter, "nick_name"));
        int gifts = 0;
        Map<String, Integer> own = st.userGifts.get(id);
        if (own != null) {
            for (int n : own.values()) {
                gifts += n;
            }
        }
        d.addProperty("gift_count", gifts);
        d.add("photos_urls", photos(u));
        return d;
    }

    /** A JSON array or a comma-separated list of values. */
    static List<String> list(String s) {
        List<String> l = new ArrayList<>();
        if (s.startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(s).getAsJsonArray()) {
                l.add(e.isJsonObject() ? str(e.getAsJsonObject(), "id") : e.getAsString());
            }
        } else {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) {
                    l.add(p.trim());
                }
            }
        }
        return l;
    }
}
