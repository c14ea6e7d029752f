package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the verification server, on 127.0.0.1 (JDK HttpServer). api/initSec answers with the
 * config it was given, api/pv and api/log with {}; it keeps every request it received. A test's own
 * call can make the next api/log upload fail.
 */
public class VerifyServer {

    /** The config api/initSec answers with. */
    public final JSONObject config = new JSONObject();
    /** Each request received, as "path body". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** How many api/log uploads to refuse with HTTP 500 before accepting again. */
    public volatile int failLogs;
    private HttpServer server;

    public VerifyServer() {
        JSONObject client = new JSONObject();
        client.put("preTimeOut", 3000);
        client.put("verifyTimeOut", 5000);
        client.put("openTimeOut", 4000);
        client.put("isClose", 0);
        client.put("cuccClose", 0);
        client.put("oppoNet", 1);
        config.put("clientConfig", client);
        config.put("useWocucc", false);
        config.put("cmccLogin", credentials("cm-app", "cm-secret"));
        config.put("cuccLogin", credentials("cu-app", "cu-secret"));
        config.put("ctccLogin", credentials("ct-app", "ct-secret"));
        config.put("woCuccLogin", credentials("wo-app", "wo-secret"));
    }

    public static JSONObject credentials(String clientId, String clientSecret) {
        JSONObject block = new JSONObject();
        block.put("clientId", clientId);
        block.put("clientSecret", clientSecret);
        return block;
    }

    /** Starts on a free port of 127.0.0.1 and returns its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies received on this path, in order. */
    public List<JSONObject> bodies(String path) {
        List<JSONObject> bodies = new ArrayList<JSONObject>();
        synchronized (received) {
            for (String r : received) {
                if (r.startsWith(path + " ")) {
                    bodies.add(JSON.parseObject(r.substring(path.length() + 1)));
                }
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        int status = 200;
        String answer;
        if (path.equals("/api/initSec")) {
            answer = config.toJSONString();
        } else if (path.equals("/api/log") && failLogs > 0) {
            failLogs--;
            status = 500;
            answer = "{\"error\":\"log store unavailable\"}";
        } else if (path.equals("/api/pv") || path.equals("/api/log")) {
            answer = "{}";
        } else {
            status = 404;
            answer = "{\"error\":\"not found\"}";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
