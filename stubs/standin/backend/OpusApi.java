/*
 * Stand-in for the app's backend, which can't be had here: works (music types 1-3, videos type 4)
 * and everything around them: channel and follow feeds, detail, likes, plays and viewing history,
 * comments, publishing, status changes, boosts, search, music library and rankings, song lists,
 * creation materials from the seed, topics and ads.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.backend.BackendServer.ok;
import static standin.backend.Store.arr;
import static standin.backend.Store.num;
import static standin.backend.Store.obj;
import static standin.backend.Store.str;

final class OpusApi {
    private OpusApi() {
    }

    static void register(final BackendServer s) {
        final Store st = s.store;

        // ---------------------------------------------------------------- feeds
        s.on("/api3/opus/discover/channel", r -> {
            JsonObject o = ok();
            JsonArray channels = new JsonArray();
            for (JsonElement e : arr(st.seed, "channels")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("types");
                channels.add(c);
            }
            o.add("data", channels);
            JsonArray follow = new JsonArray();
            JsonObject f = new JsonObject();
            f.addProperty("id", "0");
            f.addProperty("name", "Following");
            f.addProperty("isSelect", "0");
            follow.add(f);
            o.add("follow", follow);
            JsonArray topics = new JsonArray();
            for (JsonElement e : arr(st.seed, "topics")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.addProperty("id", str(t, "id"));
                m.addProperty("name", str(t, "name"));
                m.addProperty("img", str(t, "img"));
                m.addProperty("detail", str(t, "detail"));
                m.addProperty("banner_type", 1);
                topics.add(m);
            }
            o.add("topics", topics);
            o.addProperty("index", 0);
            return o;
        });
        s.on("/api2/opus/discover/assort", r -> {
            JsonObject c = Store.find(arr(st.seed, "channels"), "id", r.s("channel"));
            JsonArray types = c == null ? new JsonArray() : arr(c, "types");
            List<JsonObject> l = new ArrayList<>();
            // Channel "0" is Following: only the works of those the caller follows (none signed out).
            List<String> followed = st.followed(r.meId());
            for (JsonObject w : st.shownWorks(r.meId())) {
                if ((types.size() == 0 || types.contains(w.get("type")))
                        && (!"0".equals(r.s("channel")) || followed.contains(str(w, "customer_id")))) {
                    l.add(w);
                }
            }
            JsonArray page = st.opusList(Store.after(l, "id", r.s("feedId")), r.meId());
            // The seed's ads go after the first work of a channel's first page.
            if ("0".equals(r.s("feedId")) && page.size() > 1) {
                JsonArray withAds = new JsonArray();
                withAds.add(page.get(0));
                for (JsonElement e : arr(st.seed, "ads")) {
                    withAds.add(ad(st, e.getAsJsonObject(), r.meId()));
                }
                for (int i = 1; i < page.size(); i++) {
                    withAds.add(page.get(i));
                }
                page = withAds;
            }
            JsonObject d = new JsonObject();
            d.addProperty("feedId", r.s("feedId"));
            d.add("data", page);
            return ok(d);
        });
        s.on("/api2/home/follow", r -> {
            List<JsonObject> page = Store.after(followFeed(st, r), "id", r.s("id"));
            JsonObject o = ok(st.opusList(page, r.meId()));
            o.addProperty("nextKey", page.isEmpty() ? r.s("id") : str(page.get(page.size() - 1), "id"));
            return o;
        });
        s.on("/api/home/follow", r -> {
            List<JsonObject> page = Store.after(followFeed(st, r), "id", r.s("id"));
            JsonObject o = ok(st.opusList(page, r.meId()));
            o.addProperty("nextKey", page.isEmpty() ? r.s("id") : str(page.get(page.size() - 1), "id"));
            o.addProperty("nextKeyUser", "");
            return o;
        });
        s.on("/api/home/recommend", r -> withKey(st, r, music(st, r, r.s("mood"), false)));
        s.on("/api/home/cooperation", r -> withKey(st, r, music(st, r, r.s("mood"), true)));
        s.on("/api2/home/recommend", r -> withKey(st, r, st.shownWorks(r.meId())));
        s.on("/api/home/getAdaptListById", r -> {
            List<JsonObject> l = madeOn(st, r.meId(), r.s("opusId"));
            JsonObject o = ok(st.opusList(l, r.meId()));
            o.addProperty("nextKey", "");
            return o;
        });
        s.on("/api2/opus/details/recommend", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : st.shownWorks(r.meId())) {
                if (Store.isVideo(w) && !str(w, "id").equals(r.s("opus_id"))) {
                    l.add(w);
                }
            }
            return listAnswer(st.opusList(Store.page(l, r.i("page", 0)), r.meId()), l.size());
        });

        // ---------------------------------------------------------------- one work
        s.on("/api/opus/getOne", r -> ok(st.opus(st.work(r.need("opusId")), r.meId())));
        s.on("/api2/opus/getOne", r -> ok(st.opus(st.work(r.need("opusId")), r.meId())));
        s.on("/api/opus/getDetail", r -> {
            JsonObject w = st.work(r.need("opusId"));
            JsonObject d = new JsonObject();
            int money = 0;
            for (JsonObject g : st.giftRecords) {
                if (str(w, "id").equals(str(g, "opus_id"))) {
                    money += num(g, "money");
                }
            }
            d.addProperty("money", String.valueOf(money));
            List<JsonObject> related = madeOn(st, r.meId(), str(w, "id"));
            d.add("relatedOpus", st.opusList(related, r.meId()));
            d.addProperty("cooCount", String.valueOf(related.size()));
            d.addProperty("genreName", name(arr(st.seed, "genres"), "id", str(w, "genre")));
            d.addProperty("styleName", name(arr(obj(st.seed, "creation"), "options"), "styleId", str(w, "style")));
            // A work's speed is the tempo in bpm that publishing sent (the speed option's speed_val).
            JsonObject style = Store.find(arr(obj(st.seed, "creation"), "options"), "styleId", str(w, "style"));
            d.addProperty("speedName", style == null ? "" : name(arr(style, "speeds"), "speed_val", str(w, "speed")));
            return ok(d);
        });
        s.on("/api2/opus/getMoreVideo", r -> {
            String music = r.s("mv_music_id");
            List<JsonObject> videos = madeOn(st, r.meId(), music);
            JsonObject d = new JsonObject();
            d.add("userVideo", st.opusList(videos, r.meId()));
            JsonObject m = st.works.get(music);
            if (m != null && num(m, "status") == Store.SHOWN) {
                d.add("userMusic", st.opus(m, r.meId()));
            }
            return ok(d);
        });
        s.on("/api/opus/like/deal", r -> toggle(st.likes, r.meId() + ">" + st.work(r.need("opusId")).get("id").getAsString(), r));
        s.on("/api2/opus/like/deal", r -> toggle(st.likes, r.meId() + ">" + st.work(r.need("opusId")).get("id").getAsString(), r));
        s.on("/api2/opus/collect/deal", r -> toggle(st.collects, r.meId() + ">" + st.work(r.need("opusId")).get("id").getAsString(), r));
        s.on("/api/opus/postRead", r -> {
            read(st, r);
            return ok();
        });
        s.on("/api2/opus/deal/postRead", r -> {
            boolean complete = read(st, r);
            JsonObject d = new JsonObject();
            d.addProperty("isComplete", complete);
            d.addProperty("award", 0);
            return ok(d);
        });
        s.on("/api/opus/share/add", r -> share(st, r));
        s.on("/api2/opus/share/add", r -> share(st, r));
        s.on("/api/opus/deal/changeStatus", r -> {
            JsonObject w = own(st, r, r.need("opusId"));
            int status = r.i("status", -1);
            if (status != 2 && status != 3 && status != 4) {
                throw new BackendServer.ApiError(9100, "bad status");
            }
            w.addProperty("status", status);
            return ok();
        });
        s.on("/api2/opus/deal/delete", r -> {
            own(st, r, r.need("opusId")).addProperty("status", Store.DELETED);
            return ok();
        });
        s.on("/api/opus/deal/changePermission", r -> {
            JsonObject w = own(st, r, r.need("opusId"));
            if (!r.s("melody").isEmpty()) {
                w.addProperty("allow_adapt_melody", r.i("melody", 0));
            }
            if (!r.s("lyric").isEmpty()) {
                w.addProperty("allow_adapt_lyric", r.i("lyric", 0));
            }
            return ok();
        });
        s.on("/api2/opus/zing/deal", r -> {
            JsonObject w = st.work(r.need("opusId"));
            int boost = r.i("boost_value", 0);
            double zing = Double.parseDouble(r.s("zing_value").isEmpty() ? "0" : r.s("zing_value"));
            if (boost <= 0 || zing <= 0) {
                throw new BackendServer.ApiError(9100, "nothing to boost with");
            }
            st.zing(r.me(), -zing, 2);
            w.addProperty("boostNum", num(w, "boostNum") + boost);
            return ok();
        });
        s.on("/api2/opus/zing/address", r -> {
            r.me();
            return InitApi.report(st, r, "zing_gift_address");
        });
        s.on("/api2/opus/boutique_push", r -> {
            st.work(r.need("opusId"));
            return InitApi.report(st, r, "boutique_push");
        });
        s.on("/api/opus/deal/export", r -> {
            r.me();
            r.need("email");
            return InitApi.report(st, r, "export");
        });
        s.on("/api/opus/complaint/add", r -> InitApi.report(st, r, "complaint"));

        // ---------------------------------------------------------------- publish and own lists
        s.on("/api/opus/deal/publish", r -> {
            JsonObject w = newWork(st, r);
            for (String k : new String[]{"name", "cover_image_url", "background_url", "caption", "key_sign", "speed", "style",
                    "mood", "genre", "url", "melody_url", "melody_synth_url", "accompany_url", "lyric", "lyric_id", "melody_id",
                    "is_original", "accompany_structure", "melody_skip", "lyric_url", "lyric_type", "content_type"}) {
                w.addProperty(k, r.s(k));
            }
            int type = r.i("type", 3);
            w.addProperty("type", type >= 1 && type <= 3 ? type : 3);
            w.addProperty("time", r.i("time", 0));
            w.addProperty("allow_adapt_melody", r.i("allow_adapt_melody", 1));
            w.addProperty("allow_adapt_lyric", r.i("allow_adapt_lyric", 1));
            return published(st, w);
        });
        s.on("/api2/opus/deal/publish", r -> {
            JsonObject w = newWork(st, r);
            w.addProperty("type", 4);
            for (String k : new String[]{"caption", "cover_image_url", "mv_music_id", "url", "is_seed", "video_size"}) {
                w.addProperty(k, r.s(k));
            }
            w.addProperty("name", r.s("caption"));
            w.addProperty("mood", r.s("mood_label"));
            w.addProperty("time", r.i("time", 0));
            JsonArray topics = new JsonArray();
            if (r.s("topics").startsWith("[")) {
                for (JsonElement e : new JsonParser().parse(r.s("topics")).getAsJsonArray()) {
                    topics.add(str(e.getAsJsonObject(), "id"));
                }
            }
            w.add("topics", topics);
            return published(st, w);
        });
        s.on("/api2/opus/myStudio", r -> {
            String me = r.me().get("id").getAsString();
            int type = r.i("type", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : st.works.values()) {
                int status = (int) num(w, "status");
                if (me.equals(str(w, "customer_id")) && status != Store.DELETED && (type == 0 || (type == 1) == Store.isVideo(w))
                        && (r.s("status").isEmpty() || r.s("status").equals(String.valueOf(status)))) {
                    l.add(w);
                }
            }
            Store.sortNewest(l);
            JsonObject o = ok(st.opusList(Store.before(l, r.s("last_opus_publish_time")), me));
            o.addProperty("count", l.size());
            return o;
        });
        s.on("/api2/userInfo/getOpusList", r -> {
            String id = r.s("user_id").isEmpty() ? r.me().get("id").getAsString() : r.s("user_id");
            List<JsonObject> l = st.userWorks(id, r.i("type", 0));
            JsonObject o = listAnswer(st.opusList(Store.before(l, r.s("last_opus_publish_time")), r.meId()), l.size());
            o.addProperty("like_count", AccountApi.likedWorks(st, id).size());
            return o;
        });
        s.on("/api/userInfo/getUserOpus", r -> {
            String id = r.need("userId");
            List<JsonObject> l = st.userWorks(id, r.i("type", 0));
            JsonObject d = new JsonObject();
            d.addProperty("opusCount", l.size());
            d.addProperty("likeCount", AccountApi.likedWorks(st, id).size());
            d.add("userOpus", st.opusList(Store.page(l, r.i("page", 0)), r.meId()));
            return ok(d);
        });
        s.on("/api2/userInfo/getUserLikeOpus", r -> {
            List<JsonObject> page = Store.after(AccountApi.likedWorks(st, r.need("userId")), "id", r.s("id"));
            JsonObject o = ok(st.opusList(page, r.meId()));
            o.addProperty("nextKey", page.isEmpty() ? "" : str(page.get(page.size() - 1), "id"));
            return o;
        });

        // ---------------------------------------------------------------- comments
        s.on("/api2/opus/comment/list", r -> comments(st, r, r.s("nextToken")));
        s.on("/api/opus/comment/list", r -> comments(st, r, r.s("commentsId")));
        s.on("/api/opus/comment/secondList", r -> {
            String parent = r.need("parentId");
            List<JsonObject> page = Store.after(replies(st, parent), "id", r.s("commentsId"));
            JsonArray a = new JsonArray();
            for (JsonObject c : page) {
                a.add(reply(st, c, r.meId()));
            }
            JsonObject o = ok();
            o.add("commentsInfo", a);
            o.addProperty("nextKey", page.size() < Store.PAGE ? "" : str(page.get(page.size() - 1), "id"));
            o.addProperty("nextParentKey", parent);
            return o;
        });
        s.on("/api/opus/comment/add", r -> {
            JsonObject u = r.me();
            String opusId = str(st.work(r.need("opusId")), "id");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.newId());
            c.addProperty("opusId", opusId);
            c.addProperty("userId", str(u, "id"));
            c.addProperty("content", r.need("content"));
            c.addProperty("time", System.currentTimeMillis());
            String parent = r.s("commentsId");
            if (!parent.isEmpty() && !"0".equals(parent)) {
                if (Store.find(toArray(st.comments), "id", parent) == null) {
                    throw new BackendServer.ApiError(404, "no such comment");
                }
                c.addProperty("parentId", parent);
                c.addProperty("toUserId", r.s("toUserId"));
            } else {
                c.addProperty("parentId", "");
            }
            st.comments.add(c);
            Notices.comment(st, c);
            JsonObject o = ok();
            o.addProperty("commentsId", str(c, "id"));
            return o;
        });
        s.on("/api/opus/comment/del", r -> {
            String me = r.me().get("id").getAsString();
            JsonObject c = Store.find(toArray(st.comments), "id", r.need("commentsId"));
            if (c == null) {
                throw new BackendServer.ApiError(404, "no such comment");
            }
            JsonObject w = st.works.get(str(c, "opusId"));
            if (!me.equals(str(c, "userId")) && (w == null || !me.equals(str(w, "customer_id")))) {
                throw new BackendServer.ApiError(403, "not your comment");
            }
            String id = str(c, "id");
            for (int i = st.comments.size() - 1; i >= 0; i--) {
                JsonObject x = st.comments.get(i);
                if (id.equals(str(x, "id")) || id.equals(str(x, "parentId"))) {
                    st.comments.remove(i);
                }
            }
            return ok();
        });
        s.on("/api2/opus/comment/like", r -> {
            if (Store.find(toArray(st.comments), "id", r.need("commentsId")) == null) {
                throw new BackendServer.ApiError(404, "no such comment");
            }
            return toggle(st.likes, r.meId() + ">c:" + r.s("commentsId"), r);
        });

        // ---------------------------------------------------------------- search
        s.on("/api/opus/search/searchLyric", r -> copyrightFree(st, "lyric", r.s("query")));
        s.on("/api/opus/search/searchMelody", r -> copyrightFree(st, "melody_url", r.s("query")));
        s.on("/api/opus/search/searchOpus", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : search(st, r, false)) {
                if ((r.s("opusType").isEmpty() || r.s("opusType").equals(str(w, "type")))
                        && (r.s("styleId").isEmpty() || r.s("styleId").equals(str(w, "style")))) {
                    l.add(w);
                }
            }
            return searchAnswer(st, r, l, r.i("size", Store.PAGE));
        });
        s.on("/api2/opus/search/searchOpus", r -> searchAnswer(st, r, search(st, r, false), r.i("size", Store.PAGE)));
        s.on("/api2/opus/search/searchMusic", r -> searchAnswer(st, r, search(st, r, false), Store.PAGE));
        s.on("/api2/opus/search/searchVideo", r -> searchAnswer(st, r, search(st, r, true), Store.PAGE));
        s.on("/api/opus/search/searchUser", r -> searchUsers(st, r));
        s.on("/api2/opus/search/searchUser", r -> searchUsers(st, r));

        // ---------------------------------------------------------------- music library
        s.on("/api/musicLib/get", r -> {
            JsonObject lib = obj(st.seed, "musicLib").deepCopy();
            List<JsonObject> popular = popular(music(st, r, "", false));
            lib.add("recomends", styleBlock("0", "Recommended", popular, st, r, false));
            JsonArray styles = new JsonArray();
            for (JsonElement e : arr(st.seed, "genres")) {
                JsonObject g = e.getAsJsonObject();
                styles.add(styleBlock(str(g, "id"), str(g, "name"), byStyle(st, r, str(g, "id")), st, r, true));
            }
            lib.add("styles", styles);
            return ok(lib);
        });
        s.on("/api/musicLib/getHotMusic", r -> hot(st, r, ordered(st, popular(music(st, r, "", false)), r.s("orderby"))));
        s.on("/api/musicLib/recommendMore", r -> hot(st, r, popular(music(st, r, "", false))));
        s.on("/api/musicLib/getNewOpus", r -> hot(st, r, ordered(st, music(st, r, "", false), r.s("orderby"))));
        s.on("/api/musicLib/styleMore", r -> hot(st, r, ordered(st, byStyle(st, r, r.s("styleId")), r.s("order"))));
        s.on("/api/musicLib/getCooperation", r -> ok(st.opusList(Store.page(ordered(st, music(st, r, "", true), r.s("orderby")), r.i("page", 0)), r.meId())));
        s.on("/api/musicLib/getFameRank", r -> {
            List<String> ids = new ArrayList<>(st.users.keySet());
            final Map<String, Integer> fans = new LinkedHashMap<>();
            for (String id : ids) {
                fans.put(id, st.fans(id).size());
            }
            sortBy(ids, fans);
            return ok(st.contacts(Store.page(ids, r.i("page", 0)), r.meId()));
        });
        s.on("/api/musicLib/getIncomeEredar", r -> {
            List<String> ids = new ArrayList<>(st.users.keySet());
            final Map<String, Integer> income = new LinkedHashMap<>();
            for (String id : ids) {
                income.put(id, 0);
            }
            for (JsonObject g : st.giftRecords) {
                if (income.containsKey(str(g, "to"))) {
                    income.put(str(g, "to"), income.get(str(g, "to")) + (int) num(g, "money"));
                }
            }
            sortBy(ids, income);
            JsonArray a = st.contacts(Store.page(ids, r.i("page", 0)), r.meId());
            for (JsonElement e : a) {
                e.getAsJsonObject().addProperty("money", String.valueOf(income.get(str(e.getAsJsonObject(), "userId"))));
            }
            return ok(a);
        });

        // ---------------------------------------------------------------- song lists
        s.on("/api2/opus/song/genre", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(st.seed, "genres")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", str(g, "id"));
                o.addProperty("name", str(g, "name"));
                o.addProperty("genre", str(g, "id"));
                o.addProperty("genre_name", str(g, "name"));
                o.addProperty("icon", str(g, "img"));
                o.addProperty("cover_image_url", str(g, "img"));
                a.add(o);
            }
            JsonObject o = ok(a);
            o.addProperty("nextKey", "");
            return o;
        });
        // type 0: music by popularity; 1: the music the user collected, after the nextKey sent as id;
        // 2: the music the user's videos used.
        s.on("/api2/opus/song/list", r -> {
            int type = r.i("type", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : popular(music(st, r, "", false))) {
                String id = str(w, "id");
                boolean used = false;
                for (JsonObject v : st.userWorks(r.meId(), 1)) {
                    used |= id.equals(str(v, "mv_music_id"));
                }
                if (type == 0 || (type == 1 && st.collects.contains(r.meId() + ">" + id)) || (type == 2 && used)) {
                    l.add(w);
                }
            }
            List<JsonObject> page = type == 1 ? Store.after(l, "id", r.s("id")) : Store.page(l, r.i("page", 0));
            JsonObject o = ok(st.opusList(page, r.meId()));
            o.addProperty("nextKey", type == 1 && page.size() == Store.PAGE ? str(page.get(page.size() - 1), "id") : "");
            return o;
        });
        s.on("/api/song/add", r -> {
            List<String> l = songList(st, r);
            String id = str(st.work(r.need("opus_id")), "id");
            if (!l.contains(id)) {
                l.add(id);
            }
            return ok();
        });
        s.on("/api/song/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : songList(st, r)) {
                JsonObject w = st.works.get(id);
                if (w != null && num(w, "status") == Store.SHOWN) {
                    l.add(w);
                }
            }
            JsonObject o = ok(st.opusList(l, r.meId()));
            o.addProperty("nextKey", "");
            o.addProperty("nextKeyUser", "");
            return o;
        });
        s.on("/api/song/del", r -> {
            songList(st, r).removeAll(AccountApi.list(r.need("opus_list")));
            return ok();
        });
        s.on("/api/song/sort", r -> {
            List<String> l = songList(st, r);
            List<String> order = AccountApi.list(r.need("opus_list"));
            List<String> rest = new ArrayList<>(l);
            rest.removeAll(order);
            l.clear();
            for (String id : order) {
                if (st.works.containsKey(id) && !l.contains(id)) {
                    l.add(id);
                }
            }
            l.addAll(rest);
            return ok();
        });

        // ---------------------------------------------------------------- creation
        final JsonObject creation = obj(st.seed, "creation");
        s.on("/api/create/getOpusAttr", r -> ok(arr(creation, "options")));
        s.on("/api/create/getOpusAttrGenre", r -> ok(arr(st.seed, "genres")));
        // The key's sound, and each instrument's part for a chord, in the asked style, tempo and key.
        s.on("/api/create/getTuneMarker", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("str", st.base + "media/tune_" + r.s("style") + "_" + r.s("speed") + "_" + r.s("key_sign").replace("#", "%23") + ".wav");
            return ok(d);
        });
        s.on("/api/create/getOpusAttrAccompany", r -> {
            JsonObject d = obj(creation, "accompany").deepCopy();
            for (JsonElement e : arr(d, "material")) {
                e.getAsJsonObject().addProperty("url", part(st, r, r.s("musicalInsIn"), str(e.getAsJsonObject(), "id")));
            }
            return ok(d);
        });
        s.on("/api/create/getOpusAttrMusicalIns", r -> ok(obj(creation, "chords")));
        // musicalInsIn: [{ins: chord id, name: [instrument name of each section]}], one per row.
        s.on("/api/create/getOpusAttrUpKey", r -> {
            JsonArray rows = new JsonArray();
            JsonArray asked = r.s("musicalInsIn").startsWith("[") ? new JsonParser().parse(r.s("musicalInsIn")).getAsJsonArray() : new JsonArray();
            for (JsonElement e : asked) {
                JsonObject row = new JsonObject();
                String chord = str(e.getAsJsonObject(), "ins");
                row.addProperty("ins", chord);
                JsonArray data = new JsonArray();
                for (JsonElement n : arr(e.getAsJsonObject(), "name")) {
                    JsonObject ins = Store.find(arr(obj(creation, "accompany"), "material"), "name", n.isJsonNull() ? "" : n.getAsString());
                    if (ins == null) {
                        throw new BackendServer.ApiError(404, "no such instrument");
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("id", str(ins, "id"));
                    m.addProperty("name", str(ins, "name"));
                    m.addProperty("url", part(st, r, chord, str(ins, "id")));
                    data.add(m);
                }
                row.add("data", data);
                rows.add(row);
            }
            JsonObject d = new JsonObject();
            d.add("material", rows);
            return ok(d);
        });
        s.on("/api/create/getOpusAttrSpeed", r -> {
            JsonObject style = Store.find(arr(creation, "options"), "styleId", r.s("styleId"));
            JsonObject speed = style == null ? null : Store.find(arr(style, "speeds"), "id", r.s("speedId"));
            if (speed == null) {
                throw new BackendServer.ApiError(404, "no such speed");
            }
            JsonObject d = new JsonObject();
            d.addProperty("speedValue", str(speed, "speed_val"));
            return ok(d);
        });
        s.on("/api/create/getLyric", r -> coop(st, r, byType(st, r, 2)));
        s.on("/api/create/getSing", r -> coop(st, r, byType(st, r, 3)));
        // type 1: the user's music taken down (status 4), 2: on show.
        s.on("/api/create/getMyStudio", r -> {
            String me = r.me().get("id").getAsString();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : st.works.values()) {
                if (me.equals(str(w, "customer_id")) && !Store.isVideo(w) && num(w, "status") == (r.i("type", 2) == 1 ? 4 : Store.SHOWN)) {
                    l.add(w);
                }
            }
            Store.sortNewest(l);
            return coop(st, r, l);
        });
        s.on("/api2/create/getMusic", r -> creationPage(st, r, creation));
        s.on("/api2/create/get", r -> creationPage(st, r, creation));

        // ---------------------------------------------------------------- video music, topics, ads
        s.on("/api2/opus/deal/getMusicByGenre", r -> ok(st.opusList(Store.page(byGenre(st, r, r.s("genreId")), r.i("page", 0)), r.meId())));
        s.on("/api2/opus/deal/recommendMusic", r -> {
            List<JsonObject> all = music(st, r, "", false);
            List<JsonObject> labelled = new ArrayList<>();
            for (JsonObject w : all) {
                if (!r.s("label").isEmpty() && (str(w, "mood").equals(r.s("label")) || str(w, "genre").equals(r.s("label")))) {
                    labelled.add(w);
                }
            }
            JsonObject d = new JsonObject();
            d.add("recommendOpus", st.opusList(labelled.isEmpty() ? Store.page(all, 0) : labelled, r.meId()));
            for (JsonElement e : arr(d, "recommendOpus")) {
                // The editor starts the recommended music here, in seconds.
                e.getAsJsonObject().addProperty("start_time", "0");
            }
            d.add("hostList", st.opusList(Store.page(popular(all), 0), r.meId()));
            JsonArray g = new JsonArray();
            for (JsonElement e : arr(st.seed, "genres")) {
                JsonObject x = new JsonObject();
                x.addProperty("id", str(e.getAsJsonObject(), "id"));
                x.addProperty("genre", str(e.getAsJsonObject(), "id"));
                x.addProperty("genre_name", str(e.getAsJsonObject(), "name"));
                x.addProperty("name", str(e.getAsJsonObject(), "name"));
                g.add(x);
            }
            d.add("genres", g);
            return ok(d);
        });
        s.on("/api2/topic/get", r -> {
            JsonObject t = st.topic(r.need("topicId"));
            if (t == null) {
                throw new BackendServer.ApiError(404, "no such topic");
            }
            return ok(t);
        });
        s.on("/api2/topic/getVideo", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : st.shownWorks(r.meId())) {
                if (Store.isVideo(w) && arr(w, "topics").contains(new com.google.gson.JsonPrimitive(r.s("topicId")))) {
                    l.add(w);
                }
            }
            return ok(st.opusList(Store.page(l, r.i("page", 1) - 1), r.meId()));
        });
        s.on("/api2/ad/get", r -> {
            JsonObject ad = Store.find(arr(st.seed, "ads"), "id", r.need("adId"));
            if (ad == null) {
                throw new BackendServer.ApiError(404, "no such ad");
            }
            return ok(ad(st, ad, r.meId()));
        });
        s.on("/api2/ad/postRead", r -> {
            JsonObject ad = Store.find(arr(st.seed, "ads"), "id", r.s("id"));
            if (ad != null) {
                ad.addProperty("view_num", num(ad, "view_num") + 1);
            }
            JsonObject d = new JsonObject();
            d.addProperty("isComplete", r.i("readTime", 0) >= r.i("totalTime", 1));
            d.addProperty("award", 0);
            return ok(d);
        });
        s.on("/api2/ad/like", r -> {
            r.need("adId");
            return toggle(st.likes, r.meId() + ">ad:" + r.s("adId"), r);
        });
        s.on("/api2/ad/share", r -> InitApi.report(st, r, "ad_share"));
    }

    // -------------------------------------------------------------------- helpers

    /** A feed row for an ad (type 900 video, 901 picture), with its advertiser, reads and likes. */
    private static JsonObject ad(Store st, JsonObject ad, String viewer) {
        JsonObject o = ad.deepCopy();
        String id = str(ad, "id");
        int likes = 0;
        for (String like : st.likes) {
            likes += like.endsWith(">ad:" + id) ? 1 : 0;
        }
        o.addProperty("opus_id", id);
        o.addProperty("feed_id", id);
        o.addProperty("viewNum", num(ad, "view_num"));
        o.addProperty("likeNum", likes);
        o.addProperty("isLike", st.likes.contains(viewer + ">ad:" + id) ? 1 : 0);
        if (st.users.containsKey(str(ad, "customer_id"))) {
            o.add("userInfo", st.userInfo(str(ad, "customer_id"), viewer));
        }
        return o;
    }

    private static List<JsonObject> followFeed(Store st, Req r) {
        List<String> followed = st.followed(r.me().get("id").getAsString());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : st.shownWorks(r.meId())) {
            if (followed.contains(str(w, "customer_id"))) {
                l.add(w);
            }
        }
        return l;
    }

    /** Music works on show (types 1-3), newest first; with a mood, only that mood; adaptable only if asked. */
    private static List<JsonObject> music(Store st, Req r, String mood, boolean adaptable) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : st.shownWorks(r.meId())) {
            if (!Store.isVideo(w) && (mood.isEmpty() || mood.equals(str(w, "mood")))
                    && (!adaptable || num(w, "allow_adapt_melody") == 1 || num(w, "allow_adapt_lyric") == 1)) {
                l.add(w);
            }
        }
        return l;
    }

    private static List<JsonObject> byStyle(Store st, Req r, String style) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : music(st, r, "", false)) {
            if (style.equals(str(w, "genre")) || style.equals(str(w, "style"))) {
                l.add(w);
            }
        }
        return l;
    }

    private static List<JsonObject> byGenre(Store st, Req r, String genre) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : music(st, r, "", false)) {
            if (genre.equals(str(w, "genre"))) {
                l.add(w);
            }
        }
        return l;
    }

    private static List<JsonObject> byType(Store st, Req r, int type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : music(st, r, "", true)) {
            if (num(w, "type") == type) {
                l.add(w);
            }
        }
        return l;
    }

    /** Videos on show made on the music work. */
    private static List<JsonObject> madeOn(Store st, String viewer, String musicId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : st.shownWorks(viewer)) {
            if (!musicId.isEmpty() && musicId.equals(str(w, "mv_music_id"))) {
                l.add(w);
            }
        }
        return l;
    }

    /** Most played and liked first. */
    private static List<JsonObject> popular(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>(l);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, "view_num") + num(b, "boostNum"), num(a, "view_num") + num(a, "boostNum"));
            }
        });
        return out;
    }

    /** The list in the order a list screen asks for: "1" newest, "2" most played, "3" most liked. */
    private static List<JsonObject> ordered(final Store st, List<JsonObject> l, String by) {
        List<JsonObject> out = new ArrayList<>(l);
        if ("1".equals(by)) {
            Store.sortNewest(out);
        } else if ("2".equals(by)) {
            out = popular(out);
        } else if ("3".equals(by)) {
            Collections.sort(out, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(st.likeCount(str(b, "id")), st.likeCount(str(a, "id")));
                }
            });
        }
        return out;
    }

    private static void sortBy(List<String> ids, final Map<String, Integer> score) {
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(score.get(b), score.get(a));
            }
        });
    }

    /** ResponseWithKey / ResponseWithKeyV: a page after nextKey. */
    private static JsonObject withKey(Store st, Req r, List<JsonObject> l) {
        List<JsonObject> page = Store.after(l, "id", r.s("nextKey"));
        JsonObject d = ok(st.opusList(page, r.meId()));
        d.addProperty("nextKey", page.isEmpty() ? "" : str(page.get(page.size() - 1), "id"));
        d.addProperty("nextKeyUser", "");
        return ok(d);
    }

    private static JsonObject hot(Store st, Req r, List<JsonObject> l) {
        JsonObject o = ok(st.opusList(Store.page(l, r.i("page", 0)), r.meId()));
        o.addProperty("nextKey", String.valueOf(r.i("page", 0) + 1));
        return o;
    }

    private static JsonObject listAnswer(JsonArray data, int count) {
        JsonObject o = ok(data);
        o.addProperty("count", count);
        return o;
    }

    private static JsonObject coop(Store st, Req r, List<JsonObject> l) {
        JsonObject o = ok(st.opusList(Store.page(l, r.i("page", 0)), r.meId()));
        o.addProperty("countAll", l.size());
        return o;
    }

    /** The address of one instrument's part for a chord in the request's style, tempo and key. */
    private static String part(Store st, Req r, String chord, String instrument) {
        return st.base + "media/acc_" + r.s("style") + "_" + r.s("speed") + "_" + r.s("key_sign").replace("#", "%23") + "_" + chord + "_" + instrument + ".wav";
    }

    private static JsonObject creationPage(Store st, Req r, JsonObject creation) {
        JsonObject d = new JsonObject();
        d.add("coopOpus", st.opusList(Store.page(music(st, r, "", true), 0), r.meId()));
        d.add("banners", arr(creation, "banners"));
        return ok(d);
    }

    /** MusicStylesModel. */
    private static JsonObject styleBlock(String id, String name, List<JsonObject> l, Store st, Req r, boolean isStyle) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("countAll", l.size());
        o.add("data", st.opusList(l.subList(0, Math.min(6, l.size())), r.meId()));
        o.addProperty("isStyle", isStyle);
        return o;
    }

    private static String name(JsonArray a, String field, String id) {
        JsonObject o = Store.find(a, field, id);
        return o == null ? "" : str(o, "name");
    }

    private static JsonObject toggle(java.util.Set<String> set, String key, Req r) {
        r.me();
        if (!set.remove(key)) {
            set.add(key);
        }
        return ok();
    }

    /** The owner's work; code 403 for anyone else. */
    private static JsonObject own(Store st, Req r, String id) {
        JsonObject w = st.work(id);
        if (!str(w, "customer_id").equals(r.me().get("id").getAsString())) {
            throw new BackendServer.ApiError(403, "not your work");
        }
        return w;
    }

    private static JsonObject newWork(Store st, Req r) {
        JsonObject w = new JsonObject();
        w.addProperty("id", st.newId());
        w.addProperty("customer_id", r.me().get("id").getAsString());
        return w;
    }

    private static JsonObject published(Store st, JsonObject w) {
        st.workDefaults(w);
        st.works.put(str(w, "id"), w);
        JsonObject o = ok();
        o.addProperty("opusId", str(w, "id"));
        return o;
    }

    private static JsonObject share(Store st, Req r) {
        JsonObject w = st.work(r.need("opusId"));
        w.addProperty("shareNum", num(w, "shareNum") + 1);
        if (r.user != null) {
            r.user.addProperty("share_count", num(r.user, "share_count") + 1);
        }
        return ok();
    }

    /**
     * A play report (a JSON array of {id, readTime, totalTime, readType}): each known work gets a
     * play and goes to the top of the signed-in user's history. True when the last was played to
     * its end.
     */
    private static boolean read(Store st, Req r) {
        String data = r.need("data");
        JsonArray a = data.startsWith("[") ? new JsonParser().parse(data).getAsJsonArray() : new JsonArray();
        boolean complete = false;
        for (JsonElement e : a) {
            JsonObject p = e.getAsJsonObject();
            JsonObject w = st.works.get(str(p, "id"));
            if (w == null) {
                continue;
            }
            w.addProperty("view_num", num(w, "view_num") + 1);
            complete = "4".equals(str(p, "readType")) || (num(p, "totalTime") > 0 && num(p, "readTime") >= num(p, "totalTime"));
            if (r.user != null) {
                String me = r.meId();
                LinkedHashMap<String, Long> h = st.history.get(me);
                if (h == null) {
                    h = new LinkedHashMap<>();
                    st.history.put(me, h);
                }
                h.remove(str(w, "id"));
                h.put(str(w, "id"), System.currentTimeMillis());
            }
        }
        return complete;
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            a.add(o);
        }
        return a;
    }

    private static List<JsonObject> replies(Store st, String parent) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.comments) {
            if (parent.equals(str(c, "parentId"))) {
                l.add(c);
            }
        }
        return l;
    }

    private static int commentLikes(Store st, String id) {
        int n = 0;
        for (String k : st.likes) {
            if (k.endsWith(">c:" + id)) {
                n++;
            }
        }
        return n;
    }

    /** CommentTwoModel. */
    private static JsonObject reply(Store st, JsonObject c, String viewer) {
        JsonObject o = new JsonObject();
        JsonObject u = st.users.get(str(c, "userId"));
        JsonObject to = st.users.get(str(c, "toUserId"));
        o.addProperty("customerId", str(c, "userId"));
        o.addProperty("nickName", u == null ? "" : str(u, "nick_name"));
        o.addProperty("icon", u == null ? "" : str(u, "icon"));
        o.addProperty("toNickName", to == null ? "" : str(to, "nick_name"));
        o.addProperty("commentsTwoId", str(c, "id"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("time", num(c, "time"));
        o.addProperty("like", String.valueOf(commentLikes(st, str(c, "id"))));
        o.addProperty("isLike", st.likes.contains(viewer + ">c:" + str(c, "id")) ? "1" : "0");
        return o;
    }

    /** CommentListResponse: top-level comments, newest first, each with its first replies. */
    private static JsonObject comments(Store st, Req r, String key) {
        String opusId = str(st.work(r.need("opusId")), "id");
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : st.comments) {
            if (opusId.equals(str(c, "opusId")) && str(c, "parentId").isEmpty()) {
                top.add(c);
            }
        }
        Collections.reverse(top);
        List<JsonObject> page = Store.after(top, "id", key);
        JsonArray a = new JsonArray();
        for (JsonObject c : page) {
            JsonObject o = new JsonObject();
            JsonObject u = st.users.get(str(c, "userId"));
            o.addProperty("customerId", str(c, "userId"));
            o.addProperty("nickName", u == null ? "" : str(u, "nick_name"));
            o.addProperty("icon", u == null ? "" : str(u, "icon"));
            o.addProperty("commentsOneId", str(c, "id"));
            o.addProperty("content", str(c, "content"));
            o.addProperty("time", num(c, "time"));
            o.addProperty("like", String.valueOf(commentLikes(st, str(c, "id"))));
            o.addProperty("isLike", st.likes.contains(r.meId() + ">c:" + str(c, "id")) ? "1" : "0");
            List<JsonObject> rs = replies(st, str(c, "id"));
            o.addProperty("countTwo", rs.size());
            JsonArray two = new JsonArray();
            // Up to three: the list shows two replies, and a third row that opens all of them.
            for (JsonObject x : rs.subList(0, Math.min(3, rs.size()))) {
                two.add(reply(st, x, r.meId()));
            }
            o.add("commentsTwo", two);
            a.add(o);
        }
        String next = page.size() < Store.PAGE || str(page.get(page.size() - 1), "id").equals(str(top.get(top.size() - 1), "id"))
                ? "" : str(page.get(page.size() - 1), "id");
        JsonObject o = ok();
        o.addProperty("count", String.valueOf(st.commentCount(opusId)));
        o.addProperty("nextToken", next);
        o.addProperty("nextKey", next);
        o.add("retData", a);
        return o;
    }

    private static JsonObject copyrightFree(Store st, String field, String query) {
        int free = 1;
        for (JsonObject w : st.works.values()) {
            if (!query.isEmpty() && query.equals(str(w, field)) && num(w, "status") != Store.DELETED) {
                free = 0;
            }
        }
        JsonObject o = ok();
        o.addProperty("isCanApplyCopyright", free);
        return o;
    }

    /** Works on show whose name, caption or author's nickname holds the query. */
    private static List<JsonObject> search(Store st, Req r, boolean videos) {
        String q = r.s("query").toLowerCase();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : st.shownWorks(r.meId())) {
            JsonObject u = st.users.get(str(w, "customer_id"));
            String text = (str(w, "name") + " " + str(w, "caption") + " " + (u == null ? "" : str(u, "nick_name"))).toLowerCase();
            if (Store.isVideo(w) == videos && text.contains(q)) {
                l.add(w);
            }
        }
        return l;
    }

    /** SearchOpusResponse / SearchOpusVideoResponse: from is an offset. */
    private static JsonObject searchAnswer(Store st, Req r, List<JsonObject> l, int size) {
        int from = Math.max(0, r.i("from", 0));
        List<JsonObject> page = from >= l.size() ? new ArrayList<JsonObject>() : l.subList(from, Math.min(l.size(), from + size));
        JsonObject o = ok(st.opusList(page, r.meId()));
        o.addProperty("total", l.size());
        o.add("recommendData", st.opusList(l.isEmpty() ? Store.page(popular(st.shownWorks(r.meId())), 0) : new ArrayList<JsonObject>(), r.meId()));
        return o;
    }

    private static JsonObject searchUsers(Store st, Req r) {
        String q = r.s("query").toLowerCase();
        List<String> ids = new ArrayList<>();
        for (JsonObject u : st.users.values()) {
            boolean byId = num(u, "search_by_login_id") == 1 && str(u, "login_id").equalsIgnoreCase(q);
            boolean byPhone = num(u, "search_by_mobile") == 1 && !q.isEmpty() && str(u, "mobile").equals(q);
            if ((str(u, "nick_name").toLowerCase().contains(q) || byId || byPhone)
                    && (r.s("sex").isEmpty() || r.s("sex").equals(str(u, "sex")))
                    && !str(u, "id").equals(r.meId())) {
                ids.add(str(u, "id"));
            }
        }
        int from = Math.max(0, r.i("from", 0));
        int size = r.i("size", Store.PAGE);
        JsonArray a = new JsonArray();
        for (String id : from >= ids.size() ? new ArrayList<String>() : ids.subList(from, Math.min(ids.size(), from + size))) {
            a.add(st.userInfo(id, r.meId()));
        }
        JsonObject o = ok(a);
        o.addProperty("total", ids.size());
        JsonArray rec = new JsonArray();
        if (ids.isEmpty()) {
            for (String id : st.users.keySet()) {
                if (!id.equals(r.meId()) && rec.size() < 3) {
                    rec.add(st.userInfo(id, r.meId()));
                }
            }
        }
        o.add("recommendUser", rec);
        return o;
    }

    private static List<String> songList(Store st, Req r) {
        String me = r.me().get("id").getAsString();
        List<String> l = st.songLists.get(me);
        if (l == null) {
            l = new ArrayList<>();
            st.songLists.put(me, l);
        }
        return l;
    }
}
