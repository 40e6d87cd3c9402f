/*
 * Stand-in for the app's backend, which can't be had here: the in-memory data (users, works,
 * comments, relations, likes, history, gifts, coins), loaded from the seed file at start, and the
 * JSON views of it in the field names of the app's bean classes. Nothing is kept on disk.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {
    static final int PAGE = 10;
    /** Work status: 2 on show, 3 deleted, 4 taken down (the values that changeStatus sends). */
    static final int SHOWN = 2, DELETED = 3;

    final String base;
    /** The seed's settings and catalogues (channels, topics, gifts, config, ...). */
    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> works = new LinkedHashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    /** "a>b" (a follows b) → time. */
    final Map<String, Long> follows = new LinkedHashMap<>();
    /** "user>opusId" and "user>c:commentId". */
    final Set<String> likes = new HashSet<>();
    final Set<String> collects = new HashSet<>();
    /** "a>b" (a blocks b) → time. */
    final Map<String, Long> blacklist = new LinkedHashMap<>();
    final Map<String, String> remarks = new HashMap<>();
    final List<JsonObject> requests = new ArrayList<>();
    /** user → opusId → time, oldest first. */
    final Map<String, LinkedHashMap<String, Long>> history = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** "countryCode-cellphone" → the last code sent. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** user → gift id → count owned. */
    final Map<String, Map<String, Integer>> userGifts = new HashMap<>();
    final List<JsonObject> giftRecords = new ArrayList<>();
    final List<JsonObject> walletRecords = new ArrayList<>();
    final List<JsonObject> zingRecords = new ArrayList<>();
    final List<JsonObject> redPackets = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, List<String>> songLists = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    private long nextId = 50000;

    Store(String base, String seedPath) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        seed = new JsonParser().parse(text.replace("${BASE}", base)).getAsJsonObject();
        for (JsonElement e : arr(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "id"), defaults(u));
        }
        for (JsonElement e : arr(seed, "works")) {
            JsonObject w = e.getAsJsonObject();
            works.put(str(w, "id"), workDefaults(w));
        }
        for (JsonElement e : arr(seed, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("parentId")) {
                c.addProperty("parentId", "");
            }
            comments.add(c);
        }
        long t = System.currentTimeMillis() - 86400000L;
        for (JsonElement e : arr(seed, "follows")) {
            JsonArray p = e.getAsJsonArray();
            follows.put(p.get(0).getAsString() + ">" + p.get(1).getAsString(), t);
        }
        for (JsonElement e : arr(seed, "likes")) {
            JsonArray p = e.getAsJsonArray();
            likes.add(p.get(0).getAsString() + ">" + p.get(1).getAsString());
        }
        for (JsonElement e : arr(seed, "orders")) {
            orders.add(e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : obj(seed, "userGifts").entrySet()) {
            Map<String, Integer> own = new HashMap<>();
            for (Map.Entry<String, JsonElement> g : e.getValue().getAsJsonObject().entrySet()) {
                own.put(g.getKey(), g.getValue().getAsInt());
            }
            userGifts.put(e.getKey(), own);
        }
        for (JsonElement e : arr(seed, "giftRecords")) {
            giftRecords.add(e.getAsJsonObject());
        }
        for (JsonElement e : arr(seed, "walletRecords")) {
            walletRecords.add(e.getAsJsonObject());
        }
        for (JsonElement e : arr(seed, "zingRecords")) {
            zingRecords.add(e.getAsJsonObject());
        }
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    // ------------------------------------------------------------------ users

    JsonObject defaults(JsonObject u) {
        String id = str(u, "id");
        put(u, "login_id", id);
        put(u, "nick_name", "User" + id);
        put(u, "icon", base + "media/avatar_" + id + ".png");
        put(u, "sex", 0);
        put(u, "birthday", "");
        put(u, "city_id", "");
        put(u, "country_id", "");
        put(u, "constellation", "");
        put(u, "sign", "");
        put(u, "country_code", "");
        put(u, "mobile", "");
        put(u, "security_country_code", "");
        put(u, "security_mobile", "");
        put(u, "email", "");
        put(u, "password", "");
        put(u, "level", 1);
        put(u, "balance", 0);
        put(u, "zing_balance", 0);
        put(u, "user_type", 0);
        put(u, "invite_code", "I" + id);
        put(u, "inviter_id", "");
        put(u, "yunxinId", md5(id));
        put(u, "yunxinToken", UUID.randomUUID().toString().replace("-", ""));
        put(u, "register_time", System.currentTimeMillis());
        for (String k : new String[]{"open_personal_msg", "open_money", "open_receive_msg", "search_by_mobile",
                "search_by_login_id", "push_switch", "push_detail_msg", "discover_wifi_auto", "discover_4G_auto"}) {
            put(u, k, 1);
        }
        put(u, "favor_setting", 0);
        if (!u.has("photos")) {
            u.add("photos", new JsonArray());
        }
        return u;
    }

    JsonObject newUser() {
        JsonObject u = new JsonObject();
        u.addProperty("id", newId());
        defaults(u);
        users.put(str(u, "id"), u);
        return u;
    }

    /** Signs the user in: a fresh token that the token header then names. */
    String signIn(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "id"));
        return token;
    }

    JsonObject user(String id) {
        JsonObject u = users.get(id);
        if (u == null) {
            throw new BackendServer.ApiError(9200, "no such user");
        }
        return u;
    }

    JsonObject userByPhone(String countryCode, String cellphone) {
        for (JsonObject u : users.values()) {
            if (cellphone.equals(str(u, "mobile")) && countryCode.equals(str(u, "country_code"))) {
                return u;
            }
        }
        return null;
    }

    /** 0: a does not follow b, 1: a follows b, 2: both follow each other. */
    int relation(String a, String b) {
        if (a.isEmpty() || !follows.containsKey(a + ">" + b)) {
            return 0;
        }
        return follows.containsKey(b + ">" + a) ? 2 : 1;
    }

    List<String> followed(String id) {
        List<String> l = new ArrayList<>();
        for (String k : follows.keySet()) {
            if (k.startsWith(id + ">")) {
                l.add(k.substring(id.length() + 1));
            }
        }
        Collections.reverse(l);
        return l;
    }

    List<String> fans(String id) {
        List<String> l = new ArrayList<>();
        for (String k : follows.keySet()) {
            if (k.endsWith(">" + id)) {
                l.add(k.substring(0, k.length() - id.length() - 1));
            }
        }
        Collections.reverse(l);
        return l;
    }

    List<String> friends(String id) {
        List<String> l = new ArrayList<>();
        for (String f : followed(id)) {
            if (follows.containsKey(f + ">" + id)) {
                l.add(f);
            }
        }
        return l;
    }

    int opusNum(String id) {
        return userWorks(id, 0).size();
    }

    /** UserInfoModel. */
    JsonObject userInfo(String id, String viewer) {
        JsonObject u = user(id);
        JsonObject o = new JsonObject();
        o.addProperty("userId", id);
        o.addProperty("nick", str(u, "nick_name"));
        o.addProperty("sex", str(u, "sex"));
        o.addProperty("icon", str(u, "icon"));
        o.addProperty("level", str(u, "level"));
        o.addProperty("relation", String.valueOf(relation(viewer, id)));
        o.addProperty("followerNum", fans(id).size());
        o.addProperty("opusNum", opusNum(id));
        return o;
    }

    /** ContactModel (also FameRankModel, IncomeEredarModel, RequestModel's user fields). */
    JsonObject contact(String id, String viewer) {
        JsonObject u = user(id);
        JsonObject o = new JsonObject();
        int fans = fans(id).size();
        int opus = opusNum(id);
        o.addProperty("userId", id);
        o.addProperty("id", id);
        o.addProperty("user_id", id);
        o.addProperty("customer_id", id);
        o.addProperty("nick", str(u, "nick_name"));
        o.addProperty("nick_name", str(u, "nick_name"));
        o.addProperty("icon", str(u, "icon"));
        o.addProperty("relation", relation(viewer, id));
        o.addProperty("level", str(u, "level"));
        o.addProperty("sex", str(u, "sex"));
        o.addProperty("city_id", str(u, "city_id"));
        o.addProperty("age", "");
        o.addProperty("opus_num", opus);
        o.addProperty("opusNum", opus);
        o.addProperty("follower_num", fans);
        o.addProperty("followerNum", fans);
        o.addProperty("mobile", str(u, "mobile"));
        Long t = follows.get(id + ">" + viewer);
        o.addProperty("time", t == null ? num(u, "register_time") : t);
        String remark = remarks.get(viewer + ">" + id);
        if (remark != null) {
            o.addProperty("pyf", remark);
        }
        return o;
    }

    JsonArray contacts(List<String> ids, String viewer) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            if (users.containsKey(id)) {
                a.add(contact(id, viewer));
            }
        }
        return a;
    }

    // ------------------------------------------------------------------ works

    JsonObject workDefaults(JsonObject w) {
        long now = System.currentTimeMillis();
        put(w, "status", SHOWN);
        put(w, "name", "");
        put(w, "caption", "");
        put(w, "url", "");
        put(w, "cover_image_url", "");
        put(w, "background_url", "");
        put(w, "melody_url", "");
        put(w, "melody_synth_url", "");
        put(w, "accompany_url", "");
        put(w, "accompany_structure", "");
        put(w, "melody_skip", "0");
        put(w, "lyric", "");
        put(w, "lyric_id", "");
        put(w, "melody_id", "");
        put(w, "lyric_type", "");
        put(w, "style", "");
        put(w, "genre", "");
        put(w, "mood", "");
        put(w, "speed", "");
        put(w, "key_sign", "");
        put(w, "time", 30);
        put(w, "publish_time", now);
        put(w, "create_time", now);
        put(w, "view_num", 0);
        put(w, "shareNum", 0);
        put(w, "boostNum", 0);
        put(w, "mv_music_id", "");
        put(w, "allow_adapt_melody", 1);
        put(w, "allow_adapt_lyric", 1);
        put(w, "melodyCopyright", 0);
        put(w, "lyricCopyright", 0);
        put(w, "is_seed", "0");
        put(w, "video_size", "");
        put(w, "promote", 0);
        if (!w.has("topics")) {
            w.add("topics", new JsonArray());
        }
        return w;
    }

    JsonObject work(String id) {
        JsonObject w = works.get(id);
        if (w == null || num(w, "status") == DELETED) {
            throw new BackendServer.ApiError(404, "no such work");
        }
        return w;
    }

    static boolean isVideo(JsonObject w) {
        return num(w, "type") == 4;
    }

    /** Works on show, newest first, by users that the viewer hasn't blocked. */
    List<JsonObject> shownWorks(String viewer) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : works.values()) {
            if (num(w, "status") == SHOWN && !blacklist.containsKey(viewer + ">" + str(w, "customer_id"))) {
                l.add(w);
            }
        }
        sortNewest(l);
        return l;
    }

    /** A user's works, newest first; type 0 all, 1 videos, 2 music (as getOpusList and myStudio send). */
    List<JsonObject> userWorks(String id, int type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : works.values()) {
            if (id.equals(str(w, "customer_id")) && num(w, "status") == SHOWN && (type == 0 || (type == 1) == isVideo(w))) {
                l.add(w);
            }
        }
        sortNewest(l);
        return l;
    }

    static void sortNewest(List<JsonObject> l) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(num(b, "publish_time"), num(a, "publish_time"));
                return c != 0 ? c : Long.compare(num(b, "id"), num(a, "id"));
            }
        });
    }

    int likeCount(String opusId) {
        int n = 0;
        for (String k : likes) {
            if (k.endsWith(">" + opusId)) {
                n++;
            }
        }
        return n;
    }

    int commentCount(String opusId) {
        int n = 0;
        for (JsonObject c : comments) {
            if (opusId.equals(str(c, "opusId"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * One work in the field names of OpusModel, RecommendModel, CoopOpusModel, RecommendOpusModel,
     * MusicStyleBean and VideoMusicModel at once (each bean reads the names it has).
     */
    JsonObject opus(JsonObject w, String viewer) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : w.entrySet()) {
            if (!e.getKey().equals("topics") && !e.getKey().equals("channels")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        // Readers fetch the lyrics from "lyric" as an lrc file; publishing sends the text there and
        // the uploaded file's key in "lyric_url".
        if (!str(w, "lyric_url").isEmpty()) {
            o.addProperty("lyric", str(w, "lyric_url"));
        }
        String id = str(w, "id");
        String owner = str(w, "customer_id");
        o.addProperty("opus_id", id);
        o.addProperty("feed_id", id);
        o.addProperty("feed_type", "1");
        o.addProperty("viewNum", num(w, "view_num"));
        // Boosts and used gifts count as likes.
        int likes = likeCount(id) + (int) num(w, "boostNum");
        int comments = commentCount(id);
        o.addProperty("likeNum", likes);
        o.addProperty("commentNum", comments);
        o.addProperty("isLike", this.likes.contains(viewer + ">" + id) ? 1 : 0);
        o.addProperty("isCollect", collects.contains(viewer + ">" + id) ? 1 : 0);
        o.addProperty("allowAdaptMelody", num(w, "allow_adapt_melody"));
        o.addProperty("allowAdaptLyric", num(w, "allow_adapt_lyric"));
        o.addProperty("melody_customer_id", owner);
        o.addProperty("lyric_customer_id", owner);
        o.addProperty("coopCount", String.valueOf(coopCount(id)));
        o.addProperty("icon", str(w, "cover_image_url"));
        if (users.containsKey(owner)) {
            JsonObject info = userInfo(owner, viewer);
            o.add("userInfo", info);
            o.addProperty("melody_customer_name", str(info, "nick"));
            o.addProperty("lyric_customer_name", str(info, "nick"));
        }
        JsonArray topics = new JsonArray();
        for (JsonElement t : arr(w, "topics")) {
            JsonObject topic = topic(t.getAsString());
            if (topic != null) {
                JsonObject ot = new JsonObject();
                ot.addProperty("id", num(topic, "id"));
                ot.addProperty("name", str(topic, "name"));
                topics.add(ot);
            }
        }
        o.add("topics", topics);
        JsonObject music = works.get(str(w, "mv_music_id"));
        if (music != null) {
            o.addProperty("music_name", str(music, "name"));
            o.addProperty("mv_opus_name", str(music, "name"));
        }
        JsonObject genre = find(arr(seed, "genres"), "id", str(w, "genre"));
        o.addProperty("genre_name", genre == null ? "" : str(genre, "name"));
        o.addProperty("genreName", genre == null ? "" : str(genre, "name"));
        return o;
    }

    JsonArray opusList(List<JsonObject> l, String viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject w : l) {
            a.add(opus(w, viewer));
        }
        return a;
    }

    /** Videos made on this music work. */
    int coopCount(String opusId) {
        int n = 0;
        for (JsonObject w : works.values()) {
            if (opusId.equals(str(w, "mv_music_id")) && num(w, "status") == SHOWN) {
                n++;
            }
        }
        return n;
    }

    JsonObject topic(String id) {
        return find(arr(seed, "topics"), "id", id);
    }

    // ------------------------------------------------------------------ coins

    /** Adds to (or, negative, takes from) the user's coin balance, with a wallet record. */
    void coins(JsonObject u, int money, int type, String detail, String otherId) {
        int balance = (int) num(u, "balance") + money;
        if (balance < 0) {
            throw new BackendServer.ApiError(402, "balance too low");
        }
        u.addProperty("balance", balance);
        JsonObject r = new JsonObject();
        r.addProperty("user", str(u, "id"));
        r.addProperty("id", newId());
        r.addProperty("money", money);
        r.addProperty("type", type);
        r.addProperty("detail", detail);
        r.addProperty("create_time", System.currentTimeMillis());
        JsonArray payee = new JsonArray();
        if (otherId != null && users.containsKey(otherId)) {
            JsonObject p = new JsonObject();
            p.addProperty("name", str(users.get(otherId), "nick_name"));
            p.addProperty("icon", str(users.get(otherId), "icon"));
            payee.add(p);
        }
        r.add("payee", payee);
        walletRecords.add(r);
    }

    /** Adds to (or takes from) the user's zing balance, with a ledger row (type 1 in, 2 out). */
    void zing(JsonObject u, double amount, int action) {
        double balance = u.get("zing_balance").getAsDouble() + amount;
        if (balance < 0) {
            throw new BackendServer.ApiError(402, "zing balance too low");
        }
        u.addProperty("zing_balance", balance);
        JsonObject r = new JsonObject();
        r.addProperty("user", str(u, "id"));
        r.addProperty("type", amount >= 0 ? 1 : 2);
        r.addProperty("action", action);
        r.addProperty("amount", String.valueOf(Math.abs(amount)));
        r.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        zingRecords.add(r);
    }

    // ------------------------------------------------------------------ helpers

    /** The page (0-based, PAGE items each) of the list. */
    static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(0, page) * PAGE;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    /** Up to PAGE items after the one whose field equals key (from the start when key is empty or "0"). */
    static List<JsonObject> after(List<JsonObject> l, String field, String key) {
        int from = 0;
        if (!key.isEmpty() && !"0".equals(key)) {
            from = l.size();
            for (int i = 0; i < l.size(); i++) {
                if (key.equals(str(l.get(i), field))) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    /** Up to PAGE items published before the time (all from the start when it is empty or "0"). */
    static List<JsonObject> before(List<JsonObject> l, String time) {
        long t;
        try {
            t = Long.parseLong(time);
        } catch (NumberFormatException e) {
            t = 0;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : l) {
            if ((t == 0 || num(w, "publish_time") < t) && out.size() < PAGE) {
                out.add(w);
            }
        }
        return out;
    }

    static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String name) {
        try {
            return (long) Double.parseDouble(str(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void put(JsonObject o, String name, Object def) {
        if (!o.has(name)) {
            if (def instanceof Number) {
                o.addProperty(name, (Number) def);
            } else {
                o.addProperty(name, (String) def);
            }
        }
    }

    /** Lower-case MD5 hex, as the app makes the chat account of a user id. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
