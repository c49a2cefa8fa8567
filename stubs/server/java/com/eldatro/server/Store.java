// Stand-in for the app's backend (test/dev replacement): the backend's state, kept in memory, and
// its catalogue, read from catalogue.json beside this folder (or from the class path).
package com.eldatro.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final class User {
        int id, vip, referrer;
        String phone, nickname, password = "", avatar = "", sex = "0", openid = "", unionid = "", wxOpenid = "";
        long created = System.currentTimeMillis();
    }

    static final Gson GSON = new Gson();
    /** Times in the catalogue are given relative to this moment (server start, to the minute). */
    final long base = System.currentTimeMillis() / 60000 * 60000;
    final JsonObject cat = loadCatalogue();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokenUser = new HashMap<>();
    final Map<String, Long> tokenTime = new HashMap<>();
    final Map<String, String> smsCode = new HashMap<>();
    final Map<String, Long> smsTime = new HashMap<>();
    final Map<Integer, JsonObject> auths = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** user -> followed projects; project -> interested users; news / post -> users who like it. */
    final Map<Integer, Set<Integer>> follows = new HashMap<>(), intentions = new HashMap<>(),
            newsLikes = new HashMap<>(), postLikes = new HashMap<>();
    final List<JsonObject> posts = new ArrayList<>(), orders = new ArrayList<>(), cards = new ArrayList<>(),
            bills = new ArrayList<>(), withdrawals = new ArrayList<>(), attendances = new ArrayList<>();
    private int seq = 1000;

    int nextId() {
        return ++seq;
    }

    static Set<Integer> set(Map<Integer, Set<Integer>> m, int key) {
        return m.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byOpenid(String openid) {
        for (User u : users.values()) if (u.openid.equals(openid)) return u;
        return null;
    }

    boolean isStaff(User u) {
        for (JsonElement p : arr("staff_phones")) if (p.getAsString().equals(u.phone)) return true;
        return false;
    }

    JsonArray arr(String key) {
        JsonElement e = cat.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject find(String key, String field, String value) {
        for (JsonElement e : arr(key)) if (s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject find(List<JsonObject> list, int id, int userId) {
        for (JsonObject o : list) if (n(o, "id") == id && (userId == 0 || n(o, "user_id") == userId)) return o;
        return null;
    }

    /** Sum of a user's settled bills (income positive, withdrawals negative). */
    BigDecimal balance(int userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject b : bills) if (n(b, "user_id") == userId && n(b, "status") == 1) sum = sum.add(dec(s(b, "money")));
        return sum;
    }

    void bill(int userId, String title, String type, BigDecimal money, int status) {
        long now = System.currentTimeMillis();
        bills.add(0, obj("id", nextId(), "user_id", userId, "title", title, "type", type,
                "money", (money.signum() > 0 ? "+" : "") + money(money), "status", status,
                "created_at", date(now), "created_ms", now));
    }

    // ---- small JSON helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long l(JsonObject o, String k) {
        try {
            return Long.parseLong(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        return GSON.toJsonTree(v);
    }

    /** A copy without the keys that only the server uses. */
    static JsonObject pub(JsonObject o, String... hide) {
        JsonObject c = o.deepCopy();
        for (String k : hide) c.remove(k);
        return c;
    }

    /** One page as the app reads it: the rows under "data", plus paginator extras. */
    static JsonObject page(List<JsonObject> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
        return obj("data", rows, "total", all.size(), "current_page", page, "per_page", size,
                "last_page", Math.max(1, (all.size() + size - 1) / size));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.replace("+", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject loadCatalogue() {
        try {
            Path p = Paths.get("stubs/server/catalogue.json");
            InputStream in = Files.exists(p) ? Files.newInputStream(p) : Store.class.getResourceAsStream("/catalogue.json");
            if (in == null) throw new IllegalStateException("catalogue.json not found");
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
