/* Stand-in for the app's REST backend and the Qiniu upload host (neither can be had): a small working HTTP server on loopback that answers every path of api/*.java from its own in-memory state. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static backend.Store.data;
import static backend.Store.id;
import static backend.Store.msg;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.str;

public final class BackendServer {
    /** Who may call a route: anyone, a holder of any token (the client grant's too), a signed-in user. */
    private static final int PUB = 0, CLIENT = 1, USER = 2;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    final Store store;

    private BackendServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.store = new Store(url());
        store.seed(Store.readSeed());
        for (JsonObject g : store.t("chat_groups")) toChatServer(g);
        routes();
    }

    public static BackendServer start(int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService ex = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            BackendServer b = new BackendServer(s, ex);
            s.createContext("/", b::handle);
            s.setExecutor(ex);
            s.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        InetSocketAddress a = server.getAddress();
        String host = a.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + a.getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.url());
        Thread.currentThread().join();
    }

    // ---- routing table ----

    private void routes() {
        on("POST", "/oauth/access_token", PUB, this::accessToken);
        on("POST", "/qiniu/upload_token", CLIENT, this::uploadToken);
        on("POST", "/", PUB, this::upload);
        on("GET", "/seed/{s}", PUB, this::seedFile);
        on("POST", "/users/mobile_verify_send", CLIENT, r -> sendCode(r, false));
        on("POST", "/users/password_reset_verify_code_send", CLIENT, r -> sendCode(r, true));
        on("POST", "/users/mobile_verify_check", CLIENT, this::checkCode);
        on("POST", "/users/password_reset", CLIENT, this::passwordReset);
        on("POST", "/users/check_third_party_login", CLIENT, this::checkThirdParty);
        on("POST", "/users", CLIENT, this::register);
        on("GET", "/dictionary/{s}", CLIENT, this::translate);
        on("GET", "/adverts/launch_screen", PUB, r -> data(render(store.t("adverts"), store::plain)));
        on("GET", "/hobby_categories", PUB, r -> data(render(store.t("hobby_categories"), store::plain)));
        on("GET", "/hobby_categories/{n}/hobbies", PUB, r -> data(render(store.where("hobbies", "category_id", r.id(0)), store::plain)));
        on("GET", "/questions", PUB, r -> data(render(store.t("questions"), store::question)));
        on("GET", "/questions/getForceUpdateDate", PUB, r -> obj("date", store.questionsUpdatedAt));
        // users
        on("PUT", "/users", USER, this::updateUser);
        on("GET", "/users/info", USER, r -> data(store.user(r.me, r.inc(), r)));
        on("GET", "/users/block_lists", USER, r -> Store.page(store.users(store.blocks.out(id(r.me))), r, userRow(r)));
        on("POST", "/users/block_lists", USER, this::block);
        on("DELETE", "/users/block_lists/{n}", USER, this::unblock);
        on("GET", "/users/credit/log", USER, this::creditLog);
        on("GET", "/users/notifications/inbox", USER, this::notifications);
        on("GET", "/users/search/{s}", USER, this::search);
        on("GET", "/users/status", USER, this::status);
        on("GET", "/users/recommended", USER, this::recommended);
        on("POST", "/users/batch_follow", USER, this::batchFollow);
        on("GET", "/users/feeds/followed", USER, r -> feeds(r, true));
        on("GET", "/users/filters/{s}", USER, this::filter);
        on("GET", "/users/{n}", USER, r -> {
            JsonObject u = store.get("users", r.id(0));
            return data(u == null ? null : store.user(u, r.inc(), coordinates(r)));
        });
        on("GET", "/users/{n}/followers", USER, r -> Store.page(store.users(store.follows.in(r.id(0))), r, userRow(r)));
        on("GET", "/users/{n}/followees", USER, r -> Store.page(store.users(store.follows.out(r.id(0))), r, userRow(r)));
        on("GET", "/users/{n}/friends", USER, this::friends);
        on("POST", "/users/{n}/report", USER, r -> report(r, "users"));
        on("POST", "/users/{n}/follow", USER, r -> follow(r, r.id(0)));
        on("POST", "/users/{n}/unfollow", USER, this::unfollow);
        on("GET", "/users/{n}/topics", USER, r -> Store.page(Store.newest(store.where("topics", "user_id", r.id(0))), r, t -> store.topic(t, r.inc(), r)));
        on("GET", "/users/{n}/replies", USER, r -> Store.page(Store.newest(store.where("replies", "user_id", r.id(0))), r, x -> store.reply(x, r.inc(), r)));
        on("GET", "/users/{n}/favorites", USER, this::favorites);
        on("GET", "/users/{n}/tweets", USER, r -> Store.page(Store.newest(store.where("tweets", "user_id", r.id(0))), r, t -> store.tweet(t, r.inc(), r)));
        on("GET", "/users/{n}/subscribes/channels", USER, r -> Store.page(store.rowsOf("channels", store.subs.out(r.id(0))), r, c -> store.channel(c, r.inc(), r)));
        on("GET", "/users/{n}/channels/subscribers", USER, this::subscribers);
        on("GET", "/users/{n}/joined_chat_groups", USER, this::joinedChatGroups);
        // interest groups, topics, replies
        on("GET", "/groups", USER, r -> Store.page(store.t("groups"), r, g -> store.group(g, r.inc(), r)));
        on("GET", "/groups/{n}/users", USER, r -> Store.page(store.groupUsers(store.need("groups", r.id(0))), r, u -> store.user(u, r.inc(), r)));
        on("GET", "/groups/{n}/topics", USER, this::groupTopics);
        on("POST", "/groups/{n}/topics", USER, this::createTopic);
        on("GET", "/topics/{n}", USER, r -> data(store.topic(store.need("topics", r.id(0)), r.inc(), r)));
        on("POST", "/topics/{n}/upvote", USER, r -> upvote(r, "topics", "Topic"));
        on("POST", "/topics/{n}/favorite", USER, r -> favorite(r, "topics", "Topic"));
        on("POST", "/topics/{n}/report", USER, r -> report(r, "topics"));
        on("GET", "/topics/{n}/replies", USER, r -> Store.page(children(r, "topics", "replies", "topic_id"), r, x -> store.reply(x, r.inc(), r)));
        on("POST", "/topics/{n}/replies", USER, this::createReply);
        on("GET", "/replies/{n}", USER, r -> data(store.reply(store.need("replies", r.id(0)), r.inc(), r)));
        on("POST", "/replies/{n}/upvote", USER, r -> upvote(r, "replies", "Reply"));
        on("POST", "/replies/{n}/favorite", USER, r -> favorite(r, "replies", "Reply"));
        // shows and channels
        on("GET", "/shows", USER, r -> Store.page(Store.newest(store.t("shows")), r, s -> store.show(s, r.inc(), r)));
        on("POST", "/shows", USER, this::publishShow);
        on("POST", "/shows/comments", USER, this::createShowComment);
        on("GET", "/shows/{n}", USER, r -> data(store.show(store.need("shows", r.id(0)), r.inc(), r)));
        on("POST", "/shows/{n}/favorite", USER, r -> favorite(r, "shows", "Show"));
        on("POST", "/shows/{n}/startPlay", USER, this::startPlay);
        on("POST", "/shows/{n}/upvote", USER, r -> upvote(r, "shows", "Show"));
        on("GET", "/shows/{n}/comments", USER, r -> Store.page(children(r, "shows", "comments", "show_id"), r, c -> store.comment(c, r)));
        on("POST", "/show/share/complete", USER, this::shareComplete);
        on("GET", "/channels", USER, r -> Store.page(store.t("channels"), r, c -> store.channel(c, r.inc(), r)));
        on("GET", "/channels/{n}", USER, r -> data(store.channel(store.need("channels", r.id(0)), r.inc(), r)));
        on("GET", "/channels/{n}/shows", USER, r -> Store.page(store.orderShows(children(r, "channels", "shows", "channel_id"), r.s("orderby", "")), r, s -> store.show(s, r.inc(), r)));
        on("POST", "/channels/{n}/subscribe", USER, this::subscribe);
        // chat rooms and chat groups
        on("GET", "/chatrooms", USER, r -> Store.page(store.where("chat_groups", "is_chat_room", 1), r, g -> store.chatGroup(g, r.inc(), r)));
        on("GET", "/chatroom/{s}", USER, r -> data(store.chatGroup(store.need("chat_groups", r.p(0)), r.inc(), r)));
        on("GET", "/chatroom/{s}/is_joined", USER, r -> obj("result", store.members.has(str(store.need("chat_groups", r.p(0)), "id"), id(r.me))));
        on("POST", "/chatroom/{s}/join", USER, this::joinChatRoom);
        on("POST", "/chat_groups", USER, this::createChatGroup);
        on("GET", "/chat_groups/{s}", USER, r -> data(store.chatGroup(store.need("chat_groups", r.p(0)), r.inc(), r)));
        on("PUT", "/chat_groups/{s}", USER, this::updateChatGroup);
        on("DELETE", "/chat_groups/{s}", USER, this::deleteChatGroup);
        on("POST", "/chat_groups/{s}/users", USER, r -> chatMembers(r, true));
        on("POST", "/chat_groups/{s}/users/{n}", USER, r -> chatMembers(r, true));
        on("DELETE", "/chat_groups/{s}/users/{n}", USER, r -> chatMembers(r, false));
        // hobbies, images, feeds
        on("POST", "/hobbies/attach", USER, r -> hobbies(r, r.list("hobby_id"), true));
        on("POST", "/hobbies/detach", USER, r -> hobbies(r, r.list("hobby_id"), false));
        on("POST", "/hobbies/batch_attach", USER, r -> hobbies(r, r.list("hobby_ids"), true));
        on("POST", "/images/user", USER, this::storeImages);
        on("GET", "/feeds/public", USER, r -> feeds(r, false));
        // tweets (moments)
        on("GET", "/tweets", USER, r -> Store.page(Store.newest(store.t("tweets")), r, t -> store.tweet(t, r.inc(), r)));
        on("POST", "/tweets", USER, this::postTweet);
        on("POST", "/tweets/comments", USER, this::postTweetComment);
        on("GET", "/tweets/{n}", USER, r -> data(store.tweet(store.need("tweets", r.id(0)), r.inc(), r)));
        on("DELETE", "/tweets/{n}", USER, this::deleteTweet);
        on("GET", "/tweets/{n}/comments", USER, r -> Store.page(children(r, "tweets", "tweet_comments", "tweet_id"), r, c -> store.comment(c, r)));
        on("POST", "/tweets/{n}/upvote", USER, r -> upvote(r, "tweets", "Tweet"));
        on("POST", "/tweets/{n}/report", USER, r -> report(r, "tweets"));
        // uploaded files are read back from the upload host's root, under their key (which may hold '/')
        on("GET", "/(.+)", PUB, this::file);
    }

    private void on(String method, String path, int auth, H h) {
        routes.add(new Route(method, Pattern.compile(path.replace("{n}", "(\\d+)").replace("{s}", "([^/]+)")), auth, h));
    }

    interface H {
        Object run(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final int auth;
        final H h;

        Route(String method, Pattern pattern, int auth, H h) {
            this.method = method;
            this.pattern = pattern;
            this.auth = auth;
            this.h = h;
        }
    }

    /** What a handler may return besides a JsonElement: a status, JSON or bytes, and headers. */
    static final class Res {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, JsonElement json) {
            this(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Res(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (store) {
                res = dispatch(r);
            }
        } catch (Store.Bad b) {
            res = new Res(b.status, b.body);
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, obj("message", String.valueOf(e), "status_code", 500));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.p.add(URLDecoder.decode(m.group(i).replace("+", "%2B"), "UTF-8"));
            Integer uid = r.token == null ? null : store.tokens.get(r.token);
            r.me = uid == null || uid == 0 ? null : store.get("users", uid);
            if (route.auth == USER && r.me == null || route.auth == CLIENT && uid == null) throw new Store.Bad(401, "Unauthorized");
            Object out = route.h.run(r);
            return out instanceof Res ? (Res) out : new Res(200, (JsonElement) out);
        }
        throw new Store.Bad(pathKnown ? 405 : 404, pathKnown ? "Method Not Allowed" : "Not Found");
    }

    // ---- request ----

    /** One request: method (after _method spoofing), path, query and form values, JSON body, multipart files, caller. */
    static final class Req {
        String method;
        final String path;
        final List<String> p = new ArrayList<>();
        final Map<String, List<String>> q = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String token;
        JsonObject me;

        Req(HttpExchange ex) throws IOException {
            String raw = ex.getRequestURI().getRawPath();
            path = raw.length() > 1 && raw.endsWith("/") ? raw.substring(0, raw.length() - 1) : raw;
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] in = Store.readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(in, StandardCharsets.UTF_8));
            else if (type.startsWith("application/json") && in.length > 0) body = new JsonParser().parse(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
            else if (type.startsWith("multipart/form-data")) parseMultipart(in, type);
            method = ex.getRequestMethod().toUpperCase();
            if (method.equals("POST") && s("_method") != null) method = s("_method").toUpperCase();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : s("access_token", s("token"));
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] in, String type) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(in, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2;
                int next = indexOf(in, delim, start);
                if (next < 0 || start >= in.length) break;
                int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(in, headEnd + 4, next - 2);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=")) files.put(name.group(1), content);
                    else q.computeIfAbsent(name.group(1), x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        String s(String k) {
            List<String> v = q.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        int id(int n) {
            return Integer.parseInt(p.get(n));
        }

        String p(int n) {
            return p.get(n);
        }

        /** Values of name, name[] and name[0], name[1], ... (empty ones left out). */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (String k : new String[]{name, name + "[]"}) if (q.containsKey(k)) out.addAll(q.get(k));
            for (int i = 0; q.containsKey(name + "[" + i + "]"); i++) out.addAll(q.get(name + "[" + i + "]"));
            out.removeIf(v -> v == null || v.trim().isEmpty());
            return out;
        }

        /** A value from the JSON body, else from the query/form. */
        String b(String k) {
            JsonElement e = body.get(k);
            return e != null && !e.isJsonNull() && e.isJsonPrimitive() ? e.getAsString() : s(k);
        }

        String b(String k, String def) {
            String v = b(k);
            return v == null ? def : v;
        }

        int bi(String k) {
            try {
                return Integer.parseInt(b(k).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        Store.Inc inc() {
            return Store.Inc.parse(s("include", ""));
        }
    }

    private static List<JsonObject> render(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(f.apply(o));
        return out;
    }

    private java.util.function.Function<JsonObject, JsonObject> userRow(Req r) {
        return u -> store.user(u, r.inc(), r);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String randomToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return hex(b);
    }

    // ---- tokens, uploads, seed images ----

    private JsonObject account(String login) {
        for (JsonObject u : store.t("users")) if (str(u, "_login").equals(login)) return u;
        return null;
    }

    private Object accessToken(Req r) {
        String grant = r.s("grant_type", "");
        int uid = 0;
        if (grant.equals("password")) {
            JsonObject u = account(r.s("username", ""));
            if (u == null || !str(u, "_password").equals(r.s("password", ""))) throw new Store.Bad(400, "The user credentials were incorrect.");
            u.addProperty("_login_t", System.currentTimeMillis());
            uid = id(u);
        } else if (!grant.equals("client_credentials")) {
            throw new Store.Bad(400, "The authorization grant type is not supported by the authorization server.");
        }
        String token = randomToken();
        store.tokens.put(token, uid);
        long ttl = 3600L * 24 * 30;
        return obj("access_token", token, "token_type", "Bearer", "expires_in", ttl,
                "expires", System.currentTimeMillis() / 1000 + ttl, "refresh_token", randomToken());
    }

    /** A token in the form the Qiniu SDK parses: "<access key>:<sign>:<url-safe base64 of the put policy>". */
    private Object uploadToken(Req r) {
        // The middle part of this token is random hex. A Qiniu token carries there the url-safe
        // base64 HMAC-SHA1 of the encoded put policy under the secret key, so this one cannot be
        // verified.
        String policy = obj("scope", "jalderio", "deadline", System.currentTimeMillis() / 1000 + 3600L * 24 * 365).toString();
        return obj("upload_token", "backend:" + randomToken() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
    }

    /** The Qiniu form upload: multipart POST to the upload host root with token, key and file. */
    private Object upload(Req r) throws Exception {
        byte[] file = r.files.get("file");
        Res res;
        // Only counts the token's colon-separated parts. Qiniu also checks the sign against the
        // policy and rejects a token whose sign does not match, which this stub accepts.
        if (file == null || r.s("token", "").split(":").length != 3) {
            res = new Res(401, obj("error", file == null ? "file is missing" : "bad token"));
        } else {
            // This is a plain url-safe SHA-1 of the file. Qiniu returns its etag instead, which
            // for files up to 4 MB puts a 0x16 byte before the SHA-1, so the two hashes differ for
            // the same file.
            String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
            String key = r.s("key", hash);
            store.files.put(key, file);
            res = new Res(200, obj("key", key, "hash", hash));
        }
        res.headers.put("X-Reqid", randomToken());
        return res;
    }

    private Object file(Req r) {
        byte[] b = store.files.get(r.p(0));
        if (b == null) throw new Store.Bad(404, "Not Found");
        String n = r.p(0).toLowerCase();
        return new Res(200, b, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".amr") ? "audio/amr" : "application/octet-stream");
    }

    /** Media of the seed content: a two-second silent WAV for ".wav" names, else a square picture in a colour taken from the name. */
    private Object seedFile(Req r) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (r.p(0).endsWith(".wav")) {
            int rate = 8000, n = rate * 2;
            java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
            out.write(h.array());
            byte[] silence = new byte[n];
            java.util.Arrays.fill(silence, (byte) 128);
            out.write(silence);
            return new Res(200, out.toByteArray(), "audio/wav");
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(r.p(0).hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ImageIO.write(img, "png", out);
        return new Res(200, out.toByteArray(), "image/png");
    }

    // ---- SMS codes, sign-up, password reset ----

    private Object sendCode(Req r, boolean reset) {
        String mobile = r.s("mobile", "").trim();
        if (!mobile.matches("\\d{11}")) return msg("mobile format is no valid");
        boolean registered = account(mobile) != null;
        if (!reset && registered) return msg("mobile has been registered");
        if (reset && !registered) return msg("mobile has not been registered");
        String code = String.valueOf(1000 + random.nextInt(9000));
        store.codes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return msg("Succeed");
    }

    private Object checkCode(Req r) {
        String mobile = r.s("mobile", "");
        if (!r.s("code", "").equals(store.codes.get(mobile))) return msg("not matched");
        store.verified.add(mobile);
        return msg("matched");
    }

    private Object passwordReset(Req r) {
        String mobile = r.s("mobile", "");
        JsonObject u = account(mobile);
        if (u == null || !r.s("code", "").equals(store.codes.get(mobile))) return msg("not matched");
        store.codes.remove(mobile);
        u.addProperty("_password", r.s("password", ""));
        return msg("Succeed");
    }

    private Object checkThirdParty(Req r) {
        String login = r.s("weibo_id") != null ? "__weibo_id." + r.s("weibo_id") : r.s("weixin_id") != null ? "__weixin_id." + r.s("weixin_id") : null;
        boolean known = login != null && account(login) != null;
        return obj("result", known, "message", known ? "registered" : "not registered", "status_code", 200);
    }

    private Object register(Req r) {
        String type = r.s("register_type", "");
        String login;
        if (type.equals("mobile")) {
            login = r.s("mobile", "");
            if (!store.verified.contains(login)) throw new Store.Bad(422, "mobile has not been verified");
        } else if (type.equals("weibo") || type.equals("weixin")) {
            login = "__" + type + "_id." + r.s(type + "_id", "");
        } else {
            throw new Store.Bad(422, "register_type is not supported");
        }
        if (account(login) != null) throw new Store.Bad(422, "mobile has been registered");
        JsonObject u = store.add("users", obj("username", r.s("username", ""), "birthday", r.s("birthday", ""), "gender", r.s("gender", ""),
                "avatar", r.s("avatar", ""), "region", "", "from", "", "signature", "", "is_master", false, "master_description", "",
                "voice_intro", "", "voice_intro_length", "0", "_login", login,
                "_password", type.equals("mobile") ? r.s("password", "") : r.s("third_party_token", "")));
        JsonObject inviter = store.get("users", r.s("invited_id", "0"));
        if (inviter != null) store.credit(inviter, 10, "邀请好友", "Invite a friend");
        store.credit(u, 10, "注册", "Sign up");
        return data(store.user(u, Store.Inc.NONE, r));
    }

    private Object translate(Req r) {
        String q = r.p(0).trim();
        JsonElement e = store.dictionary.get(q.toLowerCase());
        JsonObject out = obj("errorCode", 0, "query", q);
        if (e != null) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.add(x.getKey(), x.getValue());
            return out;
        }
        for (Map.Entry<String, JsonElement> w : store.dictionary.entrySet()) {
            if (str(w.getValue().getAsJsonObject(), "translation").equals(q)) {
                out.addProperty("translation", w.getKey());
                out.add("basic", obj("explains", java.util.Collections.singletonList(w.getKey())));
                return out;
            }
        }
        return obj("errorCode", 60, "query", q);
    }

    // ---- users ----

    /** Keeps the caller's coordinates[] (longitude, latitude) for distances. */
    private Req coordinates(Req r) {
        List<String> c = r.list("coordinates");
        if (r.me != null && c.size() == 2) {
            try {
                double lon = Double.parseDouble(c.get(0)), lat = Double.parseDouble(c.get(1));
                r.me.addProperty("_lon", lon);
                r.me.addProperty("_lat", lat);
            } catch (NumberFormatException ignored) {
            }
        }
        return r;
    }

    private Object updateUser(Req r) {
        JsonObject u = r.me;
        String avatar = str(u, "avatar"), voice = str(u, "voice_intro");
        for (String k : new String[]{"username", "avatar", "gender", "birthday", "region", "from", "signature", "voice_intro", "voice_intro_length"}) {
            if (r.b(k) != null) u.addProperty(k, r.b(k));
        }
        if (!str(u, "avatar").equals(avatar)) store.feedEvent("Avatar", u, 0, obj("avatar", str(u, "avatar")));
        if (!str(u, "voice_intro").isEmpty() && !str(u, "voice_intro").equals(voice)) {
            store.feedEvent("VoiceIntro", u, 0, obj("voice_intro", obj("voice_intro_length", str(u, "voice_intro_length"), "voice_url", str(u, "voice_intro"))));
        }
        JsonObject out = msg("Success");
        out.add("data", store.user(u, Store.Inc.NONE, r));
        return out;
    }

    private Object block(Req r) {
        JsonObject other = store.need("users", r.s("block_user_id", "0"));
        store.blocks.add(id(r.me), id(other));
        return msg("Success");
    }

    /** The path id is the block record id, which is the blocked user's id. */
    private Object unblock(Req r) {
        if (!store.blocks.has(id(r.me), r.id(0))) throw new Store.Bad(404, "block record not found");
        store.blocks.del(id(r.me), r.id(0));
        return msg("Success");
    }

    private Object creditLog(Req r) {
        JsonObject out = Store.page(Store.newest(store.where("credits", "user_id", id(r.me))), r, store::plain);
        out.getAsJsonObject("meta").addProperty("credits_count", num(r.me, "_credits"));
        return out;
    }

    private List<JsonObject> inbox(Req r) {
        return Store.newest(store.where("notifications", "_to", id(r.me)));
    }

    /** object_type Tweet/Topic/Show lists comments, mentions and votes on such objects, At lists mentions; the listed ones count as read. */
    private Object notifications(Req r) {
        String type = r.s("object_type", "");
        int last = r.i("last_id", Integer.MAX_VALUE);
        List<JsonObject> rows = Store.filter(inbox(r), n -> id(n) < last && (type.equals("At") ? str(n, "action_type").equals("at")
                : type.isEmpty() || str(n, "object_type").equals(type)));
        JsonObject out = Store.page(rows, r, n -> store.notification(n, r));
        for (JsonObject n : rows) n.addProperty("_read", true);
        return out;
    }

    /** Unread notifications per kind: {"show": {"count", "user"}, "topic": ..., "tweet": ...}. */
    private Object status(Req r) {
        coordinates(r);
        JsonObject out = new JsonObject();
        for (String type : new String[]{"Show", "Topic", "Tweet"}) {
            List<JsonObject> unread = Store.filter(inbox(r), n -> str(n, "object_type").equals(type) && !n.has("_read"));
            JsonObject u = unread.isEmpty() ? null : store.get("users", str(unread.get(0), "user_id"));
            out.add(type.toLowerCase(), obj("count", unread.size(), "user", u == null ? null : store.user(u, Store.Inc.NONE, r)));
        }
        return out;
    }

    private Object search(Req r) {
        String k = r.p(0).trim().toLowerCase();
        return Store.page(Store.filter(store.t("users"), u -> str(u, "username").toLowerCase().contains(k) || str(u, "id").equals(k)), r, userRow(r));
    }

    private int score(JsonObject u) {
        return (u.has("is_master") && u.get("is_master").getAsBoolean() ? 1000 : 0) + store.follows.in(id(u)).size() + store.votesReceived(id(u));
    }

    private Object recommended(Req r) {
        int me = id(r.me);
        List<JsonObject> rows = Store.filter(store.t("users"), u -> id(u) != me && !store.follows.has(me, id(u)) && !store.blocks.has(me, id(u)));
        rows.sort(Comparator.comparingInt(u -> -score(u)));
        return Store.page(rows, r, userRow(r));
    }

    private Object follow(Req r, int other) {
        store.need("users", other);
        int me = id(r.me);
        if (other == me) throw new Store.Bad(422, "You can not follow yourself");
        if (store.follows.has(me, other)) return msg("You are already a follower");
        store.follows.add(me, other);
        return msg(store.follows.has(other, me) ? "You are both friend" : "Success");
    }

    private Object batchFollow(Req r) {
        for (String id : r.list("user_ids")) {
            if (store.get("users", id) != null && Integer.parseInt(id) != id(r.me)) follow(r, Integer.parseInt(id));
        }
        return msg("Success");
    }

    private Object unfollow(Req r) {
        int me = id(r.me), other = r.id(0);
        store.need("users", other);
        if (!store.follows.has(me, other)) return msg("You are no a follower");
        store.follows.del(me, other);
        return msg("Success");
    }

    private Object friends(Req r) {
        java.util.Set<String> ids = new java.util.LinkedHashSet<>(store.follows.out(r.id(0)));
        ids.retainAll(store.follows.in(r.id(0)));
        return Store.page(store.users(ids), r, userRow(r));
    }

    private static int age(String birthday) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long lastLogin(JsonObject u) {
        return (u.has("_login_t") ? u.get("_login_t") : u.get("_t")).getAsLong();
    }

    /** /users/filters/{hot|recent|nearby|recommended} with gender, age_interval, lastlogin_interval and maxDistance. */
    private Object filter(Req r) {
        coordinates(r);
        String kind = r.p(0), gender = r.s("gender", ""), age = r.s("age_interval", ""), seen = r.s("lastlogin_interval", ""), dist = r.s("maxDistance", "");
        int me = id(r.me);
        long now = System.currentTimeMillis(), day = 86400000L;
        List<JsonObject> rows = Store.filter(store.t("users"), u -> {
            int a = age(str(u, "birthday"));
            long idle = now - lastLogin(u);
            double d = Store.distance(r.me, u);
            return id(u) != me && !store.blocks.has(me, id(u)) && (gender.isEmpty() || gender.equals(str(u, "gender")))
                    && !(age.equals("within_18_26") && (a < 18 || a > 26) || age.equals("within_27_35") && (a < 27 || a > 35) || age.equals("greater_than_35") && a <= 35)
                    && !(seen.equals("within_three_days") && idle > 3 * day || seen.equals("within_seven_days") && idle > 7 * day || seen.equals("greater_than_seven_day") && idle <= 7 * day)
                    && !(dist.matches("within_\\d+km") && (!u.has("_lat") || d > Double.parseDouble(dist.replaceAll("\\D", ""))));
        });
        if (kind.equals("nearby")) rows.sort(Comparator.comparingDouble(u -> u.has("_lat") ? Store.distance(r.me, u) : Double.MAX_VALUE));
        else if (kind.equals("recent")) rows.sort(Comparator.comparingLong(u -> -lastLogin(u)));
        else if (kind.equals("hot") || kind.equals("recommended")) rows.sort(Comparator.comparingInt(u -> -score(u)));
        else throw new Store.Bad(404, "Not Found");
        return Store.page(rows, r, userRow(r));
    }

    private Object favorites(Req r) {
        List<JsonObject> rows = Store.filter(Store.newest(store.where("favorites", "user_id", r.id(0))), f -> str(f, "object_type").equals("Show"));
        return Store.page(rows, r, f -> store.favorite(f, r.inc(), r));
    }

    private Object subscribers(Req r) {
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        for (JsonObject c : store.t("channels")) if (store.masters(c).contains(String.valueOf(r.id(0)))) ids.addAll(store.subs.in(id(c)));
        return Store.page(store.users(ids), r, userRow(r));
    }

    private Object joinedChatGroups(Req r) {
        String uid = String.valueOf(r.id(0));
        return Store.page(Store.filter(store.t("chat_groups"), g -> num(g, "is_chat_room") == 0 && store.members.has(str(g, "id"), uid)), r,
                g -> store.chatGroup(g, Store.Inc.parse("user"), r));
    }

    // ---- groups, topics, replies ----

    /** Rows of a child table under an existing parent (path id 0), newest first. */
    private List<JsonObject> children(Req r, String parent, String table, String field) {
        store.need(parent, r.id(0));
        return Store.newest(store.where(table, field, r.id(0)));
    }

    private Object groupTopics(Req r) {
        List<JsonObject> rows = children(r, "groups", "topics", "group_id");
        if (r.s("filter", "").equals("hot")) {
            rows.sort(Comparator.comparingInt(t -> -(store.where("replies", "topic_id", id(t)).size() + store.votes.out(Store.voteKey("topics", id(t))).size())));
        }
        return Store.page(rows, r, t -> store.topic(t, r.inc(), r));
    }

    private void images(Req r, String field, int id) {
        for (String link : r.list("images")) store.add("images", obj("user_id", id(r.me), field, id, "link", link));
    }

    private Object createTopic(Req r) {
        JsonObject g = store.need("groups", r.id(0));
        JsonObject t = store.add("topics", obj("group_id", id(g), "user_id", id(r.me), "title", r.b("title", ""),
                "description", r.b("description", ""), "logo", r.b("logo", "")));
        images(r, "topic_id", id(t));
        List<String> pics = r.list("images");
        if (str(t, "logo").isEmpty() && !pics.isEmpty()) t.addProperty("logo", pics.get(0));
        store.feedEvent("Topic", r.me, id(t), new JsonObject());
        int credits = store.credit(r.me, 5, "发布话题", "Post a topic");
        return obj("data", store.topic(t, r.inc(), r), "meta", obj("credits_count", credits));
    }

    private static String kind(JsonObject c, String image, String audio) {
        return !str(c, image).isEmpty() ? "image" : !str(c, audio).isEmpty() ? "audio" : "text";
    }

    /** Tells the owner of a commented object, and each mentioned user. */
    private void notifyComment(Req r, JsonObject target, String type, String title, String kind, String content, List<String> at) {
        store.notify(num(target, "user_id"), r.me, type, id(target), title, "comment", kind, content);
        for (String u : at) store.notify(Integer.parseInt(u), r.me, type, id(target), title, "at", kind, content);
    }

    private Object createReply(Req r) {
        JsonObject t = store.need("topics", r.id(0));
        JsonObject x = store.add("replies", obj("topic_id", id(t), "user_id", id(r.me), "body", r.b("body"), "image", r.b("image"),
                "audio", r.b("audio"), "audio_length", r.bi("audio_length")));
        String kind = kind(x, "image", "audio");
        notifyComment(r, t, "Topic", str(t, "title"), kind, str(x, kind.equals("text") ? "body" : kind), new ArrayList<>());
        return data(store.reply(x, Store.Inc.NONE, r));
    }

    private static String title(String table, JsonObject o) {
        return str(o, table.equals("tweets") ? "description" : table.equals("replies") ? "body" : "title");
    }

    private Object upvote(Req r, String table, String type) {
        JsonObject o = store.need(table, r.id(0));
        int v = store.vote(table, id(o), r.me, "true".equals(r.s("force")));
        int credits = 0;
        if (v > 0) {
            credits = store.credit(r.me, 1, "点赞", "Upvote");
            if (!table.equals("replies")) store.notify(num(o, "user_id"), r.me, type, id(o), title(table, o), "vote", "text", "");
        }
        return obj("message", type + " Upvote " + (v > 0 ? "Added!" : v == 0 ? "Exists!" : "Removed!"), "status_code", 200,
                "result", v > 0, "meta", obj("credits_count", credits));
    }

    private Object favorite(Req r, String table, String type) {
        boolean added = store.favorite(type, id(store.need(table, r.id(0))), r.me);
        return obj("message", type + " Favorite " + (added ? "Added!" : "Removed!"), "status_code", 200, "result", added);
    }

    private Object report(Req r, String table) {
        store.need(table, r.id(0));
        store.add("reports", obj("object_type", table, "object_id", r.id(0), "user_id", id(r.me), "message", r.s("message", "")));
        return msg("Success");
    }

    // ---- shows and channels ----

    private Object publishShow(Req r) {
        long now = System.currentTimeMillis();
        int channel = 0;  // a master publishes into the first channel that he hosts
        for (JsonObject c : store.t("channels")) if (channel == 0 && store.masters(c).contains(String.valueOf(id(r.me)))) channel = id(c);
        JsonObject s = store.add("shows", obj("user_id", id(r.me), "channel_id", r.i("channel_id", channel), "title", r.s("title", ""),
                "description", r.s("description"), "cover", r.s("cover"), "mp3_url", r.s("audio"), "audio_length", r.i("audio_length", 0),
                "issue_number", store.where("shows", "user_id", id(r.me)).size() + 1, "publish_at", Store.plainDate(now),
                "play_count", 0, "is_recommended", false));
        images(r, "show_id", id(s));
        return data(store.show(s, Store.Inc.parse("images"), r));
    }

    private Object createShowComment(Req r) {
        JsonObject s = store.need("shows", r.s("show_id", "0"));
        JsonObject c = store.add("comments", obj("show_id", id(s), "user_id", id(r.me), "content", r.b("content"),
                "image_url", r.b("image_url"), "audio_url", r.b("audio_url"), "audio_length", r.bi("audio_length")));
        String kind = kind(c, "image_url", "audio_url");
        notifyComment(r, s, "Show", str(s, "title"), kind, str(c, kind.equals("text") ? "content" : kind + "_url"), r.list("at_user_ids"));
        return obj("data", store.comment(c, r), "meta", obj("credits_count", 0));
    }

    private Object startPlay(Req r) {
        JsonObject s = store.need("shows", r.id(0));
        s.addProperty("play_count", num(s, "play_count") + 1);
        return msg("Success");
    }

    private Object shareComplete(Req r) {
        int credits = store.credit(r.me, 2, "分享", "Share");
        return obj("message", "Success", "status_code", 200, "meta", obj("credits_count", credits));
    }

    private Object subscribe(Req r) {
        JsonObject c = store.need("channels", r.id(0));
        int me = id(r.me);
        boolean on = !store.subs.has(me, id(c));
        if (on) {
            store.subs.add(me, id(c));
            store.feedEvent("Channel", r.me, id(c), new JsonObject());
        } else {
            store.subs.del(me, id(c));
        }
        return obj("message", on ? "Subscribed" : "Unsubscribed", "status_code", 200, "result", on);
    }

    // ---- chat rooms and chat groups (ids are the chat server's group ids) ----

    private Object joinChatRoom(Req r) {
        JsonObject g = store.need("chat_groups", r.p(0));
        String gid = str(g, "id");
        if (!store.members.has(gid, id(r.me))) {
            if (num(g, "maxusers") > 0 && store.members.out(gid).size() >= num(g, "maxusers")) return obj("result", false, "message", "Chatroom is full");
            store.members.add(gid, id(r.me));
            toChatServer(g);
        }
        return obj("result", true, "message", "Success");
    }

    private JsonObject ownChatGroup(Req r) {
        JsonObject g = store.need("chat_groups", r.p(0));
        if (num(g, "user_id") != id(r.me)) throw new Store.Bad(403, "Forbidden");
        return g;
    }

    private Object createChatGroup(Req r) {
        JsonObject g = store.add("chat_groups", obj("user_id", id(r.me), "name", r.s("name", ""), "description", r.s("description", ""),
                "cover", r.s("cover", ""), "chat_room_cover", "", "is_public", r.i("is_public", 1), "maxusers", r.i("maxusers", 200), "is_chat_room", 0));
        g.addProperty("id", String.valueOf(id(g)));
        store.members.add(str(g, "id"), id(r.me));
        for (String u : r.list("user_ids")) if (store.get("users", u) != null) store.members.add(str(g, "id"), u);
        toChatServer(g);
        return data(store.chatGroup(g, Store.Inc.parse("user,users"), r));
    }

    private Object updateChatGroup(Req r) {
        JsonObject g = ownChatGroup(r);
        for (String k : new String[]{"name", "description", "cover"}) if (r.s(k) != null) g.addProperty(k, r.s(k));
        for (String k : new String[]{"is_public", "maxusers"}) if (r.s(k) != null) g.addProperty(k, r.i(k, 0));
        return data(store.chatGroup(g, r.inc(), r));
    }

    private Object deleteChatGroup(Req r) {
        JsonObject g = ownChatGroup(r);
        store.t("chat_groups").remove(g);
        for (String u : new ArrayList<>(store.members.out(str(g, "id")))) store.members.del(str(g, "id"), u);
        return obj("result", true, "message", "Success", "status_code", 200);
    }

    /** Adds user_ids[] (and the path user) to a chat group, or removes the path user. */
    private Object chatMembers(Req r, boolean add) {
        JsonObject g = store.need("chat_groups", r.p(0));
        String gid = str(g, "id");
        List<String> ids = r.list("user_ids");
        if (r.p.size() > 1) ids.add(r.p(1));
        for (String u : ids) {
            if (store.get("users", u) == null) continue;
            if (add) store.members.add(gid, u);
            else if (num(g, "user_id") == id(r.me) || u.equals(str(r.me, "id"))) store.members.del(gid, u);
            else throw new Store.Bad(403, "Forbidden");
        }
        toChatServer(g);
        return data(store.chatGroup(g, r.inc(), r));
    }

    /** The real server tells the chat server each chat group's name, owner and members; here that server is the Easemob replacement in this process. */
    private void toChatServer(JsonObject g) {
        com.easemob.chat.EMGroup group = new com.easemob.chat.EMGroup(str(g, "id"));
        group.setGroupName(str(g, "name"));
        group.setOwner(String.valueOf(num(g, "user_id")));
        for (String u : store.members.out(str(g, "id"))) group.addMember(u);
        com.easemob.chat.EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
    }

    // ---- hobbies, album images, feeds ----

    private Object hobbies(Req r, List<String> ids, boolean attach) {
        for (String h : ids) {
            store.need("hobbies", h);
            if (attach) store.hobbies.add(id(r.me), h);
            else store.hobbies.del(id(r.me), h);
        }
        return msg("Success");
    }

    private Object storeImages(Req r) {
        for (String link : r.list("links")) store.add("images", obj("user_id", id(r.me), "link", link, "description", r.s("description", "")));
        return msg("Success");
    }

    /** Feed rows of everyone (public) or of the people the caller follows and the caller (followed); include=carousel puts the banners first. */
    private Object feeds(Req r, boolean followed) {
        int me = id(r.me);
        List<JsonObject> rows = Store.newest(Store.filter(store.t("feeds"), f -> !store.blocks.has(me, num(f, "user_id"))
                && (!followed || num(f, "user_id") == me || store.follows.has(me, num(f, "user_id")))));
        JsonObject out = Store.page(rows, r, f -> store.feed(f, r));
        if (r.inc().has("carousel") && r.i("page", 1) == 1 && !store.t("banners").isEmpty()) {
            JsonArray list = new JsonArray();
            list.add(store.carousel(r));
            list.addAll(out.getAsJsonArray("data"));
            out.add("data", list);
        }
        return out;
    }

    // ---- tweets (moments) ----

    private Object postTweet(Req r) {
        JsonObject t = store.add("tweets", obj("user_id", id(r.me), "description", r.s("description", ""), "audio_url", r.s("audio_url"),
                "audio_length", r.i("audio_length", 0)));
        images(r, "tweet_id", id(t));
        store.feedEvent("Tweet", r.me, id(t), new JsonObject());
        int credits = store.credit(r.me, 5, "发布动态", "Post a moment");
        return obj("data", store.tweet(t, Store.Inc.NONE, r), "meta", obj("credits_count", credits));
    }

    private Object deleteTweet(Req r) {
        JsonObject t = store.need("tweets", r.id(0));
        if (num(t, "user_id") != id(r.me)) throw new Store.Bad(403, "Forbidden");
        store.t("tweets").remove(t);
        store.t("images").removeAll(store.where("images", "tweet_id", id(t)));
        store.t("tweet_comments").removeAll(store.where("tweet_comments", "tweet_id", id(t)));
        store.t("feeds").removeAll(Store.filter(store.where("feeds", "object_id", id(t)), f -> str(f, "type").equals("Tweet")));
        return msg("Success");
    }

    private Object postTweetComment(Req r) {
        JsonObject t = store.need("tweets", r.s("tweet_id", "0"));
        JsonObject c = store.add("tweet_comments", obj("tweet_id", id(t), "user_id", id(r.me), "content", r.s("content"),
                "image_url", r.s("image_url"), "audio_url", r.s("audio_url"), "audio_length", r.i("audio_length", 0)));
        String kind = kind(c, "image_url", "audio_url");
        notifyComment(r, t, "Tweet", str(t, "description"), kind, str(c, kind.equals("text") ? "content" : kind + "_url"), r.list("at_user_ids"));
        return obj("data", store.comment(c, r), "meta", obj("credits_count", 0));
    }
}
