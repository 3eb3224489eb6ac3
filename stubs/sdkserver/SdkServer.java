/*
 * Stand-in for the game SDK's account/payment/channel server, for tests and local runs.
 * An HTTP server (com.sun.net.httpserver) on 127.0.0.1 that keeps everything in memory:
 * users (guest and channel accounts, their channel bindings and current access tokens),
 * recent logins per device and captcha tickets for the login verify limit, orders and
 * confirmed Google purchase tokens, wallets, cash cards, game server states, the channel
 * configuration, the offer list, SDK reports and BI reports.
 * It serves the SDK's JSON API (/sdk, /user, /pay, /bi, /channel) plus the captcha and
 * third-party checkout HTML pages; every answer is computed from the request and that state.
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiFunction;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SdkServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";
    private static final List<String> DIRECT_PAY_TYPES = List.of("google", "wallet", "cashcard");

    public volatile JSONObject channelConfig = new JSONObject(Collections.synchronizedMap(new LinkedHashMap<>()));
    public volatile int verifyLimit = 5;
    public volatile Map<String, String> gameServers = new ConcurrentHashMap<>();
    public volatile Set<String> payChannels = ConcurrentHashMap.newKeySet();
    public volatile JSONArray offers = new JSONArray(Collections.synchronizedList(new ArrayList<>()));
    public volatile Map<Long, Long> wallets = new ConcurrentHashMap<>();
    public volatile Map<String, Long> cards = new ConcurrentHashMap<>();
    public volatile List<JSONObject> reports = new CopyOnWriteArrayList<>();
    public volatile List<JSONObject> biReports = new CopyOnWriteArrayList<>();
    public volatile Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** uid -> stored user {uid, username, nikeName, channel, channelUid, accessToken, bindings}. */
    public volatile Map<Long, JSONObject> users = new ConcurrentHashMap<>();
    /** Confirmed Google purchase token -> productId. */
    public volatile Map<String, String> purchaseTokens = new ConcurrentHashMap<>();

    private final Map<String, Long> deviceGuests = new HashMap<>();
    private final Map<String, Deque<Long>> deviceLogins = new HashMap<>();
    private final Map<String, Integer> challenges = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private long nextUid = 100001;
    private long orderSeq = 0;

    private final HttpServer server;
    private final Map<String, BiFunction<JSONObject, Headers, Object>> api = Map.ofEntries(
            Map.entry("/sdk/init", (b, h) -> init(b)),
            Map.entry("/user/trialLogin", this::trialLogin),
            Map.entry("/user/channelLogin", (b, h) -> channelLogin(b, h)),
            Map.entry("/user/bindChannelOrLogin", this::bindChannelOrLogin),
            Map.entry("/pay/orderRegist", this::orderRegist),
            Map.entry("/pay/googleSurePay", (b, h) -> googleSurePay(b)),
            Map.entry("/pay/wallet", this::wallet),
            Map.entry("/pay/cashcard", this::cashcard),
            Map.entry("/sdk/report", this::report),
            Map.entry("/bi/report", (b, h) -> biReport(b)),
            Map.entry("/channel/selectServer", (b, h) -> selectServer(b)),
            Map.entry("/sdk/offerProducts", (b, h) -> ok(offers)));

    private record Reply(int status, String type, String body) {
    }

    public SdkServer(int port) {
        channelConfig.putAll(JSON.parseObject("""
                {"uitype":0,"showLoginView":false,"showFloatWindow":true,"showGoogleLogin":true,
                 "showFBLogin":true,"showVKLogin":true,"useGoogleGame":false,"facebookNeedEmail":true,
                 "showExitDialog":false,"payType":"google","payChannel":""}"""));
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The stored user bound to this channel account, or null. */
    public JSONObject findUser(String channel, String channelUid) {
        if (channel == null || channelUid == null) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (channelUid.equals(u.getJSONObject("bindings").getString(channel))) {
                return u;
            }
        }
        return null;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Reply r;
            try {
                r = route(uri.getPath(), query(uri.getRawQuery()), ex.getRequestHeaders(), text);
            } catch (RuntimeException e) {
                r = new Reply(500, "text/plain; charset=utf-8", e.toString());
            }
            byte[] out = r.body().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        }
    }

    private synchronized Reply route(String path, Map<String, String> q, Headers h, String text) {
        switch (path) {
            case "/captcha":
                return new Reply(200, HTML_TYPE, captchaPage());
            case "/captcha/verify":
                return json(verifyCaptcha(q.get("challenge"), q.get("answer")));
            case "/checkout":
                return checkout(q.get("orderId"));
            case "/checkout/done":
                return checkoutDone(q.get("orderId"), q.get("status"));
            default:
                break;
        }
        BiFunction<JSONObject, Headers, Object> handler = api.get(path);
        if (handler == null) {
            return new Reply(404, "text/plain; charset=utf-8", "not found");
        }
        JSONObject body;
        try {
            body = text.isBlank() ? new JSONObject() : JSON.parseObject(text);
        } catch (RuntimeException e) {
            body = null;
        }
        return json(body == null ? err(1005, "bad request") : handler.apply(body, h));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                q.put(URLDecoder.decode(k, UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return q;
    }

    private static Reply json(Object o) {
        return new Reply(200, JSON_TYPE, JSON.toJSONString(o));
    }

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("code", 0);
        r.put("msg", "ok");
        r.put("data", data);
        return r;
    }

    private static JSONObject err(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- users ----

    private JSONObject currentUser(Headers h) {
        try {
            JSONObject u = users.get(Long.parseLong(h.getFirst("X-Uid")));
            return u != null && u.getString("accessToken").equals(h.getFirst("X-Token")) ? u : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject createUser(long uid, String channel, String channelUid, String username, String nikeName) {
        JSONObject u = obj("uid", uid, "username", username, "nikeName", nikeName.isEmpty() ? username : nikeName,
                "channel", channel, "channelUid", channelUid, "accessToken", "", "bindings", obj(channel, channelUid));
        users.put(uid, u);
        return u;
    }

    private JSONObject channelUser(String channel, String channelUid, String nickName) {
        JSONObject u = findUser(channel, channelUid);
        if (u == null) {
            return createUser(nextUid++, channel, channelUid, channel + "_" + channelUid, nickName);
        }
        if (!nickName.isEmpty()) {
            u.put("nikeName", nickName);
        }
        return u;
    }

    private static JSONObject login(JSONObject u) {
        u.put("accessToken", newToken());
        return u;
    }

    private static JSONObject record(JSONObject u, Integer bindTag) {
        JSONObject ext = obj("isBindPhone", false, "isBindEmail", false,
                "tripartiteBindInfo", u.getJSONObject("bindings").toJSONString());
        if (bindTag != null) {
            ext.put("bindChannelTag", bindTag);
        }
        JSONObject r = obj("loginedUser", true, "extendInfo", ext);
        for (String k : List.of("uid", "username", "nikeName", "channel", "channelUid", "accessToken")) {
            r.put(k, u.get(k));
        }
        return r;
    }

    /** The login verify rule; returns an error envelope, or null when the login is allowed. */
    private JSONObject verify(JSONObject b, Headers h) {
        String device = h.getFirst("X-Device-Id") != null ? h.getFirst("X-Device-Id") : str(b, "deviceId");
        Deque<Long> times = deviceLogins.computeIfAbsent(device, k -> new ArrayDeque<>());
        long now = System.currentTimeMillis();
        while (!times.isEmpty() && times.peekFirst() <= now - 60_000) {
            times.pollFirst();
        }
        if (tickets.remove(str(b, "ticket"), str(b, "randStr"))) {
            return null;
        }
        if (times.size() >= verifyLimit) {
            return err(1001, "secret verify limit, captcha needed");
        }
        times.addLast(now);
        return null;
    }

    // ---- endpoints ----

    private Object init(JSONObject b) {
        if (b.getIntValue("productId") <= 0) {
            return err(1005, "bad request: productId");
        }
        JSONObject data = new JSONObject();
        data.putAll(channelConfig);
        data.put("channelId", b.getIntValue("channelId"));
        return ok(data);
    }

    private Object trialLogin(JSONObject b, Headers h) {
        String device = h.getFirst("X-Device-Id") != null ? h.getFirst("X-Device-Id") : str(b, "deviceId");
        if (device.isEmpty()) {
            return err(1005, "bad request: deviceId");
        }
        JSONObject e = verify(b, h);
        if (e != null) {
            return e;
        }
        Long uid = deviceGuests.get(device);
        JSONObject u = uid == null ? null : users.get(uid);
        if (u == null) {
            long id = nextUid++;
            u = createUser(id, "belrevex", String.valueOf(id), "游客" + id, "");
            deviceGuests.put(device, id);
        }
        return ok(record(login(u), null));
    }

    private Object channelLogin(JSONObject b, Headers h) {
        JSONObject e = verify(b, h);
        if (e != null) {
            return e;
        }
        String channel = str(b, "channel"), channelUid = str(b, "channelUid");
        if (str(b, "sessionId").isEmpty() || channelUid.isEmpty()) {
            return err(1002, "channel login validate failed");
        }
        return ok(record(login(channelUser(channel, channelUid, "")), null));
    }

    private Object bindChannelOrLogin(JSONObject b, Headers h) {
        JSONObject e = verify(b, h);
        if (e != null) {
            return e;
        }
        String channel = str(b, "channel"), channelUid = str(b, "channelUid"), nickName = str(b, "nickName");
        if (str(b, "sessionId").isEmpty() || channelUid.isEmpty()) {
            return err(1002, "channel login validate failed");
        }
        JSONObject current = currentUser(h);
        if (current == null) {
            return ok(record(login(channelUser(channel, channelUid, nickName)), null));
        }
        JSONObject bound = findUser(channel, channelUid);
        JSONObject bindings = current.getJSONObject("bindings");
        if (bound == current) {
            return ok(record(current, 1));
        } else if (bound != null) {
            return ok(record(login(bound), 2));
        } else if (bindings.containsKey(channel)) {
            return ok(record(login(channelUser(channel, channelUid, nickName)), 3));
        }
        bindings.put(channel, channelUid);
        return ok(record(current, 0));
    }

    private Object orderRegist(JSONObject b, Headers h) {
        JSONObject u = currentUser(h);
        if (u == null) {
            return err(1003, "not logged in");
        }
        if (str(b, "itemId").isEmpty()) {
            return err(1005, "bad request: itemId");
        }
        boolean direct = DIRECT_PAY_TYPES.contains(str(b, "payType"));
        if (!direct && !payChannels.contains(str(b, "channel"))) {
            return ok(obj("status", "unsupported pay channel"));
        }
        String id = "O" + ++orderSeq;
        JSONObject order = new JSONObject();
        order.putAll(b);
        order.put("orderId", id);
        order.put("uid", u.getLongValue("uid"));
        order.put("status", "created");
        orders.put(id, order);
        JSONObject data = obj("orderId", id);
        if (!direct) {
            String host = h.getFirst("Host") != null ? h.getFirst("Host") : "127.0.0.1:" + getPort();
            data.put("purchaseUrl", "http://" + host + "/checkout?orderId=" + id);
        }
        return ok(data);
    }

    private Object googleSurePay(JSONObject b) {
        JSONObject purchase;
        String signature;
        try {
            purchase = JSON.parseObject(URLDecoder.decode(str(b, "purchaseData"), UTF_8));
            signature = URLDecoder.decode(str(b, "signature"), UTF_8);
        } catch (RuntimeException e) {
            return err(1005, "bad request: purchaseData");
        }
        String token = purchase == null ? "" : str(purchase, "purchaseToken");
        if (signature.isEmpty() || token.isEmpty()) {
            return err(1005, "bad request: purchase");
        }
        JSONObject order = orders.get(str(b, "orderId"));
        if (order == null) {
            return err(1004, "order not found");
        }
        if (!purchaseTokens.containsKey(token)) {
            purchaseTokens.put(token, str(purchase, "productId"));
            order.put("purchaseToken", token);
            order.put("status", "paid");
        }
        return ok("ok");
    }

    /** The user's own order that is still "created", or null. */
    private JSONObject payableOrder(JSONObject b, JSONObject u) {
        JSONObject o = orders.get(str(b, "orderId"));
        boolean payable = o != null && o.getLongValue("uid") == u.getLongValue("uid") && "created".equals(o.getString("status"));
        return payable ? o : null;
    }

    private Object wallet(JSONObject b, Headers h) {
        JSONObject u = currentUser(h);
        if (u == null) {
            return err(1003, "not logged in");
        }
        JSONObject order = payableOrder(b, u);
        if (order == null) {
            return err(1004, "order not found");
        }
        long uid = u.getLongValue("uid"), balance = wallets.getOrDefault(uid, 0L), amount = order.getLongValue("itemAmount");
        if (balance < amount) {
            return err(1006, "insufficient balance");
        }
        wallets.put(uid, balance - amount);
        order.put("status", "paid");
        return ok(obj("balance", balance - amount));
    }

    private Object cashcard(JSONObject b, Headers h) {
        JSONObject u = currentUser(h);
        if (u == null) {
            return err(1003, "not logged in");
        }
        JSONObject order = payableOrder(b, u);
        if (order == null) {
            return err(1004, "order not found");
        }
        Long value = cards.get(str(b, "cardNo"));
        if (value == null || value < order.getLongValue("itemAmount")) {
            return err(1007, "invalid card");
        }
        cards.remove(str(b, "cardNo"));
        order.put("status", "paid");
        return ok(obj("orderId", order.getString("orderId")));
    }

    private Object report(JSONObject b, Headers h) {
        if (str(b, "action").isEmpty()) {
            return err(1005, "bad request: action");
        }
        Long uid;
        try {
            uid = Long.valueOf(h.getFirst("X-Uid"));
        } catch (NumberFormatException e) {
            uid = null;
        }
        reports.add(obj("action", b.getString("action"), "data", b.get("data"), "uid", uid, "gaid", h.getFirst("X-Gaid")));
        return ok("ok");
    }

    private Object biReport(JSONObject b) {
        if (str(b, "exCode").isEmpty()) {
            return err(1005, "bad request: exCode");
        }
        biReports.add(b);
        return ok(obj("seq", biReports.size()));
    }

    private Object selectServer(JSONObject b) {
        String state = gameServers.get(str(b, "serverId"));
        if ("open".equals(state)) {
            return obj("success", true, "code", "0", "desc", "ok");
        } else if ("maintain".equals(state)) {
            return obj("success", false, "code", "SERVER_MAINTAIN", "desc", "server under maintenance");
        }
        return obj("success", false, "code", "SERVER_NOT_FOUND", "desc", "no such server");
    }

    // ---- captcha and checkout pages ----

    private String captchaPage() {
        String id = newToken();
        int a = ThreadLocalRandom.current().nextInt(1, 20), b = ThreadLocalRandom.current().nextInt(1, 20);
        challenges.put(id, a + b);
        return """
                <!DOCTYPE html>
                <html><head><meta charset="utf-8"><title>Verification</title></head>
                <body data-challenge="%1$s" data-a="%2$d" data-b="%3$d">
                <p>%2$d + %3$d = ?</p>
                <input id="answer" type="number"> <button id="submit" onclick="check()">OK</button>
                <script>
                function check() {
                    var answer = encodeURIComponent(document.getElementById('answer').value);
                    fetch('/captcha/verify?challenge=%1$s&answer=' + answer)
                        .then(function (r) { return r.text(); })
                        .then(function (text) { window.captcha.onResult(text); });
                }
                </script>
                </body></html>
                """.formatted(id, a, b);
    }

    private JSONObject verifyCaptcha(String challenge, String answer) {
        Integer sum = challenge == null ? null : challenges.get(challenge);
        try {
            if (sum == null || answer == null || Integer.parseInt(answer.trim()) != sum) {
                return obj("ret", 1);
            }
        } catch (NumberFormatException e) {
            return obj("ret", 1);
        }
        challenges.remove(challenge);
        String ticket = newToken(), randstr = newToken().substring(0, 10);
        tickets.put(ticket, randstr);
        return obj("ret", 0, "ticket", ticket, "randstr", randstr);
    }

    private Reply checkout(String orderId) {
        JSONObject o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            return new Reply(404, HTML_TYPE, "<!DOCTYPE html><html><body><p>No such order</p></body></html>");
        }
        long amount = o.getLongValue("itemAmount");
        String done = "/checkout/done?orderId=" + orderId + "&amp;status=";
        return new Reply(200, HTML_TYPE, """
                <!DOCTYPE html>
                <html><head><meta charset="utf-8"><title>Checkout</title></head><body>
                <p>Order %s: %s</p>
                <p>Amount: %d.%02d %s</p>
                <p><a id="pay" href="%spaid">Pay</a> <a id="cancel" href="%scancel">Cancel</a></p>
                </body></html>
                """.formatted(orderId, esc(str(o, "itemName")), amount / 100, amount % 100,
                esc(str(o, "currencyCode")), done, done));
    }

    private Reply checkoutDone(String orderId, String status) {
        JSONObject o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            return new Reply(404, HTML_TYPE, "<!DOCTYPE html><html><body><p>No such order</p></body></html>");
        }
        boolean paid = "paid".equals(status);
        if (paid && "created".equals(o.getString("status"))) {
            o.put("status", "paid");
        }
        return new Reply(200, HTML_TYPE, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Checkout</title></head>"
                + "<body><p>Order " + orderId + (paid ? " paid" : " cancelled") + "</p></body></html>");
    }
}
