/*
 * Stand-in for the app's backend, which can't be had here: the notices that the backend sends
 * through the IM service (here the IM stand-in's server side, MsgService, in the same process):
 * the seed's system notices and broadcasts at start, a comment notice (301) to a work's owner
 * when someone else comments on it or replies there, and a real-name notice (307) when a
 * submission is stored. The IM side keeps each until its account signs in and listens.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import static standin.backend.Store.arr;
import static standin.backend.Store.num;
import static standin.backend.Store.str;

final class Notices {
    private Notices() {
    }

    /** The seed's "notices" ({to: user id, time, content}) and "broadcasts" ({time, content}). */
    static void sendSeed(Store st) {
        for (JsonElement e : arr(st.seed, "notices")) {
            JsonObject n = e.getAsJsonObject();
            send(st.user(str(n, "to")), n.get("content").toString(), num(n, "time"));
        }
        for (JsonElement e : arr(st.seed, "broadcasts")) {
            JsonObject b = e.getAsJsonObject();
            NIMClient.getService(MsgService.class).broadcast(b.get("content").toString(), num(b, "time"));
        }
    }

    /**
     * A 301 to the owner of the comment's work, unless the owner wrote it: who commented, the new
     * comment, and what of the owner's it answers (the owner's comment it replies to, else the work).
     */
    static void comment(Store st, JsonObject c) {
        JsonObject w = st.works.get(str(c, "opusId"));
        String owner = str(w, "customer_id");
        if (owner.equals(str(c, "userId"))) {
            return;
        }
        JsonObject author = st.user(str(c, "userId"));
        JsonObject user = new JsonObject();
        user.addProperty("userId", str(author, "id"));
        user.addProperty("nick_name", str(author, "nick_name"));
        user.addProperty("icon", str(author, "icon"));
        JsonObject parent = null;
        for (JsonObject x : st.comments) {
            if (str(x, "id").equals(str(c, "parentId")) && owner.equals(str(x, "userId"))) {
                parent = x;
            }
        }
        JsonObject n = new JsonObject();
        n.addProperty("type", "301");
        n.addProperty("opus_id", str(w, "id"));
        n.addProperty("opus_type", num(w, "type"));
        n.add("comment_user", user);
        n.add("new_comment", part(str(c, "content"), str(c, "id"), num(c, "time")));
        n.add("self_comment", parent == null ? part(str(w, "name"), str(w, "id"), num(w, "publish_time"))
                : part(str(parent, "content"), str(parent, "id"), num(parent, "time")));
        send(st.user(owner), n.toString(), num(c, "time"));
    }

    /** A comment as the notice gives it. */
    private static JsonObject part(String content, String id, long timestamp) {
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        o.addProperty("id", id);
        o.addProperty("timestamp", timestamp);
        return o;
    }

    /** A 307 to a user whose real-name data was stored for review. */
    static void realName(JsonObject u) {
        JsonObject n = new JsonObject();
        n.addProperty("type", 307);
        n.addProperty("words", "Your real-name information was received and is under review.");
        send(u, n.toString(), System.currentTimeMillis());
    }

    private static void send(JsonObject to, String content, long time) {
        NIMClient.getService(MsgService.class).sendCustomNotification(str(to, "yunxinId"), content, time);
    }
}
