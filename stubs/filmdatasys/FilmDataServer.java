// Stand-in for the app's filmDataSys server (the API of http/DianBoHttpRequest), for local runs and tests: state in memory, seeded from stubs/filmdatasys/seed.json.
package filmdatasys;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reply envelope: {"code":0|1,"msg":"...", payload keys...}; code 0 is success, msg is the text the
 * app shows on failure. Requests are GET with the params in the query string, or POST with them in a
 * form body (passwords and codes); uploads: POST body.
 */
public class FilmDataServer {
    static final int PAGE_SIZE = 10;

    static class Film { String muveId, muveName, muveType, dateTime, muveupUser, longTime, praiseCount,
            reviewCount, collectCount, shareCount, muveShare, path, details; }
    static class User { String userName, snsNumb, gender, city, mood, path, phone, pwd;
        LinkedHashMap<String, String> collect = new LinkedHashMap<>(); } // film id -> collect time
    static class Comment { String id, snsNumb, muveId, review, reviewTime, userName, path; }
    static class Danmu { String movie_id, times, valuess, sns_numb, absolutetime; }
    static class Seed { String serverversion; boolean compelupdate; List<Film> films; List<User> users;
        List<Comment> comments; List<Danmu> danmu; JsonArray pages, slides, apps; }

    /** A failure reply with the message the app shows. */
    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final Map<String, Film> films = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Danmu> danmu = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();   // phone|type -> code not yet used
    private final Map<String, String> lastSms = new HashMap<>();    // phone|type -> last code sent
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();      // path below /files/ -> bytes
    private final JsonArray pages, slides, apps;
    private String serverVersion;
    private boolean compelUpdate;
    private int nextCommentId = 1;
    private final HttpServer http;
    private final ExecutorService pool;

    private FilmDataServer(int port) throws IOException {
        JsonElement tree;
        try (Reader r = Files.newBufferedReader(seedPath(), StandardCharsets.UTF_8)) {
            tree = JsonParser.parseReader(new JsonReader(r)); // lenient: the seed starts with a comment line
        }
        Seed seed = gson.fromJson(tree, Seed.class);
        serverVersion = seed.serverversion;
        compelUpdate = seed.compelupdate;
        pages = seed.pages;
        slides = seed.slides;
        apps = seed.apps;
        for (Film f : seed.films) films.put(f.muveId, f);
        for (User u : seed.users) users.put(u.snsNumb, u);
        comments.addAll(seed.comments);
        danmu.addAll(seed.danmu);
        for (Comment c : comments) nextCommentId = Math.max(nextCommentId, toInt(c.id) + 1);
        for (Film f : films.values()) {
            f.reviewCount = String.valueOf(comments.stream().filter(c -> c.muveId.equals(f.muveId)).count());
            f.collectCount = String.valueOf(users.values().stream().filter(u -> u.collect.containsKey(f.muveId)).count());
            files.put("video/" + f.muveId + ".mp4", placeholder("video " + f.muveId + " standard", 4096));
            files.put("video/" + f.muveId + "_high.mp4", placeholder("video " + f.muveId + " high", 8192));
        }
        files.put("app/update.apk", placeholder("update apk", 2048));
        makeFiles(tree);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "filmDataSys"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static FilmDataServer start(int port) {
        try {
            return new FilmDataServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("filmDataSys stand-in could not start", e);
        }
    }

    public static void main(String[] args) {
        FilmDataServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("filmDataSys stand-in running at " + s.base());
    }

    public int port() { return http.getAddress().getPort(); }
    public String base() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS code sent to this phone for this type ("register" | "forget"), as the log shows it. */
    public synchronized String smsCode(String phone, String type) { return lastSms.get(phone + "|" + type); }

    public synchronized void setVersion(String serverversion, boolean compelupdate) {
        serverVersion = serverversion;
        compelUpdate = compelupdate;
    }

    /** The statistics recorded so far (each with its "action" and the request params). */
    public synchronized List<Map<String, String>> events() { return new ArrayList<>(events); }

    private static Path seedPath() {
        Path p = Path.of("stubs/filmdatasys/seed.json");
        if (Files.exists(p)) return p;
        String prop = System.getProperty("dianbo.seed");
        if (prop != null) return Path.of(prop);
        throw new IllegalStateException("seed.json not found: run in the project folder or set -Ddianbo.seed");
    }

    // ---- files ----

    /** Every "files/..." path the seed names: a PNG of its own colour for images, a placeholder for the rest. */
    private void makeFiles(JsonElement e) throws IOException {
        if (e.isJsonObject()) for (JsonElement v : e.getAsJsonObject().asMap().values()) makeFiles(v);
        else if (e.isJsonArray()) for (JsonElement v : e.getAsJsonArray()) makeFiles(v);
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/")) {
            String rel = e.getAsString().substring(6);
            files.put(rel, rel.endsWith(".png") ? png(files.size()) : placeholder(rel, 2048));
        }
    }

    private static byte[] png(int index) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int w = 160, h = 120;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, Color.HSBtoRGB((index * 0.618034f) % 1f, 0.55f, 0.85f));
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] placeholder(String label, int size) {
        byte[] text = ("placeholder " + label + ", not real content\n").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = text[i % text.length];
        return b;
    }

    private static String mime(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "mp4" -> "video/mp4";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        };
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8", note;
        byte[] body;
        try {
            if (path.startsWith("/files/")) {
                synchronized (this) { body = files.get(path.substring(7)); }
                if (body == null) { status = 404; body = "not found".getBytes(StandardCharsets.UTF_8); type = "text/plain"; }
                else type = mime(path);
                note = status + " (" + body.length + " bytes)";
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                byte[] upload = ex.getRequestBody().readAllBytes();
                if ("application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-Type")))
                    q.putAll(query(new String(upload, StandardCharsets.UTF_8)));
                JsonObject reply;
                synchronized (this) { reply = api(path, q, upload); }
                if (reply == null) { status = 404; reply = envelope(1, "接口不存在", new JsonObject()); }
                absolute(reply);
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                note = status + " code=" + reply.get("code") + (reply.get("code").getAsInt() != 0 ? " msg=" + reply.get("msg") : "");
            }
        } catch (RuntimeException e) {
            status = 500;
            body = envelope(1, "服务器错误", new JsonObject()).toString().getBytes(StandardCharsets.UTF_8);
            note = "500 " + e;
        }
        System.out.println("[filmDataSys] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + note);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject envelope(int code, String msg, JsonObject payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        payload.asMap().forEach(o::add);
        return o;
    }

    /** Relative data paths ("files/x.png") become absolute URLs in every reply. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().asMap().replaceAll((k, v) -> absolute(v));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i))); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/"))
            return new JsonPrimitive(base() + "/" + e.getAsString());
        return e;
    }

    // ---- the API ----

    /** The reply for /filmDataSys/<name>.html, or null for an unknown path. Runs under the instance lock. */
    private JsonObject api(String path, Map<String, String> q, byte[] upload) {
        if (!path.startsWith("/filmDataSys/") || !path.endsWith(".html")) return null;
        String name = path.substring("/filmDataSys/".length(), path.length() - ".html".length());
        JsonObject r = new JsonObject();
        try {
            switch (name) {
                // users
                case "myMessageController/disanfangLogin" -> {
                    String sns = need(q, "snsNumb", "登录失败，缺少账号");
                    User u = users.get(sns);
                    if (u == null) {
                        u = new User();
                        u.snsNumb = sns;
                        u.userName = opt(q, "userName", ""); u.gender = opt(q, "gender", ""); u.city = opt(q, "city", "");
                        u.mood = opt(q, "mood", ""); u.path = opt(q, "path", ""); u.phone = opt(q, "phone", "");
                        users.put(sns, u);
                    }
                    r.add("UserMessage", userJson(u));
                }
                case "myMessageController/getTestnumb" -> {
                    String phone = need(q, "phone", "请输入手机号"), type = opt(q, "type", "");
                    if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确手机号");
                    if (!type.equals("register") && !type.equals("forget")) throw new Fail("验证码类型错误");
                    String code = String.format("%06d", random.nextInt(1_000_000));
                    smsCodes.put(phone + "|" + type, code);
                    lastSms.put(phone + "|" + type, code);
                    System.out.println("[filmDataSys] SMS to " + phone + " (" + type + "): " + code);
                }
                case "myMessageController/phoneRegisterLogin" -> {
                    String phone = need(q, "phone", "请输入手机号"), pwd = need(q, "pwd", "请输入密码");
                    if (byPhone(phone) != null) throw new Fail("手机号已注册");
                    checkCode(phone, "register", q);
                    User u = new User();
                    u.snsNumb = "p" + phone; u.phone = phone; u.pwd = pwd; u.userName = phone;
                    u.gender = ""; u.city = ""; u.mood = ""; u.path = "";
                    users.put(u.snsNumb, u);
                    r.add("UserMessage", userJson(u));
                }
                case "myMessageController/phoneLogin" -> {
                    User u = phoneUser(need(q, "phone", "请输入手机号"));
                    if (!Objects.equals(u.pwd, opt(q, "pwd", ""))) throw new Fail("密码错误");
                    r.add("UserMessage", userJson(u));
                }
                case "myMessageController/resetByVerification" -> {
                    User u = phoneUser(need(q, "phone", "请输入手机号"));
                    String pwd = need(q, "pwd", "请输入新密码");
                    checkCode(u.phone, "forget", q);
                    u.pwd = pwd;
                    r.add("UserMessage", userJson(u));
                }
                case "myMessageController/updatePwd" -> {
                    User u = phoneUser(need(q, "phone", "未绑定手机号码"));
                    if (!Objects.equals(u.pwd, opt(q, "pwd", ""))) throw new Fail("原密码错误");
                    u.pwd = need(q, "newPwd", "请输入新密码");
                }
                case "myMessageController/getAllMyMessage" -> r.add("UserMessage", userJson(user(q.get("snsNumb"))));
                case "myMessageController/updateMyMassage" -> {
                    User u = user(q.get("snsNumb"));
                    u.userName = opt(q, "userName", u.userName); u.gender = opt(q, "gender", u.gender);
                    u.city = opt(q, "city", u.city); u.mood = opt(q, "mood", u.mood); u.path = opt(q, "path", u.path);
                    r.add("UserMessage", userJson(u));
                }
                case "myMessageController/quit" -> user(q.get("snsNumb"));
                case "myMessageController/deleteMyMessage" -> {
                    User u = user(q.get("snsNumb"));
                    for (String id : u.collect.keySet()) if (films.containsKey(id)) films.get(id).collectCount = add(films.get(id).collectCount, -1);
                    users.remove(u.snsNumb);
                }
                // films
                case "moveDetailsController/queryAllMoveLimitPage" -> r.add("MoveList", page(new ArrayList<>(films.values()), q));
                case "moveDetailsController/queryMovieByType" -> {
                    String type = opt(q, "pageid", "");
                    r.add("MoveList", page(films.values().stream().filter(f -> type.equals(f.muveType)).toList(), q));
                }
                case "moveDetailsController/queryAllMoveDetailsById" -> {
                    Film f = film(q.get("movieId"));
                    User u = users.get(opt(q, "userId", ""));
                    r.add("moveDetail", gson.toJsonTree(f));
                    r.addProperty("checkCollect", u != null && u.collect.containsKey(f.muveId));
                }
                case "moveDetailsController/addCountPlay" -> {
                    Film f = film(q.get("movieId"));
                    r.addProperty("praiseCount", f.praiseCount = add(f.praiseCount, 1));
                }
                case "slideInfoController/getAll" -> r.add("SlideInfoList", slides.deepCopy());
                case "page/getPageList" -> r.add("pageList", pages.deepCopy());
                // comments
                case "moveDetailsController/listAllMoveReview" -> {
                    Film f = film(q.get("movieId"));
                    r.add("movePinglun", commentList(c -> c.muveId.equals(f.muveId), true));
                }
                case "moveDetailsController/insertReview" -> {
                    User u = user(q.get("snsNumb"));
                    Film f = film(q.get("movieId"));
                    Comment c = new Comment();
                    c.id = String.valueOf(nextCommentId++); c.snsNumb = u.snsNumb; c.muveId = f.muveId;
                    c.review = need(q, "review", "请输入内容"); c.reviewTime = now();
                    c.userName = u.userName; c.path = u.path;
                    comments.add(c);
                    f.reviewCount = add(f.reviewCount, 1);
                    r.addProperty("id", c.id);
                    r.addProperty("reviewCount", f.reviewCount);
                }
                case "moveDetailsController/deleteReview" -> {
                    Set<String> ids = new HashSet<>(Arrays.asList(need(q, "id", "请选择要删除的内容").split(",")));
                    int removed = 0;
                    for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
                        Comment c = it.next();
                        if (!ids.contains(c.id)) continue;
                        it.remove();
                        removed++;
                        Film f = films.get(c.muveId);
                        if (f != null) f.reviewCount = add(f.reviewCount, -1);
                    }
                    if (removed == 0) throw new Fail("评论不存在");
                }
                case "moveDetailsController/listAllMyMoveReview" -> {
                    User u = user(q.get("snsNumb"));
                    r.add("myPinglun", commentList(c -> c.snsNumb.equals(u.snsNumb), false));
                }
                // collections
                case "infocollect/collectMovieAction" -> {
                    User u = user(q.get("sns_numb"));
                    Film f = film(q.get("movieid"));
                    if (!u.collect.containsKey(f.muveId)) {
                        u.collect.put(f.muveId, opt(q, "time", now()));
                        f.collectCount = add(f.collectCount, 1);
                    }
                    r.addProperty("collectCount", f.collectCount);
                }
                case "moveDetailsController/deleteCollect" -> {
                    User u = user(q.get("snsNumb"));
                    String[] ids = need(q, "movieId", "请选择要删除的内容").split(",");
                    for (String id : ids)
                        if (u.collect.remove(id) != null && films.containsKey(id)) films.get(id).collectCount = add(films.get(id).collectCount, -1);
                    if (ids.length == 1 && films.containsKey(ids[0])) r.addProperty("collectCount", films.get(ids[0]).collectCount);
                }
                case "moveDetailsController/listAllMyMoveCollect" -> {
                    User u = user(q.get("snsNumb"));
                    List<String> ids = new ArrayList<>(u.collect.keySet());
                    Collections.reverse(ids); // newest first
                    JsonArray list = new JsonArray();
                    for (String id : ids) {
                        if (!films.containsKey(id)) continue;
                        JsonObject o = gson.toJsonTree(films.get(id)).getAsJsonObject();
                        o.addProperty("collect", "1");
                        o.addProperty("collectTime", u.collect.get(id));
                        list.add(o);
                    }
                    r.add("myshoucang", list);
                }
                // danmaku
                case "danmuController/insertDanmu" -> {
                    Danmu d = new Danmu();
                    d.movie_id = film(q.get("movieid")).muveId;
                    d.times = need(q, "times", "弹幕时间缺失");
                    d.valuess = need(q, "valuess", "请输入内容");
                    d.sns_numb = opt(q, "sns_numb", ""); d.absolutetime = opt(q, "absolutetime", now());
                    danmu.add(d);
                }
                case "danmuController/getDanmu" -> {
                    Film f = film(q.get("movie_id"));
                    JsonArray list = new JsonArray();
                    for (Danmu d : danmu) {
                        if (!d.movie_id.equals(f.muveId)) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("movie_id", d.movie_id); o.addProperty("times", d.times); o.addProperty("valuess", d.valuess);
                        list.add(o);
                    }
                    r.add("danmuList", list);
                }
                // statistics
                case "infocollect/shareMovieAction" -> {
                    Film f = film(q.get("movieid"));
                    f.shareCount = add(f.shareCount, 1);
                    f.muveShare = add(f.muveShare, 1);
                    record("share", q);
                    r.addProperty("shareCount", f.shareCount);
                    r.addProperty("muveShare", f.muveShare);
                }
                case "infocollect/firstOpenAction" -> record("firstOpen", q);
                case "infocollect/watchPageAction" -> record("watchPage", q);
                case "infocollect/watchMovieAction" -> record("watchMovie", q);
                // version, recommendations, uploads
                case "userDealController/UpdateApp" -> {
                    if (compareVersions(opt(q, "version", "0"), serverVersion) >= 0) throw new Fail("已是最新版本");
                    r.addProperty("path", "files/app/update.apk");
                    r.addProperty("compelupdate", compelUpdate);
                    r.addProperty("serverversion", serverVersion);
                }
                case "userCenter/getAppRecommend" -> r.add("appRecommendList", apps.deepCopy());
                case "userDealController/getUpTokon" -> {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(token);
                    r.addProperty("tokon", token);
                }
                case "upload" -> {
                    if (!tokens.contains(opt(q, "token", ""))) throw new Fail("上传凭证无效");
                    if (upload.length == 0) throw new Fail("上传文件为空");
                    String key = opt(q, "key", UUID.randomUUID() + ".jpg").replaceAll("[^A-Za-z0-9._-]", "_");
                    files.put("upload/" + key, upload);
                    r.addProperty("key", key);
                    r.addProperty("url", "files/upload/" + key);
                }
                default -> { return null; }
            }
        } catch (Fail f) {
            return envelope(1, f.getMessage(), new JsonObject());
        }
        return envelope(0, "", r);
    }

    // ---- helpers ----

    /** The param's value, or dflt when it is missing, empty or the text "null". */
    private static String opt(Map<String, String> q, String key, String dflt) {
        String v = q.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? dflt : v;
    }

    private static String need(Map<String, String> q, String key, String failMsg) {
        String v = opt(q, key, null);
        if (v == null) throw new Fail(failMsg);
        return v;
    }

    private Film film(String id) {
        Film f = id == null ? null : films.get(id);
        if (f == null) throw new Fail("影片不存在");
        return f;
    }

    private User user(String snsNumb) {
        User u = snsNumb == null ? null : users.get(snsNumb);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    private User phoneUser(String phone) {
        User u = byPhone(phone);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    /** The code must be the last one sent for this phone and type; it is used up on success. */
    private void checkCode(String phone, String type, Map<String, String> q) {
        String sent = smsCodes.get(phone + "|" + type);
        if (sent == null || !sent.equals(opt(q, "verification", ""))) throw new Fail("验证码错误");
        smsCodes.remove(phone + "|" + type);
    }

    private JsonObject userJson(User u) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        o.remove("pwd");
        o.remove("collect");
        return o;
    }

    /** The comments that match, newest first. */
    private JsonArray commentList(java.util.function.Predicate<Comment> which, boolean idIsCommenter) {
        JsonArray list = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--)
            if (which.test(comments.get(i))) list.add(commentJson(comments.get(i), idIsCommenter));
        return list;
    }

    /** A CommentBean: the film's fields, then the comment's. In a film's list (CommentAdapter) id is the
     *  commenter's snsNumb (the profile link); in the user's own list (MyCommentAdapter) it is the comment id
     *  (for deleteReview). path is the commenter's avatar in both. */
    private JsonObject commentJson(Comment c, boolean idIsCommenter) {
        Film f = films.get(c.muveId);
        JsonObject o = f == null ? new JsonObject() : gson.toJsonTree(f).getAsJsonObject();
        User u = users.get(c.snsNumb);
        o.addProperty("muveId", c.muveId);
        o.addProperty("userName", u != null ? u.userName : c.userName);
        o.addProperty("path", u != null ? u.path : c.path);
        o.addProperty("review", c.review);
        o.addProperty("reviewTime", c.reviewTime);
        o.addProperty("id", idIsCommenter ? c.snsNumb : c.id);
        return o;
    }

    /** Page `start` (1-based, PAGE_SIZE films) of the list; past the end an empty list. */
    private JsonArray page(List<Film> list, Map<String, String> q) {
        int start = Math.max(1, toInt(opt(q, "start", "1")));
        int from = (int) Math.min(list.size(), (long) (start - 1) * PAGE_SIZE);
        return gson.toJsonTree(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))).getAsJsonArray();
    }

    private void record(String action, Map<String, String> q) {
        Map<String, String> e = new TreeMap<>(q);
        e.put("action", action);
        events.add(e);
        System.out.println("[filmDataSys] stat " + e);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i].replaceAll("\\D", "")) : 0, i < y.length ? toInt(y[i].replaceAll("\\D", "")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static String add(String count, int delta) { return String.valueOf(Math.max(0, toInt(count) + delta)); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
