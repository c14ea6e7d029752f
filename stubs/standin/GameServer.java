/*
 * Keeps all state in memory and handles each request under one lock. The event-log path is
 * answered before any check, while every other path checks the gameid, then the sign, then that a
 * given userid belongs to the token. A user is made per OS info or phone on its first markid
 * request, and each Login issues a fresh token. Markid and Login answers are encrypted under the
 * first eight characters of the secret; bind, real-name, order and consume answers use the token's
 * first four characters plus the secret's first four. Exceptions become code 500 and unknown paths
 * 404, yet every reply is HTTP 200.
 */
package standin;

import app.util.SecurityUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the game's server, on 127.0.0.1 (JDK HttpServer). It answers every ApiUrls path and
 * the event-log path as {"code":200,"data":…}, the data DES-encrypted under the key the SDK decrypts
 * with, and answers 4003 (bad sign), 4004 (unknown game), 4005 (bad token or SMS code), 4006
 * (unknown order) and 4007 (unknown markid). SMS codes are made fresh per phone; orders stay unpaid
 * until markPaid is called.
 */
public class GameServer {

    public final String gameId;
    public final String appSecret;
    /** The copy config it serves. */
    public String privacyPolicy = "<html><body><h1>隐私政策</h1><p>本游戏仅为提供服务收集必要的信息。</p></body></html>";
    public String verifiedContent = "根据国家规定，游戏用户需进行实名认证。";
    /** The play-time config sent with each login and real-name answer, as ResponseState reads it. */
    public final JSONObject playConfig = new JSONObject();
    /** The requests received, as "path?query body". */
    public final List<String> received = new CopyOnWriteArrayList<String>();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> markIds = new HashMap<String, String>();
    private final Map<String, String> userIds = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private HttpServer server;
    private String base;

    public GameServer(String gameId, String appSecret) {
        this.gameId = gameId;
        this.appSecret = appSecret;
        playConfig.put("active", true);
        playConfig.put("locked", true);
        playConfig.put("retryCount", 100);
        playConfig.put("timeoutMillis", 3600);
    }

    /** Starts on a free port of 127.0.0.1 and returns its base URL. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        orders.get(orderId).put("status", 1);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        received.add(path + (query == null ? "" : "?" + query) + " " + body);
        String answer;
        if (path.startsWith("/pay/")) {
            answer = "<html><head><title>支付</title></head><body>订单 " + path.substring(5) + " 待支付</body></html>";
            send(exchange, answer, "text/html; charset=utf-8");
            return;
        }
        try {
            answer = answer(path, JSON.parseObject(body));
        } catch (Exception e) {
            answer = result(500, String.valueOf(e));
        }
        send(exchange, answer, "application/json; charset=utf-8");
    }

    private String answer(String path, JSONObject req) throws Exception {
        if (path.endsWith("/api/app/sourcedata/datareport")) {
            JSONObject data = new JSONObject();
            data.put("count", req.getJSONArray("events").size());
            return result(200, des(appSecret.substring(0, 8), data.toJSONString()));
        }
        if (!gameId.equals(req.getString("gameid"))) {
            return result(4004, null);
        }
        if (!sign(req).equals(req.getString("sign"))) {
            return result(4003, null);
        }
        String userId = req.getString("userid");
        String token = req.getString("token");
        if (userId != null && !userId.equals(userIds.get(token))) {
            return result(4005, null);
        }
        String userKey = token == null ? null : token.substring(0, 4) + appSecret.substring(0, 4);
        JSONObject data = new JSONObject();
        switch (path) {
            case "/api/CopyConfig/GetCopyConfig":
                data.put("privacypolicy", privacyPolicy);
                data.put("verifiedcontent", verifiedContent);
                return result(200, data);
            case "/api/Login/Sendmsg":
                String phone = req.getString("phone");
                smsCodes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
                data.put("phone", phone);
                return result(200, data);
            case "/api/Login/GetMarkIdByOs":
                data.put("status", 0);
                data.put("markid", markId("os:" + req.getString("infodata")));
                return result(200, des(appSecret.substring(0, 8), data.toJSONString()));
            case "/api/Login/GetMarkIdByPhone":
                if (!checkSms(req)) {
                    return result(4005, null);
                }
                data.put("status", 0);
                data.put("markid", markId("phone:" + req.getString("phone")));
                return result(200, des(appSecret.substring(0, 8), data.toJSONString()));
            case "/api/Login/Login":
                String user = markIds.get(req.getString("markid"));
                if (user == null) {
                    return result(4007, null);
                }
                String newToken = hex(16);
                userIds.put(newToken, user);
                data.putAll(playState(user));
                data.put("userid", user);
                data.put("tokenid", newToken);
                return result(200, des(appSecret.substring(0, 8), data.toJSONString()));
            case "/api/Login/BindPhone":
                if (!checkSms(req)) {
                    return result(4005, null);
                }
                users.get(userId).put("phone", req.getString("phone"));
                data.put("bindstatus", 0);
                return result(200, des(userKey, data.toJSONString()));
            case "/api/Login/RealnameCheck":
                String card = req.getString("cardid");
                users.get(userId).put("verified", true);
                users.get(userId).put("adult", card.length() == 18 && Integer.parseInt(card.substring(6, 10)) <= 2008);
                return result(200, des(userKey, playState(userId).toJSONString()));
            case "/api/Channelpay/Order":
                String orderId = "O" + (orders.size() + 1) + hex(4);
                JSONObject order = new JSONObject();
                order.put("orderid", orderId);
                order.put("goodsid", req.getString("goodsid"));
                order.put("status", 0);
                orders.put(orderId, order);
                data.put("orderid", orderId);
                data.put("payViewUrl", base + "/pay/" + orderId);
                data.put("returnAppLink", base + "/return");
                return result(200, des(userKey, data.toJSONString()));
            case "/api/User/Consume":
                JSONObject known = orders.get(req.getString("orderid"));
                if (known == null || !known.getString("goodsid").equals(req.getString("goodsid"))) {
                    return result(4006, null);
                }
                return result(200, des(userKey, known.toJSONString()));
            default:
                return result(404, null);
        }
    }

    private boolean checkSms(JSONObject req) {
        String code = smsCodes.get(req.getString("phone"));
        return code != null && code.equals(req.getString("code"));
    }

    private String markId(String who) {
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            if (who.equals(e.getValue().getString("who"))) {
                return e.getValue().getString("markid");
            }
        }
        String userId = "U" + (users.size() + 1);
        JSONObject user = new JSONObject();
        user.put("who", who);
        user.put("markid", hex(8));
        user.put("verified", false);
        user.put("adult", false);
        users.put(userId, user);
        markIds.put(user.getString("markid"), userId);
        return user.getString("markid");
    }

    /** The play-time config for this user: ready once verified, enabled (no limits) for adults. */
    private JSONObject playState(String userId) {
        JSONObject state = new JSONObject(playConfig);
        state.put("ready", users.get(userId).getBooleanValue("verified"));
        state.put("enabled", users.get(userId).getBooleanValue("adult"));
        return state;
    }

    /** The sign as the server computes it: every value but the sign, and the secret, sorted, joined by '&', MD5 in upper-case hex. */
    private String sign(JSONObject req) throws Exception {
        List<String> values = new ArrayList<String>();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
            if (!e.getKey().equals("sign") && !v.isEmpty()) {
                values.add(v);
            }
        }
        values.add(appSecret);
        Collections.sort(values);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(String.join("&", values).getBytes("UTF-8"))) {
            md5.append(String.format("%02X", b));
        }
        return md5.toString();
    }

    private static String des(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
                new IvParameterSpec(SecurityUtil.IV));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }

    private static String result(int code, Object data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("data", data);
        return result.toJSONString();
    }

    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", random.nextInt(256)));
        }
        return s.toString();
    }

    private static void send(HttpExchange exchange, String text, String type) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
