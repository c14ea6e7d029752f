/*
 * Checks three rules of the verification SDK: the order of sources ConfigManager.loadConfig
 * answers from, how an INIT TimeoutGuard behaves once a config is cached, and how the platform
 * privacy-grant status maps to PolicyUtils.checkPrivacyPolicy. VerifyTestBase clears cached state
 * and starts a local VerifyServer before each test, so request counts start at zero.
 */
package app.cyvodex;

import static org.junit.Assert.*;

import app.error.ErrorCode;

import cyvodex.core.PolicyUtils;
import cyvodex.core.TimeoutGuard;
import cyvodex.core.VerifyPrefs;

import org.junit.Test;

import java.util.HashMap;

import sdk.platform.SdkCore;

public class VerifyRulesTest extends VerifyTestBase {

    /**
     * Builds a small config whose "marker" entry shows which source a later answer came from.
     */
    private static HashMap<String, Object> config(String marker) {
        HashMap<String, Object> config = new HashMap<>();
        config.put("marker", marker);
        config.put("clientConfig", new HashMap<>());
        return config;
    }

    @Test
    public void loadConfigTakesMemoryThenPrefsThenServer() {
        Answer<HashMap> fromServer = new Answer<>();
        ConfigManager.getInstance().loadConfig(null, fromServer);
        // With nothing in memory or prefs, the load asks the server and answers later, hence the
        // wait; one /api/initSec request follows.
        waitFor(() -> fromServer.data != null);
        assertEquals("cm-app", ((HashMap) fromServer.data.get("cmccLogin")).get("clientId"));
        assertEquals(1, server.bodies("/api/initSec").size());
        Answer<HashMap> fromMemory = new Answer<>();
        ConfigManager.getInstance().loadConfig(null, fromMemory);
        assertSame(fromServer.data, fromMemory.data);
        VerifyPrefs.setConfig(config("prefs"));
        // With memory cleared and configReady set, the load returns the prefs copy written above,
        // and the request count staying at 1 shows the server was not asked.
        TokenFlowTest.resetMemory();
        ConfigManager.configReady = true;
        Answer<HashMap> fromPrefs = new Answer<>();
        ConfigManager.getInstance().loadConfig(null, fromPrefs);
        assertEquals("prefs", fromPrefs.data.get("marker"));
        assertEquals(1, server.bodies("/api/initSec").size());
        // A served config without "clientConfig", loaded with configReady cleared, still answers,
        // and the stored pre-timeout then reads 4000.
        server.config.remove("clientConfig");
        ConfigManager.configReady = false;
        Answer<HashMap> bare = new Answer<>();
        ConfigManager.getInstance().loadConfig(null, bare);
        waitFor(() -> bare.data != null);
        assertEquals(4000, VerifyPrefs.getPreTimeout());
    }

    @Test
    public void initGuardWaitsTwoSecondsOnceAConfigIsCached() {
        Answer<HashMap> init = new Answer<>();
        // Made before any config is cached, this guard must not fire during the test; it is
        // released at the end.
        TimeoutGuard uncached = new TimeoutGuard(init, 60_000, RequestType.INIT);
        VerifyPrefs.setConfig(config("cached"));
        Answer<HashMap> cached = new Answer<>();
        long start = System.currentTimeMillis();
        // Once a config is cached, an INIT guard fails with C_GETTOKEN_TIMEOUT inside the 5 s
        // bound despite its 60 s argument.
        new TimeoutGuard(cached, 60_000, RequestType.INIT);
        waitFor(() -> cached.error != null);
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals(ErrorCode.C_GETTOKEN_TIMEOUT.getCode(), cached.error.getCode());
        assertNull(init.error);
        uncached.release();
    }

    @Test
    public void privacyStatusMapsToTheCheckResult() {
        // Each pair is {grant status, expected result}: 0 gives 1, 1 and 2 give 0, 3 and -1 give
        // 2.
        int[][] cases = {{0, 1}, {1, 0}, {2, 0}, {3, 2}, {-1, 2}};
        for (int[] c : cases) {
            SdkCore.setPrivacyGrantStatus(c[0]);
            assertEquals("status " + c[0], c[1], PolicyUtils.checkPrivacyPolicy());
        }
    }
}
