/* Stand-in for the app's REST backend (not to be had): the in-memory state of BackendServer and the JSON shapes the entity classes parse. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Tables of records (JsonObject rows; keys starting with "_" are private and never sent), relations,
 * tokens and SMS codes, plus the renderers that turn rows into the app's JSON shapes.
 */
final class Store {
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    /** user → followed user; user → blocked user; user → channel; user → hobby; chat group → user; "Type:id" → voter. */
    final Rel follows = new Rel(), blocks = new Rel(), subs = new Rel(), hobbies = new Rel(), members = new Rel(), votes = new Rel();
    /** access token → user id (0 for a client-credentials token). */
    final Map<String, Integer> tokens = new HashMap<>();
    /** mobile → last SMS code sent (sign-up and password reset). */
    final Map<String, String> codes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    /** uploaded files: key → bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject dictionary = new JsonObject();
    String questionsUpdatedAt = "";
    final String base;

    Store(String base) {
        this.base = base;
    }

    // ---- seed ----

    void seed(String json) {
        JsonObject s = new JsonParser().parse(json.replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            if (e.getKey().equals("dictionary")) {
                dictionary = e.getValue().getAsJsonObject();
            } else if (e.getKey().equals("questions_updated_at")) {
                questionsUpdatedAt = e.getValue().getAsString();
            } else {
                for (JsonElement row : e.getValue().getAsJsonArray()) seedRow(e.getKey(), row.getAsJsonObject());
            }
        }
    }

    private void seedRow(String table, JsonObject o) {
        JsonArray nested = o.has("_hobbies") ? o.remove("_hobbies").getAsJsonArray() : null;
        JsonArray masters = o.has("_masters") ? o.remove("_masters").getAsJsonArray() : null;
        JsonArray mem = o.has("_members") ? o.remove("_members").getAsJsonArray() : null;
        add(table, o);
        if (nested != null) {
            for (JsonElement h : nested) {
                h.getAsJsonObject().addProperty("category_id", id(o));
                add("hobbies", h.getAsJsonObject());
            }
        }
        if (masters != null) o.add("_masters", masters);
        if (mem != null) for (JsonElement m : mem) members.add(str(o, "id"), m.getAsString());
        if (table.equals("chat_groups")) o.addProperty("id", str(o, "id"));
    }

    static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
        for (String p : new String[]{System.getProperty("backend.seed", ""), "stubs/java/backend/seed.json", "stubs/backend-seed.json"}) {
            File f = new File(p);
            if (!p.isEmpty() && f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    return new String(readAll(in), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return "{}";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- tables ----

    List<JsonObject> t(String table) {
        List<JsonObject> l = tables.get(table);
        if (l == null) tables.put(table, l = new ArrayList<>());
        return l;
    }

    JsonObject add(String table, JsonObject o) {
        int id = o.has("id") ? o.get("id").getAsInt() : seq.getOrDefault(table, 0) + 1;
        seq.put(table, Math.max(id, seq.getOrDefault(table, 0)));
        o.addProperty("id", id);
        if (!o.has("_t")) o.addProperty("_t", System.currentTimeMillis());
        t(table).add(o);
        return o;
    }

    JsonObject get(String table, Object id) {
        String s = String.valueOf(id);
        for (JsonObject o : t(table)) if (str(o, "id").equals(s)) return o;
        return null;
    }

    JsonObject need(String table, Object id) {
        JsonObject o = get(table, id);
        if (o == null) throw new Bad(404, table + " not found");
        return o;
    }

    List<JsonObject> where(String table, String field, Object value) {
        String v = String.valueOf(value);
        return filter(t(table), o -> v.equals(str(o, field)));
    }

    static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    /** Newest first (highest id first). */
    static List<JsonObject> newest(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<>(l);
        Collections.sort(c, Comparator.comparingLong((JsonObject o) -> o.get("_t").getAsLong()).thenComparingInt(Store::id).reversed());
        return c;
    }

    List<JsonObject> users(Set<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject u = get("users", id);
            if (u != null) out.add(u);
        }
        return out;
    }

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        try {
            return Integer.parseInt(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject data(Object v) {
        return obj("data", v);
    }

    static JsonObject msg(String m) {
        return obj("message", m, "status_code", 200);
    }

    static JsonObject date(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        return obj("date", f.format(new Date(t)), "timezone_type", 3, "timezone", TimeZone.getDefault().getID());
    }

    static String plainDate(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** A page of rows: {"data": [...], "meta": {"pagination": ...}}; no per_page means all rows. */
    static JsonObject page(List<JsonObject> rows, BackendServer.Req r, Function<JsonObject, JsonObject> render) {
        int per = Math.max(1, r.i("per_page", Math.max(1, rows.size())));
        int page = Math.max(1, r.i("page", 1));
        int from = Math.min(rows.size(), (page - 1) * per), to = Math.min(rows.size(), from + per);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows.subList(from, to)) out.add(render.apply(o));
        JsonObject p = obj("total", rows.size(), "count", out.size(), "per_page", per, "current_page", page,
                "total_pages", (rows.size() + per - 1) / per, "links", new JsonObject());
        return obj("data", out, "meta", obj("pagination", p));
    }

    // ---- renderers (one per entity) ----

    private JsonObject base(JsonObject rec) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue());
        if (rec.has("_t")) o.add("created_at", date(rec.get("_t").getAsLong()));
        return o;
    }

    private JsonObject author(JsonObject rec, BackendServer.Req r) {
        JsonObject u = get("users", str(rec, "user_id"));
        return data(u == null ? null : user(u, Inc.NONE, r));
    }

    private List<JsonObject> render(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(f.apply(o));
        return out;
    }

    int votesReceived(int uid) {
        int n = 0;
        for (String type : new String[]{"tweets", "topics", "shows"}) {
            for (JsonObject o : where(type, "user_id", uid)) n += votes.out(voteKey(type, id(o))).size();
        }
        return n;
    }

    static String voteKey(String table, Object id) {
        return table + ":" + id;
    }

    JsonObject user(JsonObject u, Inc inc, BackendServer.Req r) {
        JsonObject o = base(u);
        int id = id(u);
        o.addProperty("following_count", follows.out(id).size());
        o.addProperty("follower_count", follows.in(id).size());
        o.addProperty("vote_count", votesReceived(id));
        o.add("last_logined_at", date(u.has("_login_t") ? u.get("_login_t").getAsLong() : u.get("_t").getAsLong()));
        o.addProperty("distance", distance(r.me, u));
        o.addProperty("credits_count", num(u, "_credits"));
        if (r.me != null) o.addProperty("follow_status", follows.has(id(r.me), id) ? "followed" : "unfollow");
        if (r.me != null && inc.has("in_block_lists")) o.addProperty("in_block_lists", blocks.has(id(r.me), id));
        int per = r.i("per_page", Integer.MAX_VALUE);
        if (inc.has("hobbies")) o.add("hobbies", data(render(rowsOf("hobbies", hobbies.out(id)), this::plain)));
        if (inc.has("images")) o.add("images", data(render(limit(newest(where("images", "user_id", id)), per), this::plain)));
        if (inc.has("tweets_images")) {
            o.add("tweets_images", data(render(limit(filter(newest(where("images", "user_id", id)), i -> i.has("tweet_id")), per), this::plain)));
        }
        if (inc.has("topics")) o.add("topics", data(render(limit(newest(where("topics", "user_id", id)), per), t -> topic(t, inc.sub("topics"), r))));
        if (inc.has("replies")) o.add("replies", data(render(limit(newest(where("replies", "user_id", id)), per), x -> reply(x, inc.sub("replies"), r))));
        if (inc.has("channels")) {
            o.add("channels", data(render(filter(t("channels"), c -> masters(c).contains(String.valueOf(id))), c -> channel(c, Inc.NONE, r))));
        }
        return o;
    }

    List<JsonObject> rowsOf(String table, Set<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String i : ids) {
            JsonObject o = get(table, i);
            if (o != null) out.add(o);
        }
        return out;
    }

    static List<JsonObject> limit(List<JsonObject> l, int n) {
        return l.size() > n ? new ArrayList<>(l.subList(0, n)) : l;
    }

    JsonObject plain(JsonObject rec) {
        return base(rec);
    }

    /** km between the viewer's and the user's last coordinates; 0 when either is unknown. */
    static double distance(JsonObject a, JsonObject b) {
        if (a == null || !a.has("_lat") || !b.has("_lat")) return 0;
        double la1 = Math.toRadians(a.get("_lat").getAsDouble()), la2 = Math.toRadians(b.get("_lat").getAsDouble());
        double dl = Math.toRadians(b.get("_lon").getAsDouble() - a.get("_lon").getAsDouble());
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    JsonObject topic(JsonObject t, Inc inc, BackendServer.Req r) {
        JsonObject o = base(t);
        int id = id(t);
        List<JsonObject> replies = newest(where("replies", "topic_id", id));
        o.addProperty("replies_count", replies.size());
        o.addProperty("vote_count", votes.out(voteKey("topics", id)).size());
        o.add("user", author(t, r));
        if (inc.has("images")) o.add("images", data(render(where("images", "topic_id", id), this::plain)));
        if (inc.has("voted_users")) o.add("voted_users", data(render(users(votes.out(voteKey("topics", id))), u -> user(u, Inc.NONE, r))));
        if (inc.has("replies")) o.add("replies", data(render(limit(replies, r.i("per_page", Integer.MAX_VALUE)), x -> reply(x, inc.sub("replies"), r))));
        return o;
    }

    JsonObject reply(JsonObject x, Inc inc, BackendServer.Req r) {
        JsonObject o = base(x);
        o.addProperty("vote_count", votes.out(voteKey("replies", id(x))).size());
        o.add("user", author(x, r));
        if (inc.has("topic")) o.add("topic", data(topic(need("topics", str(x, "topic_id")), Inc.NONE, r)));
        return o;
    }

    JsonObject tweet(JsonObject t, Inc inc, BackendServer.Req r) {
        JsonObject o = base(t);
        int id = id(t);
        List<JsonObject> comments = newest(where("tweet_comments", "tweet_id", id));
        o.addProperty("reply_count", comments.size());
        o.addProperty("vote_count", votes.out(voteKey("tweets", id)).size());
        o.addProperty("is_voted", r.me != null && votes.has(voteKey("tweets", id), id(r.me)));
        o.add("user", author(t, r));
        o.add("images", data(render(where("images", "tweet_id", id), this::plain)));
        if (inc.has("comments")) o.add("comments", data(render(limit(comments, r.i("per_page", Integer.MAX_VALUE)), c -> comment(c, r))));
        if (inc.has("voters")) o.add("voters", data(render(users(votes.out(voteKey("tweets", id))), u -> user(u, Inc.NONE, r))));
        return o;
    }

    /** A comment on a tweet or a show. */
    JsonObject comment(JsonObject c, BackendServer.Req r) {
        JsonObject o = base(c);
        o.add("user", author(c, r));
        return o;
    }

    List<String> masters(JsonObject c) {
        List<String> out = new ArrayList<>();
        if (c.has("_masters")) for (JsonElement e : c.getAsJsonArray("_masters")) out.add(e.getAsString());
        return out;
    }

    JsonObject channel(JsonObject c, Inc inc, BackendServer.Req r) {
        JsonObject o = base(c);
        int id = id(c);
        List<JsonObject> shows = where("shows", "channel_id", id);
        int votesN = 0, plays = 0;
        for (JsonObject s : shows) {
            votesN += votes.out(voteKey("shows", id(s))).size();
            plays += num(s, "play_count");
        }
        o.addProperty("show_count", shows.size());
        o.addProperty("play_count", plays);
        o.addProperty("vote_count", votesN);
        o.addProperty("subscriber_count", subs.in(id).size());
        o.addProperty("subscribed", r.me != null && subs.has(id(r.me), id));
        if (!shows.isEmpty()) o.addProperty("last_show_pulished_at", str(newest(shows).get(0), "publish_at"));
        if (inc.has("shows")) o.add("shows", data(render(orderShows(shows, r.s("orderby", "")), s -> show(s, Inc.NONE, r))));
        if (inc.has("masters")) o.add("masters", data(render(users(new LinkedHashSet<>(masters(c))), u -> user(u, Inc.NONE, r))));
        if (inc.has("tags")) o.add("tags", data(c.has("_tags") ? c.get("_tags") : new JsonArray()));
        return o;
    }

    List<JsonObject> orderShows(List<JsonObject> shows, String orderBy) {
        List<JsonObject> l = newest(shows);
        if (orderBy.equals("ranking") || orderBy.equals("hot")) {
            Collections.sort(l, Comparator.comparingInt((JsonObject s) -> votes.out(voteKey("shows", id(s))).size()).reversed());
        }
        return l;
    }

    JsonObject show(JsonObject s, Inc inc, BackendServer.Req r) {
        JsonObject o = base(s);
        int id = id(s);
        List<JsonObject> comments = newest(where("comments", "show_id", id));
        o.addProperty("replies_count", comments.size());
        o.addProperty("vote_count", votes.out(voteKey("shows", id)).size());
        o.add("user", author(s, r));
        JsonObject ch = get("channels", str(s, "channel_id"));
        if (inc.has("channel")) o.add("channel", data(ch == null ? null : channel(ch, Inc.NONE, r)));
        if (inc.has("images")) o.add("images", data(render(where("images", "show_id", id), this::plain)));
        if (inc.has("voted_users")) o.add("voted_users", data(render(users(votes.out(voteKey("shows", id))), u -> user(u, Inc.NONE, r))));
        if (inc.has("comments")) o.add("comments", data(render(comments, c -> comment(c, r))));
        return o;
    }

    JsonObject group(JsonObject g, Inc inc, BackendServer.Req r) {
        JsonObject o = base(g);
        o.addProperty("topics_count", where("topics", "group_id", id(g)).size());
        if (inc.has("users")) o.add("users", data(render(groupUsers(g), u -> user(u, inc.sub("users"), r))));
        return o;
    }

    /** Members of an interest group: its seeded members, then everyone who posted a topic or reply in it. */
    List<JsonObject> groupUsers(JsonObject g) {
        Set<String> ids = new LinkedHashSet<>();
        if (g.has("_users")) for (JsonElement e : g.getAsJsonArray("_users")) ids.add(e.getAsString());
        for (JsonObject t : where("topics", "group_id", id(g))) {
            ids.add(str(t, "user_id"));
            for (JsonObject x : where("replies", "topic_id", id(t))) ids.add(str(x, "user_id"));
        }
        return users(ids);
    }

    JsonObject chatGroup(JsonObject g, Inc inc, BackendServer.Req r) {
        JsonObject o = base(g);
        Set<String> m = members.out(str(g, "id"));
        o.addProperty("member_count", m.size());
        if (inc.has("user")) o.add("user", author(g, r));
        if (inc.has("is_join")) o.addProperty("is_join", r.me != null && m.contains(str(r.me, "id")));
        if (inc.has("users")) o.add("users", data(render(users(m), u -> user(u, Inc.NONE, r))));
        return o;
    }

    JsonObject notification(JsonObject n, BackendServer.Req r) {
        JsonObject o = base(n);
        o.add("user", author(n, r));
        return o;
    }

    JsonObject favorite(JsonObject f, Inc inc, BackendServer.Req r) {
        JsonObject o = base(f);
        JsonObject s = get("shows", str(f, "object_id"));
        o.add("show", data(s == null ? null : show(s, inc.sub("show"), r)));
        return o;
    }

    JsonObject question(JsonObject q) {
        JsonObject o = base(q);
        o.add("choices", data(q.has("_choices") ? q.get("_choices") : new JsonArray()));
        return o;
    }

    /** One feed row: {id, type, user, created_at} plus the object of its type. */
    JsonObject feed(JsonObject f, BackendServer.Req r) {
        JsonObject o = base(f);
        o.addProperty("id", String.valueOf(id(f)));
        o.add("user", author(f, r));
        String type = str(f, "type");
        JsonObject obj = null;
        if (type.equals("Tweet") && (obj = get("tweets", str(f, "object_id"))) != null) o.add("tweet", tweet(obj, Inc.NONE, r));
        if (type.equals("Topic") && (obj = get("topics", str(f, "object_id"))) != null) o.add("topic", topic(obj, Inc.parse("images"), r));
        if (type.equals("Channel") && (obj = get("channels", str(f, "object_id"))) != null) o.add("channel", channel(obj, Inc.NONE, r));
        return o;
    }

    JsonObject carousel(BackendServer.Req r) {
        List<JsonObject> b = render(t("banners"), this::plain);
        return obj("id", "carousel", "type", "Carousel", "banners", b, "created_at", date(System.currentTimeMillis()),
                "user", data(r.me == null ? null : user(r.me, Inc.NONE, r)));
    }

    // ---- actions shared by several routes ----

    /** Adds credits to a user and to the credit log; returns the reward. */
    int credit(JsonObject u, int reward, String zh, String en) {
        u.addProperty("_credits", num(u, "_credits") + reward);
        add("credits", obj("user_id", id(u), "reward_num", reward, "zh_name", zh, "en_name", en, "icon_url", base + "/seed/credit.png"));
        return reward;
    }

    void notify(int to, JsonObject actor, String objectType, int objectId, String title, String action, String contentType, String content) {
        if (to == id(actor) || get("users", to) == null) return;
        add("notifications", obj("_to", to, "user_id", id(actor), "object_type", objectType, "object_id", objectId, "title", title,
                "action_type", action, "content_type", contentType, "content", content));
    }

    void feedEvent(String type, JsonObject u, Object objectId, JsonObject extra) {
        JsonObject f = obj("type", type, "user_id", id(u), "object_id", objectId);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) f.add(e.getKey(), e.getValue());
        add("feeds", f);
    }

    /** Up-votes an object: 1 added, -1 taken back, 0 already there and "force" keeps it. */
    int vote(String table, int id, JsonObject u, boolean force) {
        String k = voteKey(table, id);
        if (!votes.has(k, id(u))) {
            votes.add(k, id(u));
            return 1;
        }
        if (force) return 0;
        votes.del(k, id(u));
        return -1;
    }

    /** Toggles a favorite row; returns true when it was added. */
    boolean favorite(String type, int objectId, JsonObject u) {
        for (JsonObject f : where("favorites", "user_id", id(u))) {
            if (str(f, "object_type").equals(type) && num(f, "object_id") == objectId) {
                t("favorites").remove(f);
                return false;
            }
        }
        add("favorites", obj("user_id", id(u), "object_type", type, "object_id", objectId));
        return true;
    }

    // ---- small types ----

    /** A set of pairs with lookups both ways. */
    static final class Rel {
        private final Map<String, Set<String>> out = new HashMap<>(), in = new HashMap<>();

        Set<String> out(Object a) {
            Set<String> s = out.get(String.valueOf(a));
            return s == null ? Collections.<String>emptySet() : s;
        }

        Set<String> in(Object b) {
            Set<String> s = in.get(String.valueOf(b));
            return s == null ? Collections.<String>emptySet() : s;
        }

        boolean has(Object a, Object b) {
            return out(a).contains(String.valueOf(b));
        }

        void add(Object a, Object b) {
            out.computeIfAbsent(String.valueOf(a), k -> new LinkedHashSet<>()).add(String.valueOf(b));
            in.computeIfAbsent(String.valueOf(b), k -> new LinkedHashSet<>()).add(String.valueOf(a));
        }

        void del(Object a, Object b) {
            out(a).remove(String.valueOf(b));
            in(b).remove(String.valueOf(a));
        }
    }

    /** The include= tree: "replies.user,images" → {replies: {user}, images}. */
    static final class Inc {
        static final Inc NONE = new Inc();
        final Map<String, Inc> m = new LinkedHashMap<>();

        static Inc parse(String s) {
            Inc root = new Inc();
            for (String path : s.split(",")) {
                Inc at = root;
                for (String part : path.trim().split("\\.")) {
                    if (part.isEmpty()) break;
                    at = at.m.computeIfAbsent(part, k -> new Inc());
                }
            }
            return root;
        }

        boolean has(String k) {
            return m.containsKey(k);
        }

        Inc sub(String k) {
            Inc i = m.get(k);
            return i == null ? NONE : i;
        }
    }

    /** An error answer: status and {"message": ..., "status_code": ...}. */
    static final class Bad extends RuntimeException {
        final int status;
        final JsonObject body;

        Bad(int status, String message) {
            super(message);
            this.status = status;
            this.body = obj("message", message, "status_code", status);
        }
    }
}
