/*
 * Stand-in for the guide app's backend (Constants.HOST), which cannot be had: a small working
 * server on 127.0.0.1 that answers the calls of Constants (the app's URLs) the way the app reads
 * them, keeping everything in memory. Orders, comments, activities and ready accounts come from
 * a JSON data file named at start (see data.json; "${url}" in it becomes this server's address).
 * Uploaded files are kept in a temporary folder and served under /files/.
 * Usage: java guideserver.GuideServer <port, 0 = any> [data file]
 */
package guideserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String[] CATEGORY = {null, "foodList", "homeList", "carList", "spotList"};
    static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** A non-200 reply: status and message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One guide's account: user, guide (whose "user" is the same object), albums, wallet and
     *  what the tourists' side made (orders, comments). The car album's files are guide.carList. */
    static class Account {
        String password, depositPassword;
        JsonObject user, guide, car, depositAccount;
        JsonArray albums, orders, comments, depositHises;
    }

    private final HttpServer http;
    private final String base;
    private final File fileDir;
    private final Random random = new Random();
    private final Map<String, Account> byPhone = new LinkedHashMap<String, Account>();
    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private JsonArray activities = new JsonArray();
    private JsonObject update = new JsonObject();
    private int pageSize = 10;
    private long nextId = 1;

    private GuideServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        fileDir = Files.createTempDirectory("guideserver").toFile();
        if (dataFile != null) {
            load(new String(Files.readAllBytes(new File(dataFile).toPath()), UTF8).replace("${url}", base));
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public static GuideServer start(int port, String dataFile) throws IOException {
        return new GuideServer(port, dataFile);
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        File[] files = fileDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        fileDir.delete();
    }

    /** The code last "sent by SMS" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The guide as GET /app/guide/{userId} returns it, or null. */
    public synchronized JsonObject guide(String phone) {
        Account a = byPhone.get(phone);
        return a == null ? null : guideJson(a);
    }

    public synchronized JsonArray albums(String phone) {
        return byPhone.get(phone).albums.deepCopy();
    }

    public synchronized JsonObject depositAccount(String phone) {
        return byPhone.get(phone).depositAccount.deepCopy();
    }

    public synchronized JsonArray depositHistory(String phone) {
        return byPhone.get(phone).depositHises.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        final GuideServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println(server.url());
    }

    // ---- data ----

    private void load(String text) {
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        if (data.has("pageSize")) {
            pageSize = data.get("pageSize").getAsInt();
        }
        if (data.has("update")) {
            update = data.getAsJsonObject("update");
        }
        if (data.has("activities")) {
            activities = data.getAsJsonArray("activities");
        }
        if (data.has("accounts")) {
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject o = e.getAsJsonObject();
                Account a = newAccount(o.get("phone").getAsString(), o.get("password").getAsString(),
                        obj(o, "user"), obj(o, "guide"), obj(o, "depositAccount"));
                a.albums = arr(o, "photographies");
                for (JsonElement p : a.albums) {
                    JsonObject album = p.getAsJsonObject();
                    album.addProperty("id", nextId++);
                    ids(arr(album, "files"), 0);
                }
                a.orders = arr(o, "orders");
                a.comments = arr(o, "comments");
                a.depositHises = arr(o, "depositHises");
            }
        }
    }

    private Account newAccount(String phone, String password, JsonObject user, JsonObject guide, JsonObject deposit) {
        Account a = new Account();
        a.password = password;
        a.user = user;
        user.addProperty("id", nextId++);
        if (!user.has("guideVerified")) {
            user.addProperty("guideVerified", false);
        }
        if (!user.has("guideDetailSubmitted")) {
            user.addProperty("guideDetailSubmitted", false);
        }
        if (!user.has("imPassword")) {
            user.addProperty("imPassword", Long.toHexString(random.nextLong()));
        }
        a.guide = guide;
        guide.addProperty("id", nextId++);
        guide.add("user", user);
        guide.addProperty("verified", user.get("guideVerified").getAsBoolean());
        if (!guide.has("gender")) {
            guide.addProperty("gender", "");
        }
        if (!guide.has("calendar")) {
            guide.addProperty("calendar", "");
        }
        for (int t = 1; t < CATEGORY.length; t++) {
            ids(arr(guide, CATEGORY[t]), t);
        }
        a.car = new JsonObject();
        a.car.addProperty("id", nextId++);
        a.car.addProperty("name", "车辆照片");
        a.car.add("files", guide.get("carList"));
        a.depositAccount = deposit;
        deposit.addProperty("id", nextId++);
        if (deposit.has("password")) {
            a.depositPassword = deposit.remove("password").getAsString();
        }
        for (String k : new String[]{"balance", "guaranteeBalance"}) {
            if (!deposit.has(k)) {
                deposit.addProperty(k, BigDecimal.ZERO);
            }
        }
        a.albums = new JsonArray();
        a.orders = new JsonArray();
        a.comments = new JsonArray();
        a.depositHises = new JsonArray();
        byPhone.put(phone, a);
        return a;
    }

    private void ids(JsonArray files, int type) {
        for (JsonElement f : files) {
            f.getAsJsonObject().addProperty("id", nextId++);
            f.getAsJsonObject().addProperty("type", type);
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private Account byUserId(long id) {
        for (Account a : byPhone.values()) {
            if (a.user.get("id").getAsLong() == id) {
                return a;
            }
        }
        return null;
    }

    private JsonObject guideJson(Account a) {
        JsonObject g = a.guide.deepCopy();
        g.getAsJsonObject("user").remove("imPassword");
        int n = a.comments.size();
        if (n > 0) {
            double sum = 0;
            for (JsonElement c : a.comments) {
                sum += c.getAsJsonObject().get("total").getAsDouble();
            }
            g.addProperty("commentCount", String.valueOf(n));
            g.addProperty("commentRate", String.format("%.1f", sum / n));
        }
        return g;
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                File f = new File(fileDir, path.substring(7));
                if (path.substring(7).matches("[\\w.-]+") && f.isFile()) {
                    send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                }
            } else if (path.startsWith("/app/webview/") || path.equals("/app/guide/apply")) {
                send(ex, 200, "text/html;charset=UTF-8", page(path, q).getBytes(UTF8));
            } else {
                JsonObject r = new JsonObject();
                r.addProperty("status", 200);
                r.addProperty("message", "操作成功");
                try {
                    route(ex, ex.getRequestMethod() + " " + path, q, r);
                } catch (Fail f) {
                    r = new JsonObject();
                    r.addProperty("status", f.status);
                    r.addProperty("message", f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = new JsonObject();
                    r.addProperty("status", 500);
                    r.addProperty("message", "服务器错误: " + e);
                }
                send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(UTF8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private String page(String path, Map<String, String> q) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder body = new StringBuilder("<h1>" + esc(name) + "</h1><p>" + esc(path) + "</p>");
        if (path.equals("/app/webview/activity")) {
            for (JsonElement e : activities) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("id") && o.get("id").getAsString().equals(q.get("id"))) {
                    body.append("<h2>").append(esc(str(o, "title"))).append("</h2><p>")
                            .append(esc(str(o, "country") + "." + str(o, "city") + " " + str(o, "startDate") + "至" + str(o, "endDate")))
                            .append("</p>");
                }
            }
            body.append("<p><a href=\"javascript:android.refund()\">退订规则</a></p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(name) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- the calls ----

    private void route(HttpExchange ex, String call, Map<String, String> q, JsonObject r) throws IOException {
        Matcher m;
        switch (call) {
            case "GET /app/register/checkCode": {
                String phone = need(q, "phoneNumber");
                if (byPhone.containsKey(phone)) {
                    throw new Fail(506, "该手机号已注册");
                }
                need(q, "password");
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone, code);
                System.out.println("[guideserver] SMS to " + q.get("countryCode") + " " + phone + ": code " + code);
                r.addProperty("message", "验证码已发送");
                return;
            }
            case "POST /app/checkCode": {
                String phone = need(q, "phoneNumber");
                if (byPhone.containsKey(phone)) {
                    throw new Fail(506, "该手机号已注册");
                }
                if (!q.containsKey("checkCode") || !q.get("checkCode").equals(codes.get(phone))) {
                    throw new Fail(400, "验证码错误");
                }
                Account a = newAccount(phone, need(q, "password"), new JsonObject(), new JsonObject(), new JsonObject());
                r.addProperty("message", "注册成功");
                r.addProperty("access_token", token(a));
                r.add("user", a.user.deepCopy());
                return;
            }
            case "POST /login": {
                Account a = byPhone.get(q.get("username"));
                if (a == null) {
                    throw new Fail(404, "用户不存在");
                }
                if (!a.password.equals(q.get("password"))) {
                    throw new Fail(401, "密码错误");
                }
                r.addProperty("message", "登录成功");
                r.addProperty("access_token", token(a));
                r.add("user", a.user.deepCopy());
                return;
            }
            case "PUT /user/password": {
                Account a = me(ex);
                if (!a.password.equals(q.get("password"))) {
                    throw new Fail(400, "原密码错误");
                }
                a.password = need(q, "newPassword");
                r.addProperty("message", "密码修改成功");
                return;
            }
            case "GET /app/home/activities": {
                int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * pageSize; i >= 0 && i < page * pageSize && i < activities.size(); i++) {
                    list.add(activities.get(i).deepCopy());
                }
                r.add("activities", list);
                return;
            }
            case "GET /app/auth/guide":
                r.add("guide", guideJson(me(ex)));
                return;
            case "POST /app/guide/apply/init": {
                Account a = me(ex);
                a.user.addProperty("guideDetailSubmitted", true);
                r.addProperty("message", "资料已提交");
                r.add("guide", guideJson(a));
                return;
            }
            case "POST /app/guide/apply/basic": {
                Account a = me(ex);
                String fullName = need(q, "fullName");
                a.user.addProperty("fullName", fullName);
                a.guide.addProperty("fullName", fullName);
                a.guide.addProperty("weixin", need(q, "weixin"));
                a.guide.addProperty("gender", need(q, "gender"));
                a.guide.addProperty("city", need(q, "city"));
                r.addProperty("message", "保存成功");
                r.add("guide", guideJson(a));
                return;
            }
            case "POST /app/guide/apply/self": {
                Account a = me(ex);
                a.guide.addProperty("signature", need(q, "title"));
                a.guide.addProperty("profile", need(q, "profile"));
                r.addProperty("message", "保存成功");
                r.add("guide", guideJson(a));
                return;
            }
            case "POST /app/guide/info": {
                Account a = me(ex);
                for (String k : new String[]{"stayYears", "job", "born", "degree", "school", "major", "language", "carBrand"}) {
                    if (q.containsKey(k)) {
                        a.guide.addProperty(k, q.get(k));
                    }
                }
                r.addProperty("message", "保存成功");
                return;
            }
            case "POST /app/guide/price": {
                Account a = me(ex);
                a.guide.addProperty("footPerDay", number(q, "footPrice"));
                a.guide.addProperty("maxFoot", number(q, "maxFoot").intValue());
                // the car and pick-up fields may be left empty: that offer is then 0 (not given)
                String[][] optional = {{"carPrice", "carPerDay"}, {"footPickPrice", "footPick"}, {"carPickPrice", "carPick"}, {"maxCar", "maxCar"}};
                for (String[] k : optional) {
                    BigDecimal v = q.containsKey(k[0]) && !q.get(k[0]).trim().isEmpty() ? number(q, k[0]) : BigDecimal.ZERO;
                    a.guide.addProperty(k[1], k[1].equals("maxCar") ? (Number) v.intValue() : v);
                }
                r.addProperty("message", "保存成功");
                return;
            }
            case "POST /app/guide/calendar": {
                Account a = me(ex);
                String calendar = q.containsKey("calendar") ? q.get("calendar") : "";
                for (String d : calendar.split(";")) {
                    if (!d.trim().isEmpty() && !d.trim().matches("\\d+")) {
                        throw new Fail(400, "日期格式错误");
                    }
                }
                a.guide.addProperty("calendar", calendar);
                r.addProperty("message", "保存成功");
                return;
            }
            case "GET /app/guide/photography":
                r.add("photographies", me(ex).albums.deepCopy());
                return;
            case "POST /app/guide/photography": {
                Account a = me(ex);
                JsonObject album = new JsonObject();
                album.addProperty("id", nextId++);
                album.addProperty("name", need(q, "title"));
                album.addProperty("description", q.containsKey("description") ? q.get("description") : "");
                album.add("files", new JsonArray());
                a.albums.add(album);
                r.addProperty("message", "相册已创建");
                r.add("photography", album.deepCopy());
                return;
            }
            case "POST /app/guide/photography/delete": {
                Account a = me(ex);
                JsonObject album = album(a, need(q, "id"));
                for (JsonElement f : album.getAsJsonArray("files")) {
                    deleteStored(str(f.getAsJsonObject(), "url"));
                }
                a.albums.remove(album);
                r.addProperty("message", "相册已删除");
                return;
            }
            case "POST /app/guide/photo/delete": {
                Account a = me(ex);
                String id = need(q, "id");
                for (JsonArray list : fileLists(a)) {
                    for (JsonElement f : list) {
                        if (str(f.getAsJsonObject(), "id").equals(id)) {
                            list.remove(f);
                            deleteStored(str(f.getAsJsonObject(), "url"));
                            r.addProperty("message", "图片已删除");
                            return;
                        }
                    }
                }
                throw new Fail(404, "图片不存在");
            }
            case "POST /app/guide/photography/des": {
                String id = need(q, "fileId");
                for (JsonArray list : fileLists(me(ex))) {
                    for (JsonElement f : list) {
                        if (str(f.getAsJsonObject(), "id").equals(id)) {
                            f.getAsJsonObject().addProperty("fileDesc", q.containsKey("description") ? q.get("description") : "");
                            r.addProperty("message", "描述已保存");
                            return;
                        }
                    }
                }
                throw new Fail(404, "图片不存在");
            }
            case "GET /app/guide/images":
                r.add("images", me(ex).guide.getAsJsonArray(CATEGORY[category(q)]).deepCopy());
                return;
            case "POST /app/guide/images": {
                Account a = me(ex);
                String album = q.containsKey("photographyId") ? q.get("photographyId") : "0";
                List<JsonObject> files = album.equals("0")
                        ? upload(ex, a.guide.getAsJsonArray(CATEGORY[category(q)]), category(q), r)
                        : upload(ex, album(a, album).getAsJsonArray("files"), 0, r);
                r.add("pelnovelFile", files.get(0).deepCopy());
                return;
            }
            case "POST /app/guide/coverimage":
                image(ex, "coverImage", "coverImage", r);
                return;
            case "POST /app/guide/pelnovelImage":
                me(ex).user.addProperty("portraitUrl", image(ex, "pelnovelImage", "pelnovelImage", r));
                return;
            case "POST /app/guide/identity":
                image(ex, "iUrl", "identity", r);
                return;
            case "GET /app/guide/car":
                r.add("car", me(ex).car.deepCopy());
                return;
            case "POST /app/guide/car/upload": {
                Account a = me(ex);
                r.add("urls", list(upload(ex, a.guide.getAsJsonArray("carList"), 3, r)));
                return;
            }
            case "POST /app/guide/photograph/upload": {
                Account a = me(ex);
                r.add("urls", list(upload(ex, album(a, need(q, "photographyId")).getAsJsonArray("files"), 0, r)));
                return;
            }
            case "GET /app/guide/orders": {
                Account a = me(ex);
                JsonObject guide = guideJson(a);
                JsonArray orders = new JsonArray();
                for (JsonElement e : a.orders) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.add("guide", guide.deepCopy());
                    o.add("guideId", guide.get("id"));
                    o.addProperty("guideName", str(a.user, "fullName"));
                    o.addProperty("guidePortrait", str(a.guide, "pelnovelImage"));
                    orders.add(o);
                }
                r.add("orders", orders);
                return;
            }
            case "GET /app/guide/deposit/account":
                r.add("depositAccount", me(ex).depositAccount.deepCopy());
                return;
            case "POST /app/guide/deposit/account": {
                Account a = me(ex);
                String platform = need(q, "platform");
                if (!platform.equals("0") && !platform.equals("1")) {
                    throw new Fail(400, "未知的提现平台");
                }
                a.depositPassword = need(q, "password");
                a.depositAccount.addProperty("realName", need(q, "realName"));
                a.depositAccount.addProperty("account", need(q, "account"));
                a.depositAccount.addProperty("type", platform.equals("0") ? "alipay" : "weipay");
                r.addProperty("message", "提现账号已保存");
                r.add("depositAccount", a.depositAccount.deepCopy());
                return;
            }
            case "GET /app/guide/deposit/his":
                r.add("depositHises", me(ex).depositHises.deepCopy());
                return;
            case "POST /app/guide/deposit": {
                Account a = me(ex);
                if (!a.depositAccount.has("account")) {
                    throw new Fail(400, "请先绑定提现账号");
                }
                if (q.containsKey("accountId") && !q.get("accountId").equals(str(a.depositAccount, "id"))) {
                    throw new Fail(400, "提现账号不存在");
                }
                if (!need(q, "password").equals(a.depositPassword)) {
                    throw new Fail(403, "提现密码错误");
                }
                BigDecimal amount = number(q, "amount");
                BigDecimal balance = a.depositAccount.get("balance").getAsBigDecimal();
                if (amount.signum() <= 0) {
                    throw new Fail(400, "提现金额必须大于0");
                }
                if (amount.compareTo(balance) > 0) {
                    throw new Fail(400, "余额不足");
                }
                a.depositAccount.addProperty("balance", balance.subtract(amount));
                JsonObject his = new JsonObject();
                his.addProperty("id", nextId++);
                his.addProperty("type", "out");
                his.addProperty("status", "apply");
                his.addProperty("amount", amount);
                his.addProperty("dateAdded", System.currentTimeMillis());
                a.depositHises.add(his);
                r.addProperty("message", "提现申请已提交");
                r.add("guideDepositHis", his.deepCopy());
                return;
            }
            case "GET /app/client/guide/update":
                r.addProperty("versionCode", update.has("versionCode") ? update.get("versionCode").getAsInt() : 0);
                r.addProperty("versionName", str(update, "versionName"));
                r.addProperty("url", update.has("url") ? str(update, "url") : base + "/app/webview/download");
                return;
            default:
                break;
        }
        if ((m = Pattern.compile("GET /app/guide/(\\d+)").matcher(call)).matches()) {
            r.add("guide", guideJson(account(Long.parseLong(m.group(1)))));
        } else if ((m = Pattern.compile("GET /app/guide/photography/(\\d+)").matcher(call)).matches()) {
            r.add("images", album(me(ex), m.group(1)).getAsJsonArray("files").deepCopy());
        } else if ((m = Pattern.compile("GET /app/guide/comments/(\\d+)").matcher(call)).matches()) {
            r.add("comments", account(Long.parseLong(m.group(1))).comments.deepCopy());
        } else {
            throw new Fail(404, "没有这个接口: " + call);
        }
    }

    private Account me(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Account a = auth != null && auth.startsWith("Bearer ") ? byToken.get(auth.substring(7).trim()) : null;
        if (a == null) {
            throw new Fail(401, "请先登录");
        }
        return a;
    }

    private Account account(long userId) {
        Account a = byUserId(userId);
        if (a == null) {
            throw new Fail(404, "导游不存在");
        }
        return a;
    }

    private String token(Account a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        byToken.put(t, a);
        return t;
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, "缺少参数 " + key);
        }
        return v.trim();
    }

    private static BigDecimal number(Map<String, String> q, String key) {
        try {
            return new BigDecimal(need(q, key));
        } catch (NumberFormatException e) {
            throw new Fail(400, key + " 不是数字");
        }
    }

    private static int category(Map<String, String> q) {
        String t = q.get("type");
        if (t == null || !t.matches("[1-4]")) {
            throw new Fail(400, "未知的图片类别");
        }
        return Integer.parseInt(t);
    }

    private static JsonObject album(Account a, String id) {
        for (JsonElement e : a.albums) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "相册不存在");
    }

    private static List<JsonArray> fileLists(Account a) {
        List<JsonArray> lists = new ArrayList<JsonArray>();
        for (int t = 1; t < CATEGORY.length; t++) {
            lists.add(a.guide.getAsJsonArray(CATEGORY[t]));
        }
        for (JsonElement e : a.albums) {
            lists.add(e.getAsJsonObject().getAsJsonArray("files"));
        }
        return lists;
    }

    private static JsonArray list(List<JsonObject> files) {
        JsonArray a = new JsonArray();
        for (JsonObject f : files) {
            a.add(f.deepCopy());
        }
        return a;
    }

    // ---- uploads ----

    /** Stores a single-image upload as the guide's field and replies its url under replyKey. */
    private String image(HttpExchange ex, String field, String replyKey, JsonObject r) throws IOException {
        Account a = me(ex);
        String url = store(ex).get(0)[1];
        deleteStored(str(a.guide, field));
        a.guide.addProperty(field, url);
        r.addProperty("message", "上传成功");
        r.addProperty(replyKey, url);
        return url;
    }

    /** Stores every uploaded file as a PelnovelFile appended to the list. */
    private List<JsonObject> upload(HttpExchange ex, JsonArray into, int type, JsonObject r) throws IOException {
        List<JsonObject> files = new ArrayList<JsonObject>();
        for (String[] f : store(ex)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(f[0]));
            o.addProperty("url", f[1]);
            o.addProperty("fileDesc", "");
            o.addProperty("type", type);
            into.add(o);
            files.add(o);
        }
        r.addProperty("message", "上传成功");
        return files;
    }

    /** Saves each multipart part that has a filename as f<id>.<ext>; gives {id, url} per file. */
    private List<String[]> store(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        int i = ct == null ? -1 : ct.indexOf("boundary=");
        if (i < 0) {
            throw new Fail(400, "需要 multipart/form-data");
        }
        String boundary = ct.substring(i + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = readAll(ex.getRequestBody());
        byte[] delim = ("\r\n--" + boundary).getBytes(UTF8);
        List<String[]> saved = new ArrayList<String[]>();
        int pos = indexOf(body, ("--" + boundary).getBytes(UTF8), 0) + delim.length - 2;
        while (pos >= delim.length - 2 && pos + 2 <= body.length && body[pos] != '-') {
            int head = pos + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), head);
            int next = indexOf(body, delim, head);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            Matcher m = FILENAME.matcher(new String(body, head, headEnd - head, UTF8));
            if (m.find() && !m.group(1).isEmpty()) {
                Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(m.group(1));
                long id = nextId++;
                String name = "f" + id + (ext.find() ? "." + ext.group(1).toLowerCase() : ".jpg");
                FileOutputStream out = new FileOutputStream(new File(fileDir, name));
                out.write(body, headEnd + 4, next - headEnd - 4);
                out.close();
                saved.add(new String[]{String.valueOf(id), base + "/files/" + name});
            }
            pos = next + delim.length;
        }
        if (saved.isEmpty()) {
            throw new Fail(400, "没有收到文件");
        }
        return saved;
    }

    private void deleteStored(String url) {
        if (url.startsWith(base + "/files/")) {
            new File(fileDir, url.substring(base.length() + 7)).delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
