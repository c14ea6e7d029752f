package app.cyvodex;

import static org.junit.Assert.*;

import android.os.Looper;

import app.error.ErrorCode;
import app.error.VerifyException;

import com.alibaba.fastjson.JSONObject;

import cyvodex.core.PolicyUtils;
import cyvodex.core.Session;
import cyvodex.core.TimeoutGuard;
import cyvodex.core.VerifyPrefs;

import org.junit.Test;

import java.util.HashMap;

import sdk.platform.SdkCore;
import sdk.verify.app.ResultCallback;

public class VerifyRulesTest extends VerifyTestBase {

    static class Got<T> implements Callback<T>, ResultCallback<T> {
        volatile T data;
        volatile VerifyException error;
        volatile boolean onMain;

        public void onSuccess(T d) {
            data = d;
        }

        public void onError(VerifyException e) {
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onFailure(VerifyException e) {
            onError(e);
        }
    }

    private static HashMap<String, Object> config(String marker) {
        HashMap<String, Object> config = new HashMap<>();
        config.put("marker", marker);
        config.put("clientConfig", new HashMap<>());
        return config;
    }

    @Test
    public void loadConfigTakesMemoryThenPrefsThenServer() {
        Got<HashMap> fromServer = new Got<>();
        ConfigManager.getInstance().loadConfig(null, fromServer);
        waitFor(() -> fromServer.data != null);
        assertEquals("cm-app", ((HashMap) fromServer.data.get("cmccLogin")).get("clientId"));
        assertEquals(1, server.bodies("/api/initSec").size());
        Got<HashMap> fromMemory = new Got<>();
        ConfigManager.getInstance().loadConfig(null, fromMemory);
        assertSame(fromServer.data, fromMemory.data);
        VerifyPrefs.setConfig(config("prefs"));
        TokenFlowTest.resetMemory();
        ConfigManager.configReady = true;
        Got<HashMap> fromPrefs = new Got<>();
        ConfigManager.getInstance().loadConfig(null, fromPrefs);
        assertEquals("prefs", fromPrefs.data.get("marker"));
        assertEquals(1, server.bodies("/api/initSec").size());
    }

    @Test
    public void guardReportsATimeoutOnceAndLogsIt() {
        Got<Object> caller = new Got<>();
        Session session = new Session();
        session.beginToken();
        TimeoutGuard guard = new TimeoutGuard(caller, 100, RequestType.GETTOKEN);
        guard.setListener(session);
        waitFor(() -> caller.error != null);
        assertEquals(ErrorCode.C_GETTOKEN_TIMEOUT.getCode(), caller.error.getCode());
        assertTrue(caller.onMain);
        waitFor(guard::isActive);
        waitFor(() -> !server.bodies("/api/log").isEmpty());
        JSONObject log = (JSONObject) server.bodies("/api/log").get(0).getJSONArray("list").get(0);
        assertEquals(6119164, log.getIntValue("resCode"));
        TimeoutGuard released = new TimeoutGuard(new Got<Object>(), 100, RequestType.GETTOKEN);
        released.release();
        assertFalse(released.isActive());
    }

    @Test
    public void initGuardWaitsTwoSecondsOnceAConfigIsCached() {
        Got<HashMap> init = new Got<>();
        TimeoutGuard uncached = new TimeoutGuard(init, 60_000, RequestType.INIT);
        VerifyPrefs.setConfig(config("cached"));
        Got<HashMap> cached = new Got<>();
        long start = System.currentTimeMillis();
        new TimeoutGuard(cached, 60_000, RequestType.INIT);
        waitFor(() -> cached.error != null);
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals(ErrorCode.C_GETTOKEN_TIMEOUT.getCode(), cached.error.getCode());
        assertNull(init.error);
        uncached.release();
    }

    @Test
    public void privacyStatusMapsToTheCheckResult() {
        int[][] cases = {{0, 1}, {1, 0}, {2, 0}, {3, 2}, {-1, 2}};
        for (int[] c : cases) {
            SdkCore.setPrivacyGrantStatus(c[0]);
            assertEquals("status " + c[0], c[1], PolicyUtils.checkPrivacyPolicy());
        }
    }

    @Test
    public void prefsGiveDefaultsForMissingAndEmptyValues() {
        assertEquals(4000, VerifyPrefs.getPreTimeout());
        VerifyPrefs.setPreTimeout(-5);
        assertEquals(4000, VerifyPrefs.getPreTimeout());
        VerifyPrefs.setVerifyTimeout(0);
        assertEquals(4000, VerifyPrefs.prefs.getLong("verify_timeout"));
        assertEquals("", VerifyPrefs.getToken());
        VerifyPrefs.setToken("t1");
        VerifyPrefs.setToken("");
        assertEquals("", VerifyPrefs.getToken());
        assertNull(VerifyPrefs.getConfig());
        assertEquals("", VerifyPrefs.getCacheLog());
        assertFalse(VerifyPrefs.isPreVerifySuccess());
    }
}
