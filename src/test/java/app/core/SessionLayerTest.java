/*
 * Robolectric tests of the session layer and its request helper. They check each step through its
 * visible effects. One test follows a session's state from listener and sources through reset, and
 * one checks the typed defaults and JSON of DefaultParams. Others post a form to a local HTTP
 * server and check which versions are recorded.
 */
package app.core;

import static org.junit.Assert.*;

import app.session.DefaultSession;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import lib.sdk.tools.network.KeyValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SessionLayerTest {

    @Test
    public void sessionKeepsItsStateThroughTheCore() {
        DefaultSession session = new DefaultSession();
        SessionCallback listener = new SessionCallback() {
            public void onSuccess(AdSession s, int success, HashMap<String, Object> extra) { }
            public void onFailure(AdSession s, int failure, Throwable t) { }
            public void onCancel(AdSession s, int cancel) { }
        };
        session.setName("main");
        session.setListener(listener);
        // The listener is expected in the core, while the session's own listener field stays null.
        assertNull(session.listener);
        assertSame(listener, session.core.getCallback());
        assertFalse(session.isReady());
        session.setSources(new String[]{"a", "b"});
        session.setEnabled(true);
        // Readiness is false before sources and the enabled flag are set and true after both.
        assertTrue(session.isReady());
        session.updateState(true);
        assertTrue(session.isActive());
        assertEquals(1, session.getCount());
        session.reset();
        // reset is expected to clear the version to "" and the active state while keeping the
        // name.
        assertEquals("", session.core.version);
        assertFalse(session.isActive());
        assertEquals("main", session.core.name);
        // The version is expected as a "version" query parameter after the existing query.
        assertEquals("http://h/d?x=1&version=2", session.resolve("http://h/d?x=1", "2"));
    }

    @Test
    public void clearSourcesTakesNull() {
        DefaultSession session = new DefaultSession();
        session.setEnabled(true);
        session.setSources(new String[]{"a"});
        session.clearSources();
        // Clearing leaves the sources null, which makes the session not ready even while enabled.
        assertNull(session.core.sources);
        assertFalse(session.isReady());
    }

    @Test
    public void paramsGiveTypedDefaultsAndJson() {
        AdSession.DefaultParams params = new AdSession.DefaultParams();
        assertEquals(Integer.valueOf(0), params.get("n", Integer.class));
        assertEquals(Boolean.FALSE, params.get("b", Boolean.class));
        assertTrue(params.get("m", HashMap.class).isEmpty());
        assertNull(params.getUrl());
        params.setUrl("http://x");
        params.put("n", 0);
        assertEquals("http://x", params.getUrl());
        assertEquals(Integer.valueOf(0), params.get("n", Integer.class));
        // The url is expected as an ordinary "url" entry beside the params; comparing parsed
        // objects ignores key order.
        assertEquals(JSON.parseObject("{\"n\":0,\"url\":\"http://x\"}"), JSON.parseObject(params.toString()));
        try {
            // Reading the String url as Integer must throw rather than give the Integer default.
            params.get("url", Integer.class);
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void requestPostsTheFormAndRecordsTheVersion() throws Throwable {
        // Port 0 lets the system pick a free port, read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/r", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The handler echoes the raw body behind "got ", so the assertion sees the exact
            // encoded form, with the space as '+'.
            byte[] body = ("got " + new String(in.readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/r";
            ArrayList<KeyValue<String>> form = new ArrayList<>(Arrays.asList(new KeyValue<>("a", "1 2")));
            assertEquals("got a=1+2", RequestHelper.getInstance().request(url, form, "p.one", 3));
            assertEquals(Integer.valueOf(3), SessionConfig.versions.get("p.one"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void versionIsKeptOnlyForAPackageAndAPositiveCode() {
        RequestHelper helper = RequestHelper.getInstance();
        // An empty package name or a code of 0 must leave no entry.
        helper.persistIfValid("", 5);
        helper.persistIfValid("p.zero", 0);
        assertFalse(SessionConfig.versions.containsKey(""));
        assertFalse(SessionConfig.versions.containsKey("p.zero"));
    }
}
