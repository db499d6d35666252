/*
 * Stand-in for the app's backend server (the real one cannot be had): a small working replacement
 * on loopback, built on the JDK's com.sun.net.httpserver and Gson, with its data in data.json.
 * Sign-in and payment are stand-ins too: no WeChat/QQ check is made, no order ever becomes paid
 * and no VIP time is ever granted.
 */
package com.solladex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server API ({@code CommonApi} paths, form fields) answered from data.json and the
 * requests it receives. Every API answer is HTTP 200 with {@code {"code":…, "msg":…, "data":…}}:
 * code 200 on success ({@code data} never null), else an error code with a message for the user.
 * The user is found by the "token" request header, the channel by the "channel" header.
 * {@code GET /files/<name>} serves the files of the folder given at construction.
 */
public class AppServer {

    private static final int OK = 200;
    /** The paths this stand-in answers (all POST). */
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            "apps/common/getApkChannelConfig", "apps/page/getBanner", "apps/page/clickBanner",
            "apps/user/loginByWXApp", "apps/user/loginByQQApp", "apps/user/getInfo", "apps/user/deleteUser",
            "apps/user/addAccountUseScore", "apps/product/getList", "apps/order/create", "apps/pay/wxAppPay",
            "apps/pay/alipayAppPay", "apps/common/checkUpgrade", "apps/mark/parseVideo"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final File filesDir;
    private final JsonObject channels;
    private final JsonArray banners;
    private final JsonArray products;
    private final JsonObject version;
    private final JsonObject pay;

    /** Users by id; each is id, nick_name, image_url, pic_score, user_end_time, token. */
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    /** Sign-in identities ("wx:" + code, "qq:" + openid) to user id. */
    private final Map<String, Integer> identities = new HashMap<>();
    private final Map<String, Integer> bannerClicks = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUserId = 1;
    private int nextOrderId = 1;

    private HttpServer server;
    private ExecutorService executor;
    private int port;

    /**
     * @param dataJson the data file (channels, banners, products, version, pay)
     * @param filesDir the folder served under /files/ (may be null: then only the update file)
     */
    public AppServer(File dataJson, File filesDir) throws IOException {
        this.filesDir = filesDir;
        JsonObject data;
        Reader reader = new InputStreamReader(new FileInputStream(dataJson), "UTF-8");
        try {
            data = new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        channels = data.getAsJsonObject("channels");
        banners = data.getAsJsonArray("banners");
        products = data.getAsJsonArray("products");
        version = data.getAsJsonObject("version");
        pay = data.getAsJsonObject("pay");
        if (channels == null || !channels.has("default")) {
            throw new IOException("data.json: channels.default is missing");
        }
    }

    /** Binds 127.0.0.1 on a free port, starts answering and returns the port. */
    public synchronized int start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // Several threads: parseVideo may fetch a page from this very server.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    /** Stops answering and frees the port. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** "http://127.0.0.1:PORT/" (after start). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ---- inspection for tests ----

    /** A copy of the user that holds this token, or null. */
    public synchronized Map<String, Object> user(String token) {
        Map<String, Object> u = findUser(token);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /**
     * Makes a signed-in user as a first WeChat sign-in would (nick_name as given, pic_score 0, no
     * VIP) and returns a copy of it, token included.
     */
    public synchronized Map<String, Object> addUser(String nickName) {
        Map<String, Object> u = newUser(nickName);
        return new LinkedHashMap<>(u);
    }

    /**
     * Sets one field (e.g. nick_name, pic_score, user_end_time) of the token's user, as a change made
     * on the server side; false when no user holds the token.
     */
    public synchronized boolean updateUser(String token, String field, Object value) {
        Map<String, Object> u = findUser(token);
        if (u == null || field.equals("id") || field.equals("token")) {
            return false;
        }
        u.put(field, value);
        return true;
    }

    /** How many clicks the banner with this id got. */
    public synchronized int bannerClicks(String id) {
        Integer n = bannerClicks.get(id);
        return n == null ? 0 : n;
    }

    /** Copies of the orders made so far, oldest first. */
    public synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            copy.add(new LinkedHashMap<>(o));
        }
        return copy;
    }

    /** The paths asked so far (e.g. "apps/user/getInfo", "files/clip.mp4"), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            synchronized (this) {
                requests.add(path);
            }
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            Map<String, String> form = readForm(exchange);
            Answer answer;
            try {
                answer = answer(path, exchange.getRequestMethod(), form,
                        exchange.getRequestHeaders().getFirst("token"),
                        exchange.getRequestHeaders().getFirst("channel"));
            } catch (RuntimeException e) {
                answer = Answer.error(500, "服务器错误：" + e);
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", answer.code);
            body.addProperty("msg", answer.msg);
            body.add("data", answer.data == null ? new JsonObject() : answer.data);
            byte[] bytes = gson.toJson(body).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private Answer answer(String path, String method, Map<String, String> form, String token, String channel) {
        if (!ENDPOINTS.contains(path)) {
            return Answer.error(404, "接口不存在：" + path);
        }
        if (!method.equalsIgnoreCase("POST")) {
            return Answer.error(405, "请求方式错误，请使用 POST");
        }
        if (path.equals("apps/mark/parseVideo")) {
            // Not under the lock: the fetch may take a while (and may come back to this server).
            return parseVideo(form.get("url"));
        }
        synchronized (this) {
            if (path.equals("apps/common/getApkChannelConfig")) {
                return channelConfig(channel);
            } else if (path.equals("apps/page/getBanner")) {
                return Answer.ok(banners.deepCopy());
            } else if (path.equals("apps/page/clickBanner")) {
                return clickBanner(form.get("id"));
            } else if (path.equals("apps/user/loginByWXApp")) {
                return loginByWX(form.get("code"));
            } else if (path.equals("apps/user/loginByQQApp")) {
                return loginByQQ(form.get("openid"));
            } else if (path.equals("apps/user/getInfo")) {
                Map<String, Object> u = findUser(token);
                return u == null ? notSignedIn() : Answer.ok(gson.toJsonTree(u));
            } else if (path.equals("apps/user/deleteUser")) {
                return deleteUser(token, form.get("id"));
            } else if (path.equals("apps/user/addAccountUseScore")) {
                return addScore(token, form.get("num"), form.get("type"));
            } else if (path.equals("apps/product/getList")) {
                return productList(form.get("member_type"));
            } else if (path.equals("apps/order/create")) {
                return createOrder(token, form.get("product_id"));
            } else if (path.equals("apps/pay/wxAppPay")) {
                return wxPay(token, form.get("order_id"));
            } else if (path.equals("apps/pay/alipayAppPay")) {
                return aliPay(token, form.get("order_id"));
            } else if (path.equals("apps/common/checkUpgrade")) {
                return checkUpgrade(form.get("vcode"));
            }
        }
        return Answer.error(404, "接口不存在：" + path);
    }

    // ---- endpoints ----

    private Answer channelConfig(String channel) {
        JsonElement config = null;
        if (channel != null && !channel.trim().isEmpty()) {
            config = channels.get(channel.trim());
        }
        if (config == null) {
            config = channels.get("default");
        }
        return Answer.ok(config.deepCopy());
    }

    private Answer clickBanner(String id) {
        if (isEmpty(id)) {
            return Answer.error(400, "缺少参数 id");
        }
        if (findById(banners, id) == null) {
            return Answer.error(404, "广告不存在");
        }
        String key = id.trim();
        Integer n = bannerClicks.get(key);
        int clicks = n == null ? 1 : n + 1;
        bannerClicks.put(key, clicks);
        JsonObject data = new JsonObject();
        data.addProperty("clicks", clicks);
        return Answer.ok(data);
    }

    private Answer loginByWX(String code) {
        if (isEmpty(code)) {
            return Answer.error(400, "微信登录失败：缺少 code");
        }
        // WeChat sign-in codes are single-use and are exchanged with WeChat for the user's openid.
        // Here the code itself is the identity, so every sign-in with a fresh code creates a new
        // user.
        return signIn("wx:" + code.trim(), "微信用户");
    }

    private Answer loginByQQ(String openid) {
        if (isEmpty(openid)) {
            return Answer.error(400, "QQ登录失败：缺少 openid");
        }
        return signIn("qq:" + openid.trim(), "QQ用户");
    }

    /** Finds or creates the user of that identity and gives it a new token. */
    private Answer signIn(String identity, String namePrefix) {
        Integer id = identities.get(identity);
        Map<String, Object> u = id == null ? null : users.get(id);
        if (u == null) {
            u = newUser(null);
            if (namePrefix != null) {
                u.put("nick_name", namePrefix + u.get("id"));
            }
            identities.put(identity, (Integer) u.get("id"));
        } else {
            u.put("token", newToken());
        }
        return Answer.ok(gson.toJsonTree(u));
    }

    private Answer deleteUser(String token, String id) {
        Map<String, Object> u = findUser(token);
        if (u == null) {
            return notSignedIn();
        }
        if (isEmpty(id) || !id.trim().equals(String.valueOf(u.get("id")))) {
            return Answer.error(403, "只能注销自己的账号");
        }
        Integer userId = (Integer) u.get("id");
        users.remove(userId);
        Iterator<Map.Entry<String, Integer>> it = identities.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(userId)) {
                it.remove();
            }
        }
        return Answer.ok(new JsonObject());
    }

    private Answer addScore(String token, String num, String type) {
        Map<String, Object> u = findUser(token);
        if (u == null) {
            return notSignedIn();
        }
        int n;
        try {
            n = Integer.parseInt(num == null ? "" : num.trim());
        } catch (NumberFormatException e) {
            return Answer.error(400, "参数错误：num");
        }
        int score = ((Number) u.get("pic_score")).intValue() + n;
        u.put("pic_score", score);
        JsonObject data = new JsonObject();
        data.addProperty("pic_score", score);
        data.addProperty("type", type == null ? "" : type);
        return Answer.ok(data);
    }

    private Answer productList(String memberType) {
        JsonArray list = new JsonArray();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (isEmpty(memberType) || !p.has("member_type")
                    || p.get("member_type").getAsString().equals(memberType.trim())) {
                list.add(p.deepCopy());
            }
        }
        return Answer.ok(list);
    }

    private Answer createOrder(String token, String productId) {
        Map<String, Object> u = findUser(token);
        if (u == null) {
            return notSignedIn();
        }
        if (isEmpty(productId)) {
            return Answer.error(400, "缺少参数 product_id");
        }
        JsonObject product = findById(products, productId);
        if (product == null) {
            return Answer.error(404, "商品不存在");
        }
        Date now = new Date();
        int id = nextOrderId++;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now)
                + String.format(Locale.ROOT, "%06d", id));
        order.put("user_id", u.get("id"));
        order.put("product_id", product.get("id").getAsString());
        order.put("title", product.get("title").getAsString());
        order.put("pay_fee", String.format(Locale.ROOT, "%.2f", product.get("price").getAsDouble()));
        order.put("status", "unpaid");
        order.put("pay_type", "");
        order.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
        orders.add(order);
        JsonObject data = new JsonObject();
        data.add("order_info", gson.toJsonTree(order));
        return Answer.ok(data);
    }

    /** The token's own order with that id, or null. */
    private Map<String, Object> findOrder(Map<String, Object> u, String orderId) {
        if (isEmpty(orderId)) {
            return null;
        }
        for (Map<String, Object> o : orders) {
            if (String.valueOf(o.get("id")).equals(orderId.trim()) && o.get("user_id").equals(u.get("id"))) {
                return o;
            }
        }
        return null;
    }

    private Answer wxPay(String token, String orderId) {
        Map<String, Object> u = findUser(token);
        if (u == null) {
            return notSignedIn();
        }
        Map<String, Object> order = findOrder(u, orderId);
        if (order == null) {
            return Answer.error(404, "订单不存在");
        }
        order.put("pay_type", "wx");
        // WeChat app-pay parameters, signed the way WeChat signs them (MD5 of the sorted pairs + key).
        Map<String, String> p = new TreeMap<>();
        p.put("appid", payString("wx_app_id"));
        p.put("partnerid", payString("wx_partner_id"));
        // WeChat Pay issues the prepay id through its unified-order call. Here it is built locally
        // from the order number and random hex, so WeChat would not recognise it.
        p.put("prepayid", "wx" + order.get("order_no") + randomHex(8));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", randomHex(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            toSign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        toSign.append("key=").append(payString("wx_api_key"));
        p.put("sign", digest("MD5", toSign.toString()).toUpperCase(Locale.ROOT));
        JsonObject config = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            config.addProperty(e.getKey(), e.getValue());
        }
        JsonObject data = new JsonObject();
        data.add("config", config);
        return Answer.ok(data);
    }

    private Answer aliPay(String token, String orderId) {
        Map<String, Object> u = findUser(token);
        if (u == null) {
            return notSignedIn();
        }
        Map<String, Object> order = findOrder(u, orderId);
        if (order == null) {
            return Answer.error(404, "订单不存在");
        }
        order.put("pay_type", "alipay");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", (String) order.get("order_no"));
        biz.addProperty("total_amount", (String) order.get("pay_fee"));
        biz.addProperty("subject", (String) order.get("title"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // An Alipay app-pay order string (sorted pairs); the stand-in signs it with SHA-256 and its key.
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", payString("alipay_app_id"));
        p.put("biz_content", gson.toJson(biz));
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        p.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
                encoded.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue());
            encoded.append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        // Alipay's RSA2 sign is a Base64 RSA signature over SHA-256, made with the merchant's
        // private key. Here it is a hex SHA-256 digest of the string with the key appended, so
        // sign_type says RSA2 while the sign is not an RSA signature.
        String sign = digest("SHA-256", plain + payString("alipay_key"));
        encoded.append("&sign=").append(urlEncode(sign));
        JsonObject data = new JsonObject();
        data.addProperty("config", encoded.toString());
        data.addProperty("pay_fee", (String) order.get("pay_fee"));
        data.addProperty("order_no", (String) order.get("order_no"));
        return Answer.ok(data);
    }

    private Answer checkUpgrade(String vcode) {
        int current;
        try {
            current = Integer.parseInt(vcode == null ? "" : vcode.trim());
        } catch (NumberFormatException e) {
            return Answer.error(400, "参数错误：vcode");
        }
        JsonObject data = new JsonObject();
        if (version == null || version.get("version_code").getAsInt() <= current) {
            data.addProperty("version_code", 0);
            return Answer.ok(data);
        }
        data.addProperty("version_code", version.get("version_code").getAsInt());
        data.addProperty("version_name", version.get("version_name").getAsString());
        data.addProperty("content", version.get("content").getAsString());
        data.addProperty("download_url", baseUrl() + "files/" + version.get("file").getAsString());
        return Answer.ok(data);
    }

    private Answer parseVideo(String url) {
        if (isEmpty(url)) {
            return Answer.error(400, "请输入视频链接");
        }
        try {
            JsonObject data = new JsonObject();
            data.addProperty("video_url", VideoLinkFinder.findVideo(url));
            return Answer.ok(data);
        } catch (VideoLinkFinder.ParseException e) {
            return Answer.error(e.code, e.getMessage());
        }
    }

    // ---- files ----

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equalsIgnoreCase("GET") && !method.equalsIgnoreCase("HEAD")) {
            sendText(exchange, 405, "Method Not Allowed");
            return;
        }
        boolean head = method.equalsIgnoreCase("HEAD");
        File file = null;
        if (filesDir != null && !name.isEmpty()) {
            File f = new File(filesDir, name);
            String root = filesDir.getCanonicalPath() + File.separator;
            if (f.getCanonicalPath().startsWith(root) && f.isFile()) {
                file = f;
            }
        }
        byte[] placeholder = null;
        if (file == null) {
            if (version != null && name.equals(version.get("file").getAsString())) {
                // No such file given: the update is a placeholder body.
                placeholder = ("Stand-in update package of version " + version.get("version_name").getAsString()
                        + " (version_code " + version.get("version_code").getAsInt() + ")\n").getBytes("UTF-8");
            } else {
                sendText(exchange, 404, "Not Found");
                return;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        long length = file != null ? file.length() : placeholder.length;
        exchange.sendResponseHeaders(200, head ? -1 : (length == 0 ? -1 : length));
        if (head) {
            return;
        }
        OutputStream out = exchange.getResponseBody();
        try {
            if (file != null) {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[65536];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(placeholder);
            }
        } finally {
            out.close();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- helpers ----

    /** Form fields of the body (application/x-www-form-urlencoded) and of the query string. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parsePairs(exchange.getRequestURI().getRawQuery(), form);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        if (type == null || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body.toByteArray(), "UTF-8"), form);
        }
        return form;
    }

    private static void parsePairs(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private Map<String, Object> findUser(String token) {
        if (isEmpty(token)) {
            return null;
        }
        for (Map<String, Object> u : users.values()) {
            if (token.trim().equals(u.get("token"))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> newUser(String nickName) {
        int id = nextUserId++;
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("nick_name", nickName == null ? "用户" + id : nickName);
        u.put("image_url", "");
        u.put("pic_score", 0);
        u.put("user_end_time", "");
        u.put("token", newToken());
        users.put(id, u);
        return u;
    }

    private String newToken() {
        return randomHex(16);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static JsonObject findById(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsString().equals(id.trim())) {
                return o;
            }
        }
        return null;
    }

    private String payString(String key) {
        return pay != null && pay.has(key) ? pay.get(key).getAsString() : "";
    }

    private static Answer notSignedIn() {
        return Answer.error(401, "请先登录");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, String text) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** One API answer: code, msg and data. */
    private static class Answer {
        final int code;
        final String msg;
        final JsonElement data;

        private Answer(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Answer ok(JsonElement data) {
            return new Answer(OK, "success", data);
        }

        static Answer error(int code, String msg) {
            return new Answer(code, msg, new JsonObject());
        }
    }

    /**
     * Runs the stand-in until stopped: {@code AppServer <data.json> [filesDir]}; prints its base
     * URL (for the app's "api_url" setting).
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: AppServer <data.json> [filesDir]");
            System.exit(2);
        }
        final AppServer s = new AppServer(new File(args[0]), args.length > 1 ? new File(args[1]) : null);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                s.stop();
            }
        });
        System.out.println("Stand-in app server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
