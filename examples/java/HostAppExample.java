import app.core.AdSession;
import app.core.RequestHelper;
import app.core.SessionCallback;
import app.session.DefaultSession;
import com.sun.net.httpserver.HttpServer;
import lib.sdk.tools.network.KeyValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host app's part: it starts each part of the SDK the way a host does and prints what comes back.
 * Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Throwable {
        sessionLayer();
    }

    private void sessionLayer() throws Throwable {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/session", exchange -> {
            byte[] body = ("received: " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            DefaultSession session = new DefaultSession();
            session.setListener(new SessionCallback() {
                public void onSuccess(AdSession s, int success, HashMap<String, Object> extra) { }
                public void onFailure(AdSession s, int failure, Throwable t) { }
                public void onCancel(AdSession s, int cancel) { }
            });
            session.setName("example");
            session.setSources(new String[]{"main", "backup"});
            session.setEnabled(true);
            session.updateState(true);

            AdSession.DefaultParams params = new AdSession.DefaultParams();
            params.setUrl("https://example.org/page");
            params.setTitleUrl("Example page");
            ArrayList<KeyValue<String>> form = new ArrayList<>();
            for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
                form.add(new KeyValue<>(e.getKey(), String.valueOf(e.getValue())));
            }
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/session";
            String answer = RequestHelper.getInstance().request(url, form, "h.t.example", 1);

            System.out.println("[S] session name=" + session.core.name + " ready=" + session.isReady()
                    + " active=" + session.isActive() + " refreshes=" + session.getCount()
                    + " sources=" + session.core.sources.length);
            System.out.println("[S] params " + params);
            System.out.println("[S] response " + answer);
        } finally {
            server.stop(0);
        }
    }
}
