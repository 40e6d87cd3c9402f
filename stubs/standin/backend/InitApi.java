/*
 * Stand-in for the app's backend, which can't be had here: start-up and service calls (server
 * addresses, online config, storage and video credentials, bad words, splash data, update check,
 * SMS and e-mail codes, moods, tutorials, labels, hot keys) and the task, sign-in and level rewards.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import static standin.backend.BackendServer.ok;
import static standin.backend.Store.arr;
import static standin.backend.Store.num;
import static standin.backend.Store.obj;
import static standin.backend.Store.str;

final class InitApi {
    private static final Random RANDOM = new Random();

    private InitApi() {
    }

    static void register(final BackendServer s) {
        final Store st = s.store;
        final String base = s.baseUrl();

        // Every service lives on this server; the path prefixes only tell the H5 pages apart.
        s.on("/api/init/getServerDomainName", r -> {
            JsonObject o = ok();
            o.addProperty("customerUrl", base + "customer/");
            o.addProperty("opusUrl", base + "opus/");
            o.addProperty("orderUrl", base + "order/");
            o.addProperty("baseUrl", base + "base/");
            o.addProperty("taskUrl", base + "task/");
            o.addProperty("shareUrl", base + "share/");
            return o;
        });
        s.on("/api/init/getOnlineConfig", r -> {
            JsonObject o = ok();
            for (java.util.Map.Entry<String, JsonElement> e : obj(st.seed, "config").entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            // A boost earns a reward that stays pending until its claim form is sent.
            boolean boosted = false;
            for (JsonObject z : st.zingRecords) {
                boosted |= r.meId().equals(str(z, "user")) && num(z, "type") == 2;
            }
            for (JsonObject c : st.reports) {
                boosted &= !("zing_gift_address".equals(str(c, "kind")) && r.meId().equals(str(c, "user")));
            }
            if (boosted) {
                o.addProperty("boostRewardStatus", 1);
            }
            return o;
        });
        s.on("/api2/init/aliVODAuth", r -> credentials());
        s.on("/api/init/aliOSSAuth", r -> {
            JsonObject o = credentials();
            o.addProperty("endpoint", base);
            o.addProperty("bucket", BackendServer.BUCKET);
            return o;
        });
        s.on("/api/init/getBadwords", r -> {
            long since = parseLong(r.s("last_time"));
            long max = since;
            JsonArray words = new JsonArray();
            for (JsonElement e : arr(st.seed, "badwords")) {
                JsonObject w = e.getAsJsonObject();
                long t = num(w, "time");
                if (t > since) {
                    JsonObject b = new JsonObject();
                    b.addProperty("keyword", str(w, "keyword"));
                    b.addProperty("category", num(w, "category"));
                    words.add(b);
                    max = Math.max(max, t);
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("max_time", String.valueOf(max));
            d.add("badwords", words);
            d.add("del_badwords", new JsonArray());
            return ok(d);
        });
        s.on("/api/badword/addBadwords", r -> report(st, r, "badword"));
        s.on("/api/init/getLoading", r -> ok(obj(st.seed, "loading")));
        s.on("/api/checkUpdate", r -> {
            JsonObject o = ok();
            String latest = str(obj(st.seed, "config"), "version");
            boolean newer = !r.s("app-version").isEmpty() && newer(latest, r.s("app-version"));
            o.addProperty("has_new_version", newer);
            o.addProperty("version", latest);
            o.addProperty("url", newer ? st.base + "media/app-" + latest + ".apk" : "");
            o.addProperty("force_update", "0");
            return o;
        });
        s.on("/api/sendSms", r -> {
            String cc = r.need("countryCode");
            String phone = r.need("cellphone");
            if ("2".equals(r.s("type")) && st.userByPhone(cc, phone) == null) {
                throw new BackendServer.ApiError(9200, "no such user");
            }
            String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            st.smsCodes.put(cc + "-" + phone, code);
            System.out.println("[backend stand-in] SMS code for +" + cc + " " + phone + ": " + code);
            return ok();
        });
        s.on("/api/sendEmail", r -> {
            String email = r.need("email");
            String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            st.smsCodes.put("email-" + email, code);
            System.out.println("[backend stand-in] e-mail code for " + email + ": " + code);
            return ok();
        });
        s.on("/api/mood/get", r -> ok(arr(st.seed, "moods")));
        s.on("/api/video/getTutorial", r -> {
            JsonObject t = obj(obj(st.seed, "tutorials"), r.s("type"));
            if (t.entrySet().isEmpty()) {
                throw new BackendServer.ApiError(404, "no tutorial");
            }
            return ok(t);
        });
        s.on("/api2/label/get", r -> ok(arr(st.seed, "labels")));
        s.on("/api/opus/search/hotkey", r -> ok(arr(st.seed, "hotkeys")));

        // Tasks, daily sign-in and levels: their rewards go to the user's Yinzuan count.
        s.on("/api2/task/getConfig", r -> {
            JsonObject o = ok();
            for (java.util.Map.Entry<String, JsonElement> e : obj(st.seed, "taskConfig").entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            o.addProperty("balance", r.user == null ? 0 : num(r.user, "yinzuan"));
            return o;
        });
        s.on("/api2/task/getInvitationConfig", r -> ok(obj(st.seed, "invitation")));
        s.on("/api2/task/showIncome", r -> {
            JsonObject u = r.me();
            u.addProperty("show_income", num(u, "show_income") + 1);
            return ok();
        });
        s.on("/api2/user/check_in", r -> {
            JsonObject u = r.me();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            JsonArray days = arr(obj(st.seed, "taskConfig"), "signInConfig");
            int total = (int) num(u, "total_sign");
            int award = 0;
            if (!today.equals(str(u, "last_sign"))) {
                total++;
                if (days.size() > 0) {
                    award = (int) num(days.get(Math.min(total, days.size()) - 1).getAsJsonObject(), "award");
                }
                u.addProperty("total_sign", total);
                u.addProperty("last_sign", today);
                yinzuan(u, award);
            }
            JsonObject d = new JsonObject();
            d.addProperty("total_sign", total);
            d.addProperty("now_award", award);
            d.addProperty("after_award", days.size() == 0 ? 0 : num(days.get(Math.min(total + 1, days.size()) - 1).getAsJsonObject(), "award"));
            d.addProperty("share_yinzuan", num(u, "share_yinzuan"));
            d.addProperty("invite_yinzuan", num(u, "invite_yinzuan"));
            d.addProperty("sign_status", 1);
            return ok(d);
        });
        s.on("/api/task/getList", r -> {
            JsonObject u = r.me();
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(st.seed, "tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                // 0 to do, 1 done with its award waiting, 2 award taken. Type 1 is done once the
                // user has a work on show, type 2 once the user has shared one.
                boolean done = num(t, "task_type") == 1 ? st.opusNum(str(u, "id")) > 0 : num(u, "share_count") > 0;
                t.addProperty("status", arr(u, "tasks_done").contains(t.get("task_id")) ? 2 : done ? 1 : 0);
                a.add(t);
            }
            return ok(a);
        });
        s.on("/api/task/getAward", r -> {
            JsonObject u = r.me();
            JsonObject t = Store.find(arr(st.seed, "tasks"), "task_id", r.need("task_id"));
            if (t == null) {
                throw new BackendServer.ApiError(404, "no such task");
            }
            if (!u.has("tasks_done")) {
                u.add("tasks_done", new JsonArray());
            }
            if (u.getAsJsonArray("tasks_done").contains(t.get("task_id"))) {
                throw new BackendServer.ApiError(400, "award already taken");
            }
            if (num(t, "task_type") == 1 ? st.opusNum(str(u, "id")) == 0 : num(u, "share_count") == 0) {
                throw new BackendServer.ApiError(400, "task not done");
            }
            u.getAsJsonArray("tasks_done").add(t.get("task_id"));
            yinzuan(u, (int) num(t, "each_award"));
            return ok();
        });
        s.on("/api/level/getList", r -> {
            JsonObject u = r.me();
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(st.seed, "levels")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                boolean reached = num(u, "level") >= num(l, "level");
                l.addProperty("status", arr(u, "levels_taken").contains(l.get("level")) ? 2 : reached ? 1 : 0);
                a.add(l);
            }
            return ok(a);
        });
        s.on("/api/level/getAward", r -> {
            JsonObject u = r.me();
            JsonObject l = Store.find(arr(st.seed, "levels"), "level", r.need("level"));
            if (l == null || num(u, "level") < num(l, "level")) {
                throw new BackendServer.ApiError(400, "level not reached");
            }
            if (!u.has("levels_taken")) {
                u.add("levels_taken", new JsonArray());
            }
            if (u.getAsJsonArray("levels_taken").contains(l.get("level"))) {
                throw new BackendServer.ApiError(400, "award already taken");
            }
            u.getAsJsonArray("levels_taken").add(l.get("level"));
            yinzuan(u, (int) num(l, "level_up_reward"));
            return ok();
        });
    }

    /** Short-lived storage / video credentials: random keys, an hour long (ms since 1970). */
    private static JsonObject credentials() {
        JsonObject o = ok();
        // Only the "STS." prefix follows the form of an Alibaba Cloud STS key id; the id, secret
        // and token are random UUID text that no Alibaba Cloud service would accept.
        o.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        o.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("SecurityToken", UUID.randomUUID().toString());
        o.addProperty("Expiration", System.currentTimeMillis() + 3600000L);
        return o;
    }

    static void yinzuan(JsonObject u, int award) {
        u.addProperty("yinzuan", num(u, "yinzuan") + award);
        u.addProperty("total_yinzuan", num(u, "total_yinzuan") + award);
    }

    /** Keeps a report (bad word hit, complaint, advice) for whoever reads the store. */
    static JsonObject report(Store st, Req r, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("user", r.meId());
        o.addProperty("time", System.currentTimeMillis());
        for (java.util.Map.Entry<String, String> e : r.form.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        st.reports.add(o);
        return ok();
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether version a ("1.2.0") is above b ("1.1"), number by number; missing numbers count 0. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt("0" + x[i].replaceAll("\\D", "")) : 0;
            int q = i < y.length ? Integer.parseInt("0" + y[i].replaceAll("\\D", "")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}
