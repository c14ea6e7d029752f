/*
 * Drives a MobVerifier start against the local VerifyServer and checks what it stores and sends:
 * the served config in VerifyPrefs and SdkSettings, the initSec and pv request bodies, the session
 * entries posted to /api/log with a failed upload carried into the next one, and the network
 * readings NetworkMonitor reports and logs. started() is the common entry for each test, and
 * server.bodies gives the parsed request bodies per path.
 */
package app.cyvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import app.error.ErrorCode;
import app.error.VerifyException;

import com.alibaba.fastjson.JSONObject;

import cyvodex.core.NetworkMonitor;
import cyvodex.core.Session;
import cyvodex.core.VerifyPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.HashMap;
import java.util.List;

public class VerifyStartTest extends VerifyTestBase {

    private void started() {
        new MobVerifier();
        // startHost resets OppoNet to 0, so this wait ends only after the new start has set it
        // again.
        waitFor(() -> SdkSettings.getInstance().getOppoNet() == 1);
    }

    /**
     * Scans every /api/log body and its "list" entries for the first with "net" equal to "LTE";
     * null while none has arrived.
     */
    private JSONObject lteLog() {
        for (JSONObject body : server.bodies("/api/log")) {
            for (Object entry : body.getJSONArray("list")) {
                if ("LTE".equals(((JSONObject) entry).getString("net"))) {
                    return (JSONObject) entry;
                }
            }
        }
        return null;
    }

    @Test
    public void startAppliesTheServedConfigAndReportsPv() {
        started();
        // Pre-timeout 3000, verify_timeout 5000 and wocucc off are the values read back after this
        // start's config was applied.
        assertEquals(3000, VerifyPrefs.getPreTimeout());
        assertEquals(5000, VerifyPrefs.prefs.getLong("verify_timeout"));
        assertFalse(SdkSettings.getInstance().isUseWocucc());
        assertEquals("cm-app", ((HashMap) VerifyPrefs.getConfig().get("cmccLogin")).get("clientId"));
        JSONObject init = server.bodies("/api/initSec").get(0);
        assertEquals("app-key-1", init.getString("appkey"));
        assertEquals(10000, init.getIntValue("sdkVersion"));
        // The pv request is sent after init and not awaited by started(), so the test waits for it
        // separately.
        waitFor(() -> !server.bodies("/api/pv").isEmpty());
        JSONObject pv = server.bodies("/api/pv").get(0);
        assertEquals("app-key-1", pv.getString("appkey"));
        assertEquals(ParamBuilder.getInstance().getDuid(false), pv.getString("duid"));
    }

    @Test
    public void withoutThePrivacyGrantNothingIsRequested() {
        // Status 0 keeps the first MobVerifier from sending anything; after switching to 2 one
        // later start sends exactly one initSec, so the count of 1 shows the first made no
        // request.
        sdk.platform.SdkCore.setPrivacyGrantStatus(0);
        new MobVerifier();
        sdk.platform.SdkCore.setPrivacyGrantStatus(2);
        started();
        assertEquals(1, server.bodies("/api/initSec").size());
    }

    @Test
    public void finishedSessionsAreLoggedAndAFailedUploadIsSentWithTheNext() {
        // The server fails the first log upload, so the start's init entry stays in the cache log
        // until the next upload.
        server.failLogs = 1;
        started();
        // Waiting for the cache log to fill makes sure the failed upload has happened before the
        // sessions below finish.
        waitFor(() -> !VerifyPrefs.getCacheLog().isEmpty());
        // An aborted session adds no entry: the second upload's list holds only the cached init
        // entry and the failed token session.
        Session aborted = new Session();
        aborted.beginToken();
        aborted.abort();
        aborted.finish();
        Session session = new Session();
        session.beginToken();
        session.log("preVerify");
        // The log keeps 6119161 as resCode, takes resDesc and innerCode from C_NO_SIM, and takes
        // innerDesc from the Throwable's message.
        session.fail(6119161, new VerifyException(ErrorCode.C_NO_SIM, new Throwable("no card")));
        session.finish();
        waitFor(() -> server.bodies("/api/log").size() == 2);
        List list = server.bodies("/api/log").get(1).getJSONArray("list");
        assertEquals(2, list.size());
        JSONObject init = (JSONObject) list.get(0);
        assertEquals("init", init.getString("type"));
        assertFalse(init.getBooleanValue("isError"));
        JSONObject token = (JSONObject) list.get(1);
        assertEquals("token", token.getString("type"));
        assertEquals("preVerify", token.getString("method"));
        assertTrue(token.getBooleanValue("isError"));
        assertEquals(6119161, token.getIntValue("resCode"));
        assertEquals("No SIM card", token.getString("resDesc"));
        assertEquals(6119000, token.getIntValue("innerCode"));
        assertEquals("no card", token.getString("innerDesc"));
        assertEquals("app-key-1", token.getString("appkey"));
        assertEquals("CMCC", token.getString("operator"));
        assertEquals("h.t.overtime", token.getString("pkg"));
        // After the second upload succeeds the cache log is emptied.
        waitFor(() -> VerifyPrefs.getCacheLog().isEmpty());
    }

    @Test
    public void networkInfoGivesTypeSignalAndWifiLevel() {
        // The shadowed device reports LTE with mobile data on, a connected Wi-Fi network and a
        // Wi-Fi RSSI of -55 dBm.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setRssi(-55);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkMonitor info = new NetworkMonitor();
        // startListening runs on its own thread; once it has set telephony, this monitor becomes
        // the shared instance before the start.
        new Thread(() -> info.startListening(app)).start();
        waitFor(() -> info.telephony != null);
        NetworkMonitor.instance = info;
        started();
        // The second argument of CellSignalStrengthLte is the RSRP, -95, which getSignalLevel
        // returns below.
        shadowOf(tm).setSignalStrength(new SignalStrength(null, null, null, null,
                new CellSignalStrengthLte(-60, -95, -10, 100, 10, 5), null));
        assertEquals("LTE", info.getNetworkTypeName());
        String[] before = new String[1];
        // A fresh monitor that never listened, created on another thread, still reports LTE.
        new Thread(() -> before[0] = new NetworkMonitor().getNetworkTypeName()).start();
        waitFor(() -> before[0] != null);
        assertEquals("LTE", before[0]);
        assertEquals(-95, info.getSignalLevel());
        // The Wi-Fi value is the RSSI of -55 scaled to 100 levels by calculateSignalLevel, as a
        // string.
        assertEquals(String.valueOf(WifiManager.calculateSignalLevel(-55, 100)), info.getWifiSignal());
        // A log that an earlier test left queued may arrive first, so this start's log is the one
        // that carries the LTE reading.
        waitFor(() -> lteLog() != null);
        assertEquals(info.getWifiSignal(), lteLog().getString("wifidbm"));
        // With mobile data off the signal level reads 0.
        shadowOf(tm).setDataEnabled(false);
        assertEquals(0, info.getSignalLevel());
    }
}
