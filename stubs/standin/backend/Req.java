/*
 * Stand-in for the app's backend, which can't be had here: one request as the handlers see it,
 * its form fields (query and url-encoded body) and the signed-in user that its token header names.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.Map;

class Req {
    final Store store;
    final Map<String, String> form;
    /** The user of the token header, or null. */
    final JsonObject user;

    Req(Store store, Map<String, String> form, String token) {
        this.store = store;
        this.form = form;
        String id = token == null ? null : store.tokens.get(token);
        this.user = id == null ? null : store.users.get(id);
    }

    /** The field, or "" when absent. */
    String s(String name) {
        String v = form.get(name);
        return v == null ? "" : v.trim();
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The signed-in user; code 9500 (the app then signs out) without one. */
    JsonObject me() {
        if (user == null) {
            throw new BackendServer.ApiError(9500, "please sign in");
        }
        return user;
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    String meId() {
        return user == null ? "" : Store.str(user, "id");
    }

    /** A field that must be given; code 9100 (parameter error) without it. */
    String need(String name) {
        String v = s(name);
        if (v.isEmpty()) {
            throw new BackendServer.ApiError(9100, "missing " + name);
        }
        return v;
    }
}
