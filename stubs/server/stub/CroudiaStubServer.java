// Stand-in server (stubs/server): not the social network. A small in-memory replacement for the
// three servers that the app talks to and that can't be had here: the social network's API
// (CroudiaApi, with a plain stand-in of its OAuth sign-in), the read-position marker service under
// /marker (SasayakiMarkerApi) and the URL shortener under /shortener (UrlShortenerApi). It listens
// on 127.0.0.1; run it on its own with `main [port]`.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CroudiaStubServer {
    /** The date format that the app's Gson reads (KloudiaApplication.DATE_FORMAT). */
    public static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    public static class Account {
        public long id;
        public String screenName, name, description = "", location = "", url = "";
        public boolean protect;
        public final Date createdAt = new Date();
        public final Set<Long> following = new HashSet<>(), muting = new HashSet<>(), blocking = new HashSet<>();
    }

    public static class Post {
        public long id, inReplyTo;
        public Account user;
        public String text, media;
        public Post spreadOf, quoteOf;
        public boolean timer;
        public Date createdAt = new Date();
        public final Set<Long> favoritedBy = new HashSet<>();

        Post quote(Post quoted) {
            quoteOf = quoted;
            return this;
        }
    }

    public static class Mail {
        public long id;
        public Account sender, recipient;
        public String text, media;
        public Date createdAt = new Date();
    }

    private static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private record Reply(int status, String type, byte[] body, String location) {
        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private final HttpServer server;
    private long nextId = 1;
    public long expiresIn = 3600;
    public int pageSize = 20;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final TreeMap<Long, Post> posts = new TreeMap<>();
    public final TreeMap<Long, Mail> mails = new TreeMap<>();
    private final Map<String, Account> codes = new HashMap<>(), tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Set<String> privateMedia = new HashSet<>();
    /** Paths of the media served, each with the Authorization header it came with. */
    public final List<String> mediaRequests = new ArrayList<>();
    /** The marker service's records: "home/{id}" or "public/{id}" to {status_id, update}. */
    public final Map<String, long[]> markers = new HashMap<>();
    public final Map<String, String> shortLinks = new HashMap<>();

    public CroudiaStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CroudiaStubServer s = new CroudiaStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("apiEndpoint=" + s.base() + "\nsasayakiEndpoint=" + s.base() + "/marker\nshortenerEndpoint=" + s.base() + "/shortener");
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // --- what a test or the launcher seeds (other users' doings) ---

    public synchronized Account account(String screenName) {
        return accounts.computeIfAbsent(screenName, n -> {
            Account a = new Account();
            a.id = nextId++;
            a.screenName = n;
            a.name = n.substring(0, 1).toUpperCase() + n.substring(1);
            return a;
        });
    }

    public synchronized Post post(String screenName, String text) {
        return newPost(account(screenName), text, 0, null, null, null);
    }

    public synchronized Mail mail(Account sender, Account recipient, String text, String media) {
        Mail ml = new Mail();
        ml.id = nextId++;
        ml.sender = sender;
        ml.recipient = recipient;
        ml.text = text;
        ml.media = media;
        mails.put(ml.id, ml);
        return ml;
    }

    public synchronized void follow(String who, String whom) {
        account(who).following.add(account(whom).id);
    }

    /** The sign-in code that the authorize page hands out for an account. */
    public synchronized String codeFor(String screenName) {
        String code = "code-" + UUID.randomUUID();
        codes.put(code, account(screenName));
        return code;
    }

    // --- HTTP ---

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            }
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, files,
                        ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (HttpError e) {
            JsonObject o = new JsonObject();
            o.addProperty("error", e.getMessage());
            reply = new Reply(e.code, "application/json", o.toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
        if (reply.location() != null) ex.getResponseHeaders().set("Location", reply.location());
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body());
        }
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) files.put(name.group(1), bytes);
            else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private Reply route(String method, String path, Map<String, String> p, Map<String, byte[]> files, String authorization) {
        Matcher m;
        if (path.equals("/oauth/authorize")) return authorize(p);
        if (path.equals("/oauth/token")) return Reply.json(token(p));
        if ((m = match("/media/(.+)", path)) != null) return media(m.group(1), authorization);
        if ((m = match("/marker/(home|public)/(\\d*)", path)) != null) return Reply.json(marker(method, m, p));
        if (path.equals("/shortener/url")) return Reply.json(expand(p.get("shortUrl")));

        Account me = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (me == null) throw new HttpError(401, "invalid_token");

        switch (path) {
            case "/account/verify_credentials.json": return Reply.json(userJson(me));
            case "/users/show.json": return Reply.json(userJson(findUser(p)));
            case "/friendships/show.json": return Reply.json(relationship(findUser(p, "source_screen_name"), findUser(p, "target_screen_name")));
            case "/friendships/create.json": return Reply.json(relate(me.following, findUser(p), true));
            case "/friendships/destroy.json": return Reply.json(relate(me.following, findUser(p), false));
            case "/mutes/users/create.json": return Reply.json(relate(me.muting, findUser(p), true));
            case "/mutes/users/destroy.json": return Reply.json(relate(me.muting, findUser(p), false));
            case "/blocks/create.json": return Reply.json(relate(me.blocking, findUser(p), true));
            case "/blocks/destroy.json": return Reply.json(relate(me.blocking, findUser(p), false));
            case "/friends/list.json": { Account u = findUser(p); return Reply.json(users(a -> u.following.contains(a.id), p)); }
            case "/followers/list.json": { Account u = findUser(p); return Reply.json(users(a -> a.following.contains(u.id), p)); }
            case "/mutes/users/list.json": return Reply.json(users(a -> me.muting.contains(a.id), p));
            case "/blocks/list.json": return Reply.json(users(a -> me.blocking.contains(a.id), p));
            case "/2/statuses/public_timeline.json": return Reply.json(timeline(s -> true, me, p));
            case "/2/statuses/home_timeline.json": return Reply.json(timeline(s -> s.user == me || me.following.contains(s.user.id), me, p));
            case "/2/statuses/mentions.json": return Reply.json(timeline(s -> s.text.contains("@" + me.screenName), me, p));
            case "/favorites.json": return Reply.json(timeline(s -> s.favoritedBy.contains(me.id), me, p));
            case "/2/statuses/user_timeline.json": { Account u = findUser(p); return Reply.json(timeline(s -> s.user == u, me, p)); }
            case "/2/statuses/update.json":
            case "/2/statuses/update_with_media.json":
                return Reply.json(statusJson(newPost(me, required(p, "status"), num(p, "in_reply_to_status_id"), null,
                        upload(files, false), p.get("timer")), me));
            case "/2/statuses/comment.json":
            case "/2/statuses/comment_with_media.json": {
                Post quoted = findPost(num(p, "id"));
                return Reply.json(statusJson(newPost(me, required(p, "status"), 0, null, upload(files, false), null)
                        .quote(quoted), me));
            }
            case "/secret_mails.json": return Reply.json(mailList(ml -> ml.recipient == me, p));
            case "/secret_mails/sent.json": return Reply.json(mailList(ml -> ml.sender == me, p));
            case "/secret_mails/new.json":
            case "/secret_mails/new_with_media.json":
                return Reply.json(mailJson(mail(me, findUser(p), required(p, "text"), upload(files, true))));
        }
        if ((m = match("/2/statuses/show/(\\d+)\\.json", path)) != null) return Reply.json(statusJson(findPost(Long.parseLong(m.group(1))), me));
        if ((m = match("/2/statuses/spread/(\\d+)\\.json", path)) != null) {
            Post orig = findPost(Long.parseLong(m.group(1)));
            Post spread = newPost(me, "SP @" + orig.user.screenName + ": " + orig.text, 0, orig, null, null);
            return Reply.json(statusJson(spread, me));
        }
        if ((m = match("/2/statuses/destroy/(\\d+)\\.json", path)) != null) {
            Post s = findPost(Long.parseLong(m.group(1)));
            if (s.user != me) throw new HttpError(403, "not your status");
            posts.remove(s.id);
            return Reply.json(statusJson(s, me));
        }
        if ((m = match("/2/favorites/(create|destroy)/(\\d+)\\.json", path)) != null) {
            Post s = findPost(Long.parseLong(m.group(2)));
            if (m.group(1).equals("create")) s.favoritedBy.add(me.id);
            else s.favoritedBy.remove(me.id);
            return Reply.json(statusJson(s, me));
        }
        if ((m = match("/secret_mails/destroy/(\\d+)\\.json", path)) != null) {
            Mail ml = mails.get(Long.parseLong(m.group(1)));
            if (ml == null || (ml.sender != me && ml.recipient != me)) throw new HttpError(404, "no such mail");
            mails.remove(ml.id);
            return Reply.json(mailJson(ml));
        }
        throw new HttpError(404, "unknown endpoint " + path);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String required(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new HttpError(400, name + " is required");
        return v;
    }

    private static long num(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    // --- sign-in ---

    /** The "page" of the stand-in: ?account=NAME signs in as that account, a new one if unknown. */
    private Reply authorize(Map<String, String> p) {
        // The redirect_uri is used as given and client_id is never read, whereas an OAuth 2.0
        // authorization server checks both against the registered client before it redirects.
        String callback = p.getOrDefault("redirect_uri", "kloudia://callback");
        String account = p.get("account");
        String query = account == null ? "error=access_denied" : "code=" + codeFor(account);
        return new Reply(302, "text/plain", new byte[0], callback + "?" + query);
    }

    private JsonObject token(Map<String, String> p) {
        Account a = "authorization_code".equals(p.get("grant_type")) ? codes.remove(String.valueOf(p.get("code")))
                : "refresh_token".equals(p.get("grant_type")) ? refreshTokens.remove(String.valueOf(p.get("refresh_token"))) : null;
        JsonObject o = new JsonObject();
        if (a == null) {
            o.addProperty("error", "invalid_grant");
            return o;
        }
        String access = "at-" + UUID.randomUUID(), refresh = "rt-" + UUID.randomUUID();
        tokens.put(access, a);
        refreshTokens.put(refresh, a);
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("token_type", "Bearer");
        // expires_in is only reported: the access token stays valid for as long as this server
        // runs, whereas a real OAuth 2.0 server stops accepting it after that many seconds.
        o.addProperty("expires_in", expiresIn);
        return o;
    }

    // --- users and relations ---

    private Account findUser(Map<String, String> p) {
        return findUser(p, "screen_name");
    }

    private Account findUser(Map<String, String> p, String key) {
        long id = num(p, "user_id");
        for (Account a : accounts.values()) {
            if (a.screenName.equals(p.get(key)) || a.id == id) return a;
        }
        throw new HttpError(404, "no such user");
    }

    private JsonObject relate(Set<Long> set, Account target, boolean add) {
        if (add) set.add(target.id);
        else set.remove(target.id);
        return userJson(target);
    }

    private JsonObject relationSide(Account a, Account b) {
        JsonObject o = new JsonObject();
        o.addProperty("screen_name", a.screenName);
        o.addProperty("following", a.following.contains(b.id));
        o.addProperty("followed_by", b.following.contains(a.id));
        o.addProperty("muting", a.muting.contains(b.id));
        o.addProperty("blocking", a.blocking.contains(b.id));
        return o;
    }

    private JsonObject relationship(Account source, Account target) {
        JsonObject r = new JsonObject();
        r.add("source", relationSide(source, target));
        r.add("target", relationSide(target, source));
        JsonObject o = new JsonObject();
        o.add("relationship", r);
        return o;
    }

    /** Cursor -1 is the first page; next_cursor is the offset of the next page, 0 at the end. */
    private JsonObject users(Predicate<Account> filter, Map<String, String> p) {
        List<Account> all = accounts.values().stream().filter(filter).collect(Collectors.toList());
        long cursor = num(p, "cursor");
        int from = (int) Math.max(cursor, 0), to = Math.min(from + pageSize, all.size());
        JsonArray users = new JsonArray();
        for (Account a : all.subList(Math.min(from, to), to)) users.add(userJson(a));
        JsonObject o = new JsonObject();
        o.add("users", users);
        o.addProperty("next_cursor", to < all.size() ? to : 0);
        return o;
    }

    private JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("screen_name", a.screenName);
        o.addProperty("profile_image_url_https", base() + "/media/icon/" + a.screenName + ".png");
        o.addProperty("cover_image_url_https", base() + "/media/cover/" + a.screenName + ".png");
        o.addProperty("description", a.description);
        o.addProperty("location", a.location);
        o.addProperty("url", a.url);
        o.addProperty("favorites_count", posts.values().stream().filter(s -> s.favoritedBy.contains(a.id)).count());
        o.addProperty("created_at", date(a.createdAt));
        o.addProperty("protected", a.protect);
        o.addProperty("statuses_count", posts.values().stream().filter(s -> s.user == a).count());
        o.addProperty("friends_count", a.following.size());
        o.addProperty("followers_count", accounts.values().stream().filter(b -> b.following.contains(a.id)).count());
        return o;
    }

    // --- statuses ---

    private Post newPost(Account user, String text, long inReplyTo, Post spreadOf, String media, String timer) {
        Post s = new Post();
        s.id = nextId++;
        s.user = user;
        s.text = text;
        s.inReplyTo = inReplyTo;
        s.spreadOf = spreadOf;
        s.media = media;
        s.timer = Boolean.parseBoolean(timer);
        posts.put(s.id, s);
        return s;
    }

    private Post findPost(long id) {
        Post s = posts.get(id);
        if (s == null) throw new HttpError(404, "no such status");
        return s;
    }

    /** Newest first; since_id excludes, max_id includes; count defaults to 20. */
    private JsonArray timeline(Predicate<Post> filter, Account me, Map<String, String> p) {
        long since = num(p, "since_id"), max = p.containsKey("max_id") ? num(p, "max_id") : Long.MAX_VALUE;
        int count = p.containsKey("count") ? (int) num(p, "count") : 20;
        JsonArray a = new JsonArray();
        posts.descendingMap().values().stream().filter(s -> s.id > since && s.id <= max).filter(filter)
                .limit(count).forEach(s -> a.add(statusJson(s, me)));
        return a;
    }

    private JsonObject statusJson(Post s, Account me) {
        JsonObject o = subJson(s, me);
        // A share reports whether the caller has shared its original.
        Post original = s.spreadOf != null ? s.spreadOf : s;
        o.addProperty("spread", posts.values().stream().anyMatch(x -> x.spreadOf == original && x.user == me));
        if (s.spreadOf != null) o.add("spread_status", subJson(s.spreadOf, me));
        if (s.quoteOf != null) o.add("quote_status", subJson(s.quoteOf, me));
        return o;
    }

    private JsonObject subJson(Post s, Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("id_str", String.valueOf(s.id));
        o.addProperty("text", s.text);
        o.addProperty("created_at", date(s.createdAt));
        o.add("user", userJson(s.user));
        JsonObject source = new JsonObject();
        source.addProperty("name", "Kloudia");
        source.addProperty("url", base() + "/clients/kloudia");
        o.add("source", source);
        if (s.media != null) o.add("entities", mediaJson(s.media));
        Post parent = posts.get(s.inReplyTo);
        o.addProperty("in_reply_to_status_id", s.inReplyTo);
        o.addProperty("in_reply_to_status_id_str", String.valueOf(s.inReplyTo));
        o.addProperty("in_reply_to_user_id", parent == null ? 0 : parent.user.id);
        o.addProperty("in_reply_to_screen_name", parent == null ? "" : parent.user.screenName);
        o.addProperty("favorited", s.favoritedBy.contains(me.id));
        o.addProperty("favorited_count", s.favoritedBy.size());
        o.addProperty("spread_count", posts.values().stream().filter(x -> x.spreadOf == s).count());
        return o;
    }

    private JsonObject mediaJson(String url) {
        JsonObject m = new JsonObject();
        m.addProperty("media_url_https", url);
        JsonObject e = new JsonObject();
        e.add("media", m);
        return e;
    }

    // --- secret mails ---

    private JsonArray mailList(Predicate<Mail> filter, Map<String, String> p) {
        long since = num(p, "since_id"), max = p.containsKey("max_id") ? num(p, "max_id") : Long.MAX_VALUE;
        int count = p.containsKey("count") ? (int) num(p, "count") : 20;
        JsonArray a = new JsonArray();
        mails.descendingMap().values().stream().filter(ml -> ml.id > since && ml.id <= max).filter(filter)
                .limit(count).forEach(ml -> a.add(mailJson(ml)));
        return a;
    }

    private JsonObject mailJson(Mail ml) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ml.id);
        o.addProperty("id_str", String.valueOf(ml.id));
        o.addProperty("created_at", date(ml.createdAt));
        o.add("recipient", userJson(ml.recipient));
        o.addProperty("recipient_id", ml.recipient.id);
        o.addProperty("recipient_screen_name", ml.recipient.screenName);
        o.add("sender", userJson(ml.sender));
        o.addProperty("sender_id", ml.sender.id);
        o.addProperty("sender_screen_name", ml.sender.screenName);
        o.addProperty("text", ml.text);
        if (ml.media != null) o.add("entities", mediaJson(ml.media));
        return o;
    }

    // --- media ---

    /** Keeps an uploaded image and returns the URL it is served at; mail media need a token. */
    private String upload(Map<String, byte[]> files, boolean needsToken) {
        return files.containsKey("media") ? addMedia(files.get("media"), needsToken) : null;
    }

    public synchronized String addMedia(byte[] data, boolean needsToken) {
        String name = "upload/" + (nextId++) + ".jpg";
        media.put(name, data);
        if (needsToken) privateMedia.add(name);
        return base() + "/media/" + name;
    }

    private Reply media(String name, String authorization) {
        mediaRequests.add(name + " " + authorization);
        if (privateMedia.contains(name) && (authorization == null || !tokens.containsKey(authorization.replaceFirst("^Bearer ", "")))) {
            throw new HttpError(401, "invalid_token");
        }
        byte[] data = media.get(name);
        if (data == null && name.matches("(icon|cover)/.*\\.png")) data = png();
        if (data == null) throw new HttpError(404, "no such media");
        return new Reply(200, "image/png", data, null);
    }

    /** A one-pixel image that stands for every icon and cover. */
    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- the marker service and the shortener ---

    private JsonObject marker(String method, Matcher m, Map<String, String> p) {
        String key;
        if (method.equals("POST")) {
            key = m.group(1) + "/" + num(p, "id");
            markers.put(key, new long[]{num(p, "status_id"), num(p, "update")});
        } else {
            key = m.group(1) + "/" + m.group(2);
        }
        long[] v = markers.get(key);
        if (v == null) throw new HttpError(404, "no marker");
        JsonObject o = new JsonObject();
        o.addProperty("status_id", v[0]);
        o.addProperty("update", v[1]);
        return o;
    }

    private JsonObject expand(String shortUrl) {
        String longUrl = shortLinks.get(shortUrl);
        if (longUrl == null) throw new HttpError(404, "unknown short link");
        JsonObject o = new JsonObject();
        o.addProperty("longUrl", longUrl);
        return o;
    }

    private static String date(Date d) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(d);
    }
}
